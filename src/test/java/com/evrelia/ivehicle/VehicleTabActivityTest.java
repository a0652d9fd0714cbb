/*
 * Tests the vehicle tab host's three lists: all vehicles, followed vehicles and plate search.
 * Followed rows are put straight into the local vehicleinfo table with `follow`. `list` and
 * `search` switch tabs and wait for the worker-filled lists, and `opened` taps a row and returns
 * the suid sent to the detail screen. Paging goes through the next button in each list's footer
 * row, and the tests check that a failed page leaves the list as it was.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.evrelia.ivehicle.dao.DBHelper;
import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VehicleTabActivityTest extends AppTestBase {

	static VehicleTabActivity tabs() throws Exception {
		ComplexActivity cx = ComplexActivityTest.overview();
		click(cx.findViewById(R.id.btnVehicle));
		return next(cx, VehicleTabActivity.class);
	}

	static ListView list(VehicleTabActivity tabs, int tab) throws Exception {
		// Each tab is its own child activity; the list has to be looked up in the activity the tab
		// shows now.
		tabs.getTabHost().setCurrentTab(tab);
		ListView lv = (ListView) tabs.getCurrentActivity().findViewById(R.id.mylist);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	static String opened(VehicleTabActivity tabs, ListView lv, int row) throws Exception {
		shadowOf(lv).performItemClick(row);
		// The detail intent is started from the tab's child activity, so that is where it is
		// looked for.
		return nextIntent(tabs.getCurrentActivity(), VehicleInfoActivity.class).getStringExtra("suid");
	}

	private static void follow(String phone, String sgid, int suid, int shown) {
		SQLiteDatabase db = new DBHelper(app()).getWritableDatabase();
		// isDisplay 1 marks a row as shown in the followed tab; 0 keeps it out.
		db.execSQL("insert into vehicleinfo (phone, sgid, suid, isDisplay) values (?, ?, ?, ?)", new Object[] { phone, sgid, suid, shown });
		db.close();
	}

	private static ListView search(VehicleTabActivity tabs, String plate, int count) throws Exception {
		tabs.getTabHost().setCurrentTab(2);
		Activity a = tabs.getCurrentActivity();
		((EditText) a.findViewById(R.id.txtName)).setText(plate);
		click(a.findViewById(R.id.btnSearch));
		ListView lv = (ListView) a.findViewById(R.id.mylist);
		// ListView.getCount counts a footer row too, so `count` is data rows plus the footer, if
		// there is one.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && lv.getCount() == count);
		return lv;
	}

	@Test
	public void tabsListAllFollowedAndFoundVehicles() throws Exception {
		follow(QY_PHONE, "101", 1002, 1);
		follow(QY_PHONE, "101", 1003, 0);
		follow(QY_PHONE, "102", 1004, 1);
		follow(YG_PHONE, "101", 1005, 1);
		VehicleTabActivity tabs = tabs();
		ListView all = list(tabs, 0);
		// 9 = 8 vehicles plus the footer row that holds the next-page button.
		assertEquals("9 1", all.getCount() + " " + all.getFooterViewsCount());
		assertEquals("1008", opened(tabs, all, 7));
		ListView love = list(tabs, 1);
		// Only 1002 is listed: of the other rows, 1003 has isDisplay 0, 1004 has another sgid and
		// 1005 has another phone.
		assertEquals(1, love.getCount());
		assertEquals("1002", opened(tabs, love, 0));
		search(tabs, "", 0);
		assertEquals("请输入车牌！", latestToast());
		// "E2" finds five vehicles; the fifth one is 1010.
		assertEquals("1010", opened(tabs, search(tabs, "E2", 5), 4));
		// the next page is the searched plate's, whatever the box holds now
		ListView found = search(tabs, "E", 11);
		((EditText) tabs.getCurrentActivity().findViewById(R.id.txtName)).setText("E2");
		// getView(10) builds the footer row at index 10, after ten data rows, so its next button
		// can be clicked directly.
		click(found.getAdapter().getView(10, null, found).findViewById(R.id.btnNext));
		waitFor(() -> found.getFooterViewsCount() == 0);
		// 11 rows and no footer: the second page held the one remaining "E" match and the footer
		// went away.
		assertEquals(11, found.getCount());
		// a page that can't be had leaves the list as it was
		stopCentre();
		tabs.getTabHost().setCurrentTab(0);
		// Index 8 is the footer of the eight-row first page.
		click(all.getAdapter().getView(8, null, all).findViewById(R.id.btnNext));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Count and footer are unchanged, so the failed page changed nothing.
		assertEquals("9 1", all.getCount() + " " + all.getFooterViewsCount());
	}

	@Test
	public void footerFollowsRecordCountAndFailedPageKeepsList() throws Exception {
		for (int i = 1001; i <= 1011; i++)
			follow(QY_PHONE, "101", i, 1);
		VehicleTabActivity tabs = tabs();
		ListView all = list(tabs, 0);
		click(all.getAdapter().getView(8, null, all).findViewById(R.id.btnNext));
		// With eleven vehicles the next page brings all of them, and the footer goes away because
		// nothing is left.
		waitFor(() -> all.getCount() == 11 && all.getFooterViewsCount() == 0);
		// Six matches fit on one page, so no footer is added.
		assertEquals(0, search(tabs, "E1", 6).getFooterViewsCount());
		search(tabs, "X", 0);
		assertEquals("未查询到相关车辆信息！", latestToast());
		ListView found = search(tabs, "E", 11);
		ListView love = list(tabs, 1);
		// The followed tab pages like the others: 10 rows plus a footer.
		assertEquals("11 1", love.getCount() + " " + love.getFooterViewsCount());
		stopCentre();
		for (ListView lv : new ListView[] { love, found }) {
			tabs.getTabHost().setCurrentTab(lv == love ? 1 : 2);
			click(lv.getAdapter().getView(10, null, lv).findViewById(R.id.btnNext));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("11 1", lv.getCount() + " " + lv.getFooterViewsCount());
		}
	}
}
