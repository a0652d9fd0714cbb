/*
 * Checks the single-vehicle and group maps opened from the report menu: where each map is centred
 * and what its popup shows after a marker is tapped. centreOf reads the controller's centre by
 * reflection. tap sends a touch-up at a point's screen position. popup reads a text view from the
 * map's first child, which holds the popup.
 */
package com.evrelia.ivehicle;

import static com.evrelia.ivehicle.ReportNewActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.evrelia.ivehicle.testing.AppTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PositionActivityTest extends AppTestBase {

	static GeoPoint centreOf(MapView map) {
		// getCenter is called by name through reflection.
		return ReflectionHelpers.callInstanceMethod(map.getController(), "getCenter");
	}

	/** Taps the map just above p, on the marker standing there. */
	static void tap(MapView map, GeoPoint p) {
		Point px = map.getProjection().toPixels(p, null);
		// Only an ACTION_UP is sent, 5 pixels above the point's pixel position, with down and
		// event times of 0.
		map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px.x, px.y - 5, 0));
	}

	static String popup(MapView map, int id) {
		return ((TextView) map.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void vehicleMapCentresOnItAndItsMarkerShowsItsDetails() throws Exception {
		signedIn();
		ReportNewActivity menu = fromDetail("1001", R.id.btnReport, ReportNewActivity.class);
		Thread hold = holdAnswers();
		click(menu.findViewById(R.id.rptcldw));
		// the tap returns while the position is still asked for
		assertTrue(hold.isAlive());
		hold.interrupt();
		// Coordinates are in millionths of a degree: vehicle 1001 is at 31.32, 120.65, which is
		// both the centre and its marker's point.
		MapView map = (MapView) next(menu, PositionActivity.class).findViewById(R.id.bmapView);
		GeoPoint at = new GeoPoint(31320000, 120650000);
		assertEquals(at, centreOf(map));
		// The popup stays hidden until a marker is tapped.
		assertEquals(View.GONE, map.getChildAt(0).getVisibility());
		tap(map, at);
		assertEquals(View.VISIBLE, map.getChildAt(0).getVisibility());
		assertEquals("车牌号：苏E10001", popup(map, R.id.txt_map_pop_carno));
		assertEquals("联系电话：13812340001", popup(map, R.id.txt_map_pop_speed));
		assertEquals("位置：苏州工业园区星湖街", popup(map, R.id.txt_map_pop_addr));
		assertEquals("定位时间：" + today() + " 09:00:00", popup(map, R.id.txt_map_pop_time));
	}

	/** The group's map, once its markers are placed. */
	static MapView groupMap(ReportNewActivity menu) throws Exception {
		final MapView map = (MapView) open(menu, R.id.rptcldw, PositionListActivity.class).findViewById(R.id.bmapView);
		waitFor(() -> map.getOverlays().size() == 1);
		return map;
	}

	@Test
	public void groupMapCentresOnThePositionedVehiclesAndShowsTheTappedOne() throws Exception {
		ReportNewActivity menu = fromBar();
		Thread hold = holdAnswers();
		MapView map = (MapView) open(menu, R.id.rptcldw, PositionListActivity.class).findViewById(R.id.bmapView);
		// the map is up while its vehicles are still asked for
		assertTrue(hold.isAlive() && map.getOverlays().isEmpty());
		hold.interrupt();
		// The expected centre is the average of the eight stored positions, so changing any of
		// them moves it.
		waitFor(() -> map.getOverlays().size() == 1);
		// 1005, 1009 and 1011 have no position: the centre is the mean of the other eight
		assertEquals(new GeoPoint(31310000, 120622000), centreOf(map));
		// Item 2 of the overlay is vehicle 1003, as the popup confirms.
		tap(map, ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(2).getPoint());
		assertEquals("车牌号：苏E10003", popup(map, R.id.txt_map_pop_carno));

		// with no vehicle positioned the map opens on the markers themselves
		centre.getData().put("positions", new JSONArray());
		MapView none = groupMap(menu);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) none.getOverlays().get(0);
		// All 11 vehicles still get markers, and the map centres on the first one rather than on
		// an average.
		assertEquals(11, markers.size());
		assertEquals(markers.getItem(0).getPoint(), centreOf(none));

		// with no answer at all the map stays empty
		stopCentre();
		// open is called directly, because groupMap would wait for an overlay that never comes.
		MapView empty = (MapView) open(menu, R.id.rptcldw, PositionListActivity.class).findViewById(R.id.bmapView);
		// Gives the failed request time, then runs whatever it posted to the main looper before
		// checking.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(empty.getOverlays().isEmpty());
	}
}
