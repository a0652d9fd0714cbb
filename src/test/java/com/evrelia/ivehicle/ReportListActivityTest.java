/*
 * Opens the report list for each report type and follows its rows to the record lists, the mileage
 * and waybill day screens, and the track map. search runs a report over its default range, today.
 * firstVehicle expands the first day of an expandable list and opens its first vehicle. Record
 * lists come a page at a time, with a footer row that holds the next-page button, and pages checks
 * one step of that. answerOnce gives a single HTTP answer on the loopback address, so a day can
 * come back while the later request for its vehicles is refused.
 */
package com.evrelia.ivehicle;

import static com.evrelia.ivehicle.ReportNewActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.evrelia.ivehicle.dto.LineItemizedOverlay;
import com.evrelia.ivehicle.testing.AppTestBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ReportListActivityTest extends AppTestBase {

	/**
	 * Report `button` of the menu, searched over its default range: today. The service is held
	 * from the moment the search's answer is posted, so binding it must not ask the service again.
	 */
	private static ReportListActivity search(ReportNewActivity menu, int button) throws Exception {
		ReportListActivity r = open(menu, button, ReportListActivity.class);
		// The search's request is held while the button is clicked, so the click returns before
		// any answer.
		Thread hold = holdAnswers();
		click(r.findViewById(R.id.btnSearch));
		hold.interrupt();
		// Polls up to 500 times at 20 ms, about ten seconds, until the main looper has a queued
		// task, which is the search's answer being posted.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500 && main.isIdle(); i++)
			Thread.sleep(20);
		// A second hold is in place while the posted answer runs, and the check is that its thread
		// is still alive afterwards.
		hold = holdAnswers();
		main.idle();
		assertTrue(hold.isAlive());
		hold.interrupt();
		return r;
	}

	/** Expands the first day and taps its first vehicle; returns the records list that opens. */
	private static ListView firstVehicle(ReportListActivity r, int days, Class<? extends Activity> opens) throws Exception {
		// The first day row reports a count of 4.
		ExpandableListView l = bound(r, days);
		assertEquals("4", row(l, 0, "speedcount"));
		// Position 0 is the day row, and clicking it expands the day; position 1 is then its first
		// vehicle.
		shadowOf(l).performItemClick(0);
		shadowOf(l).performItemClick(1);
		return bound(next(r, opens), R.id.speed_list);
	}

	@Test
	public void fatigueAndSpeedingDaysOpenTheirVehiclesRecords() throws Exception {
		ReportNewActivity menu = fromBar();
		// Fatigue days lead to OnLineInfoListActivity and speeding days to SpeedInfoListActivity,
		// each listing the tapped vehicle's records.
		ListView l = firstVehicle(search(menu, R.id.rptpljs), R.id.mylist1, OnLineInfoListActivity.class);
		assertEquals("地点：苏州工业园区星湖街", row(l, 0, "stoptime"));
		l = firstVehicle(search(menu, R.id.rptspeed), R.id.mylist3, SpeedInfoListActivity.class);
		assertEquals("速度：92", row(l, 0, "speedtime"));
	}

	@Test
	public void mileageAndWaybillDaysOpenThatDay() throws Exception {
		ReportNewActivity menu = fromBar();
		ReportListActivity r = search(menu, R.id.rptlctj);
		ListView days = bound(r, R.id.mylist5);
		// The first day's mileage total is 470.8, and that day opens with five records.
		assertEquals("470.8", row(days, 0, "mileage"));
		shadowOf(days).performItemClick(0);
		assertEquals(5, bound(next(r, MileageInfoListActivity.class), R.id.mileage_list).getCount());

		r = search(menu, R.id.rptdzld);
		days = bound(r, R.id.mylist2);
		shadowOf(days).performItemClick(0);
		DangerRunActivity day = next(r, DangerRunActivity.class);
		ListView l = bound(day, R.id.danger_list);
		assertEquals(3, l.getCount());
		// The first waybill row's track button opens TrackListActivity for vehicle 1001 on that
		// day.
		click(l.getAdapter().getView(0, null, l).findViewById(R.id.btn_dzld_gj));
		Intent track = nextIntent(day, TrackListActivity.class);
		assertEquals("1001", track.getStringExtra("suid"));
		assertEquals(today(), track.getStringExtra("stime"));
	}

	@Test
	public void trackReportDrawsTheDaysRouteWithStartAndEnd() throws Exception {
		signedIn();
		// no screen opens report 6: it gets the extras the report menu gives
		ReportListActivity r = start(ReportListActivity.class,
				new Intent().putExtra("suid", "1001").putExtra("vname", "苏E10001").putExtra("flag", "6"));
		final MapView map = (MapView) r.findViewById(R.id.bmapView);
		// Waits until the route overlay holds its two markers, start and end.
		waitFor(() -> ((LineItemizedOverlay) map.getOverlays().get(0)).size() == 2);
		LineItemizedOverlay route = (LineItemizedOverlay) map.getOverlays().get(0);
		assertEquals(new GeoPoint(31301000, 120600000), route.getItem(0).getPoint());
		assertEquals(R.drawable.qishi, shadowOf(route.getItem(0).getMarker(0)).getCreatedFromResId());
		assertEquals(new GeoPoint(31320000, 120650000), route.getItem(1).getPoint());
		assertEquals(R.drawable.zhongjie, shadowOf(route.getItem(1).getMarker(0)).getCreatedFromResId());
		// The map centres halfway between them: (31301000 + 31320000) / 2 = 31310500 and
		// (120600000 + 120650000) / 2 = 120625000.
		assertEquals(new GeoPoint(31310500, 120625000), PositionActivityTest.centreOf(map));

		((Button) r.findViewById(R.id.btnSearchStart)).setText("2020-01-01");
		// A date with no track data ends the search in a toast.
		click(r.findViewById(R.id.btnSearch));
		waitFor(() -> "没有查询到任何数据！".equals(latestToast()));
	}

	/** Picks y-m-d (m from 0) with the button's picker; returns the date it opened on. */
	static String pick(Activity a, int button, int y, int m, int d) {
		click(a.findViewById(button));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker dp = dialog.getDatePicker();
		// The date is read as the picker holds it, with the month counted from 0.
		String shown = dp.getYear() + "-" + dp.getMonth() + "-" + dp.getDayOfMonth();
		dialog.updateDate(y, m, d);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		return shown;
	}

	@Test
	public void fatigueRangeStaysInOneMonthAndNeedsADate() throws Exception {
		ReportListActivity r = open(fromBar(), R.id.rptpljs, ReportListActivity.class);
		// Month 5 unless the current month is 5, in which case 6, so the picked month is never the
		// current one.
		int m = Calendar.getInstance().get(Calendar.MONTH) == 5 ? 6 : 5;
		// With m = 5, picking an end of 2024-06-20 moves the start to the first of that month,
		// written with months counted from 1: 2024-06-01.
		pick(r, R.id.btnSearchEnd, 2024, m, 20);
		assertEquals(String.format("2024-%02d-01", m + 1), text(r, R.id.btnSearchStart));
		// Picking a start of 10 February 2024 moves the end to the last day of that month, the
		// 29th in this leap year, and the end picker then opens on 2024-1-29.
		pick(r, R.id.btnSearchStart, 2024, 1, 10);
		assertEquals("2024-02-29", text(r, R.id.btnSearchEnd));
		assertEquals("2024-1-29", pick(r, R.id.btnSearchEnd, 2024, 1, 29));

		((Button) r.findViewById(R.id.btnSearchStart)).setText("");
		// With an empty start, the search stops at an alert.
		click(r.findViewById(R.id.btnSearch));
		assertEquals("请输入日期", latestAlert());
	}

	@Test
	public void recordListsPageWithAMoreFooter() throws Exception {
		JSONObject data = centre.getData();
		// Adds 11 fatigue and speeding records for 1001 at 12:10 to 12:20 today, and 11 vehicles
		// in group 101 with one mileage record each, so every list runs past its first page.
		for (int i = 10; i < 21; i++) {
			String t = today() + " 12:" + i + ":00";
			data.getJSONArray("fatigue").put(new JSONObject().put("SUID", "1001").put("ONDATE", t));
			data.getJSONArray("speeding").put(new JSONObject().put("SUID", "1001").put("STIME", t));
			data.getJSONArray("vehicles").put(new JSONObject().put("SUID", "30" + i).put("SGID", "101").put("VNAME", "苏E300" + i));
			data.getJSONArray("mileage").put(new JSONObject().put("SUID", "30" + i).put("GPSTIME", t).put("MILEAGE", "1"));
		}
		signedIn();
		Intent day = new Intent().putExtra("stime", today()).putExtra("vname", "苏E10001");
		// The fatigue and speeding lists show 10 rows and then reach 13; the mileage list, with an
		// empty vname, shows 15 and then reaches 16.
		pages(start(OnLineInfoListActivity.class, day), R.id.speed_list, 10, 13);
		pages(start(SpeedInfoListActivity.class, day), R.id.speed_list, 10, 13);
		pages(start(MileageInfoListActivity.class, day.putExtra("vname", "")), R.id.mileage_list, 15, 16);

		// a page that can't be had leaves the list as it was
		ListView l = bound(start(SpeedInfoListActivity.class, day.putExtra("vname", "苏E10001")), R.id.speed_list);
		stopCentre();
		// The footer sits at position 10, right after the ten rows of the first page.
		click(l.getAdapter().getView(10, null, l).findViewById(R.id.btnNext));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The ten rows remain and the footer is still in place.
		assertEquals("11 1", l.getCount() + " " + l.getFooterViewsCount());
	}

	private static void pages(Activity a, int id, int page, int all) throws Exception {
		final ListView l = bound(a, id);
		// The first page fills page rows, and the footer counts as one more.
		assertEquals(page + 1, l.getCount());
		click(l.getAdapter().getView(page, null, l).findViewById(R.id.btnNext));
		// Loading the last page removes the footer, so a footer count of 0 marks the load as done.
		waitFor(() -> l.getFooterViewsCount() == 0);
		assertEquals(all, l.getCount());
	}

	@Test
	public void dayWhoseVehiclesCantBeHadGetsAPlaceholderRowThatOnlyToasts() throws Exception {
		ReportNewActivity menu = fromBar();
		placeholder(menu, R.id.rptpljs, R.id.mylist1);
		placeholder(menu, R.id.rptspeed, R.id.mylist3);
	}

	private static void placeholder(ReportNewActivity menu, int button, int days) throws Exception {
		ReportListActivity r = open(menu, button, ReportListActivity.class);
		// the days come back, then the data address refuses the request for their vehicles
		app().handleraddress = answerOnce("0[{\"STIME\":\"" + today() + "\",\"SPEEDCOUNT\":\"4\",\"RECORDCOUNT\":\"1\"}]");
		// The single answer is one day with a speed count of 4 and a record count of 1.
		click(r.findViewById(R.id.btnSearch));
		ExpandableListView l = bound(r, days);
		shadowOf(l).performItemClick(0);
		// The day shows a single placeholder row in place of its vehicles, and tapping that row
		// only raises a toast.
		assertEquals("无数据", row(l, 1, "vname"));
		shadowOf(l).performItemClick(1);
		assertEquals("无数据！", latestToast());
	}

	/** A data address of its own that gives one answer and then refuses every connection. */
	private static String answerOnce(final String answer) throws Exception {
		// Port 0 takes any free port, with a backlog of 1 on the loopback address.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				// Closing the server after the first accept makes every later connection to this
				// address be refused.
				server.close();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				// Reads and drops the request headers, up to the blank line that ends them.
				while (!in.readLine().isEmpty()) {
				}
				byte[] body = answer.getBytes("UTF-8");
				OutputStream out = s.getOutputStream();
				// Content-Length and Connection: close let the client read exactly the body and
				// then see the answer end.
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
			} catch (IOException e) {
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/";
	}
}
