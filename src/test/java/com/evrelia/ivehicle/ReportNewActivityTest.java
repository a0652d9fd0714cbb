/*
 * Tests the report menu, reached either from the bottom bar after a qy sign-in or from a vehicle's
 * detail screen, and holds the navigation helpers that the track and position tests import
 * statically. The helpers chain together: `open` clicks a button and hands off to `next`, which
 * builds the started activity. `fromDetail` and `fromBar` are built from `open`. `bound` waits for
 * a worker-filled list, and `row` reads one of its map rows by key.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrelia.ivehicle.dto.VehicleInfo;
import com.evrelia.ivehicle.testing.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/** Also holds the ways into the report, map and track screens that their tests share. */
public class ReportNewActivityTest extends AppTestBase {

	/**
	 * Uses the default time zone, giving a date such as 2024-05-06.
	 */
	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static void signedIn() throws Exception {
		// Waits only until the sign-in has started the shake screen and never builds it, so what
		// remains is the app state left by the sign-in.
		nextIntent(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
	}

	/** The report menu as the bottom bar opens it after a qy sign-in. */
	static ReportNewActivity fromBar() throws Exception {
		YaoYiYaoActivity shake = next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		// Goes from the shake image to the overview, then from the overview's btnLove to the
		// report menu; each step waits for the intent the previous screen started.
		return open(open(shake, R.id.shakeImgBtn, ComplexActivity.class), R.id.btnLove, ReportNewActivity.class);
	}

	/** The screen `button` opens on a vehicle's detail screen, opened as the vehicle lists do. */
	static <T extends Activity> T fromDetail(String suid, int button, Class<T> opens) throws Exception {
		// The detail screen takes only the "suid" extra, and it fetches the vehicle on a worker
		// thread.
		final VehicleInfoActivity info = start(VehicleInfoActivity.class, new Intent().putExtra("suid", suid));
		// A non-empty vehicle name shows that the fetch has returned, so the buttons now act on a
		// loaded vehicle.
		waitFor(() -> text(info, R.id.txtVname).length() > 0);
		return open(info, button, opens);
	}

	static <T extends Activity> T open(Activity a, int button, Class<T> opens) throws Exception {
		// `click` idles the main looper after the tap, so any work posted on the main thread has
		// run before `next` looks for the started intent.
		click(a.findViewById(button));
		return next(a, opens);
	}

	static <T extends AdapterView<?>> T bound(Activity a, int id) throws Exception {
		// The cast is unchecked; a view of another type fails only where the caller uses it. The
		// adapter is set only after the worker's data arrives.
		final T list = (T) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static Object row(AdapterView<?> list, int i, String key) {
		// The list's rows must be maps; the value is null if the key is absent.
		return ((Map<?, ?>) list.getItemAtPosition(i)).get(key);
	}

	@Test
	public void barMenuOpensTheFiveReportsAndTheGroupMap() throws Exception {
		ReportNewActivity menu = fromBar();
		// The foot bar shows only on the menu reached from the bar; reached from a detail screen
		// it is GONE.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.foot).getVisibility());
		int[] buttons = { R.id.rptpljs, R.id.rptdzld, R.id.rptspeed, R.id.rptwztj, R.id.rptlctj };
		for (int i = 0; i < 5; i++) {
			click(menu.findViewById(buttons[i]));
			// The five buttons send the flags "1" to "5" in this order.
			assertEquals("" + (i + 1), nextIntent(menu, ReportListActivity.class).getStringExtra("flag"));
		}
		click(menu.findViewById(R.id.rptcldw));
		nextIntent(menu, PositionListActivity.class);
	}

	@Test
	public void vehicleMenuShowsItsViolationsAtOnceAndItsPositionIfItHasOne() throws Exception {
		signedIn();
		ReportNewActivity menu = fromDetail("1001", R.id.btnReport, ReportNewActivity.class);
		assertEquals(View.GONE, menu.findViewById(R.id.foot).getVisibility());
		ListView l = bound(open(menu, R.id.rptwztj, ReportListActivity.class), R.id.mylist4);
		assertEquals("违反禁令标志", row(l, 1, "violateact"));
		click(menu.findViewById(R.id.rptcldw));
		VehicleInfo vi = (VehicleInfo) nextIntent(menu, PositionActivity.class).getSerializableExtra("vehicleinfo");
		assertEquals("苏E10001", vi.getVname());

		// Vehicle 1005 is reachable but has no position, so the position button raises a toast
		// instead of starting a screen.
		menu = fromDetail("1005", R.id.btnReport, ReportNewActivity.class);
		click(menu.findViewById(R.id.rptcldw));
		waitFor(() -> "无定位数据！".equals(latestToast()));
		// With the service unreachable, the same button raises a different toast, so "no data" and
		// "no answer" are told apart.
		stopCentre();
		click(menu.findViewById(R.id.rptcldw));
		waitFor(() -> "无法定位，请重试！".equals(latestToast()));
	}
}
