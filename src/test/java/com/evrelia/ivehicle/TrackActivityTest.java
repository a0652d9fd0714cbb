/*
 * Tests the track replay of vehicle 1001. `replay` signs in, opens the track list from the detail
 * screen, taps a point and keeps the replay activity and its map in fields; the tests then drive
 * its buttons through `tap` and read the map popup through the position test's helper. Every test
 * must call `replay` before `tap`.
 */
package com.evrelia.ivehicle;

import static com.evrelia.ivehicle.PositionActivityTest.popup;
import static com.evrelia.ivehicle.ReportNewActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;

public class TrackActivityTest extends AppTestBase {
	/**
	 * Set only by `replay`; it is null until then.
	 */
	private TrackInfoActivity replay;
	private MapView map;

	/** Replays from point `point` of 1001's track today, tapped in the list its detail screen opens. */
	private void replay(int point) throws Exception {
		signedIn();
		TrackListActivity list = fromDetail("1001", R.id.btngj, TrackListActivity.class);
		ListView points = bound(list, R.id.mylist2);
		// 1001 has three track points today in the sample data.
		assertEquals(3, points.getCount());
		shadowOf(points).performItemClick(point);
		replay = next(list, TrackInfoActivity.class);
		map = (MapView) replay.findViewById(R.id.bmapView);
	}

	private void tap(int button) {
		click(replay.findViewById(button));
	}

	@Test
	public void tappedPointIsReplayedFromStoppedBackToAndShownWhenFocused() throws Exception {
		replay(1);
		// Replay starts at the tapped point: point 1 is at 08:15:00 with a speed of 65.
		assertEquals("速度：65 Km/h", popup(map, R.id.txt_map_pop_speed));
		assertEquals("时间：08:15:00", popup(map, R.id.txt_map_pop_time));
		tap(R.id.btnStart);
		// Playing advances until the last point, at 09:00:00.
		waitFor(() -> popup(map, R.id.txt_map_pop_time).equals("时间：09:00:00"));
		tap(R.id.btnPause);
		assertEquals(View.VISIBLE, replay.findViewById(R.id.btnStart).getVisibility());
		tap(R.id.btnStop);
		// Stop goes back to the point the replay started from, not to point 0.
		assertEquals("时间：08:15:00", popup(map, R.id.txt_map_pop_time));
		// The popup is the map's first child; it is hidden here so the tap below has to show it
		// again.
		map.getChildAt(0).setVisibility(View.GONE);
		// Tapping the map at this coordinate brings the popup back.
		PositionActivityTest.tap(map, new GeoPoint(31308000, 120625000));
		assertEquals(View.VISIBLE, map.getChildAt(0).getVisibility());
	}

	@Test
	public void speedStopsAtItsLimitsAndPlayStopsAtTheEnd() throws Exception {
		replay(0);
		// faster: 800, 600, 400 ms a step, then 2 and 3 points a step
		for (int i = 0; i < 5; i++)
			tap(R.id.btnUp);
		// None of the five steps raised a toast.
		assertNull(latestToast());
		tap(R.id.btnUp);
		assertEquals("已经是最大播放速度！", latestToast());
		tap(R.id.btnStart);
		// Playback stops by itself at the end and swaps the buttons back: start visible, pause
		// GONE.
		waitFor(() -> replay.findViewById(R.id.btnStart).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, replay.findViewById(R.id.btnPause).getVisibility());
		assertEquals("时间：09:00:00", popup(map, R.id.txt_map_pop_time));
		// slower: 2 and 1 points a step, then 600 … 2000 ms
		for (int i = 0; i < 9; i++)
			tap(R.id.btnLow);
		// The latest toast is still the earlier maximum-speed one, so none of the nine slower
		// steps raised a toast.
		assertEquals("已经是最大播放速度！", latestToast());
		tap(R.id.btnLow);
		assertEquals("已经是最小播放速度！", latestToast());
	}
}
