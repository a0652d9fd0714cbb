/*
 * Tests the vehicle detail screen reached from the "all vehicles" tab. `detail` taps a row and
 * waits for the screen's loading dialog to close; the tests check the fields shown, following and
 * unfollowing, each action button's intent, and the toasts shown when there is no position or no
 * answer. `love` finds the follow button whose text flips between 关注 and 取消关注.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.evrelia.ivehicle.dto.VehicleInfo;
import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VehicleInfoActivityTest extends AppTestBase {

	private static VehicleInfoActivity detail(VehicleTabActivity tabs, int row) throws Exception {
		// Taps a row of tab 0; the detail screen is started from the tab's current child activity,
		// not from the tab host.
		shadowOf(VehicleTabActivityTest.list(tabs, 0)).performItemClick(row);
		VehicleInfoActivity info = next(tabs.getCurrentActivity(), VehicleInfoActivity.class);
		// The detail screen shows a dialog while it fetches; waiting until it closes means the
		// fields are filled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return info;
	}

	private static Button love(VehicleInfoActivity info) {
		// The search is limited to the view under R.id.content, so only a button inside the
		// activity's content area can match.
		return (Button) info.findViewById(R.id.content).findViewById(R.id.btnLove);
	}

	@Test
	public void detailAndFollowingListsItUnderFollowed() throws Exception {
		VehicleTabActivity tabs = VehicleTabActivityTest.tabs();
		VehicleInfoActivity info = detail(tabs, 2);
		// substring(10) drops the first ten characters of the last-position time, a yyyy-MM-dd
		// date, leaving " 08:30:00".
		String shown = info.txtTop.getText() + text(info, R.id.txtLastTime).substring(10);
		for (int id : new int[] { R.id.txtVname, R.id.txtPhone, R.id.taxiMileage, R.id.taxiLocation, R.id.btnLove })
			shown += " " + text(info, id);
		assertEquals("车辆信息 08:30:00 苏E10003 13812340003 76540 苏州工业园区现代大道 关注", shown);
		click(love(info));
		assertEquals("取消关注", love(info).getText());
		ListView followed = VehicleTabActivityTest.list(tabs, 1);
		// Following is visible at once in the followed tab: its first row opens 1003.
		assertEquals("1003", VehicleTabActivityTest.opened(tabs, followed, 0));
		click(love(info));
		assertEquals("关注", love(info).getText());
		// Switching away and back makes the followed tab reload; after unfollowing it becomes
		// empty.
		tabs.getTabHost().setCurrentTab(0);
		tabs.getTabHost().setCurrentTab(1);
		waitFor(() -> followed.getCount() == 0);
	}

	@Test
	public void buttonsOpenPositionTrackSmsCallAndReport() throws Exception {
		VehicleInfoActivity info = detail(VehicleTabActivityTest.tabs(), 2);
		click(info.findViewById(R.id.btnCarPosition));
		Intent i = nextIntent(info, PositionActivity.class);
		assertEquals("苏E10003", ((VehicleInfo) i.getSerializableExtra("vehicleinfo")).getVname());
		click(info.findViewById(R.id.btngj));
		i = nextIntent(info, TrackListActivity.class);
		// The trailing space shows that stime is sent as an empty string; a missing extra would
		// print "null".
		assertEquals("1003 苏E10003 ", i.getStringExtra("suid") + " " + i.getStringExtra("vname") + " " + i.getStringExtra("stime"));
		click(info.findViewById(R.id.btnMessage));
		// Both the sms and the call intent use the vehicle's phone number.
		assertEquals("smsto:13812340003", shadowOf(info).getNextStartedActivity().getDataString());
		click(info.findViewById(R.id.btnCall));
		assertEquals("tel:13812340003", shadowOf(info).getNextStartedActivity().getDataString());
		click(info.findViewById(R.id.btnReport));
		i = nextIntent(info, ReportNewActivity.class);
		assertEquals("1003 苏E10003", i.getStringExtra("suid") + " " + i.getStringExtra("vname"));
	}

	@Test
	public void noPositionOrNoAnswerToasts() throws Exception {
		VehicleTabActivity tabs = VehicleTabActivityTest.tabs();
		// Row 4 is a vehicle with no position data.
		VehicleInfoActivity info = detail(tabs, 4);
		click(info.findViewById(R.id.btnCarPosition));
		assertEquals("无定位数据！", latestToast());
		stopCentre();
		VehicleInfoActivity none = detail(tabs, 2);
		// With the centre stopped, the detail fetch fails and the screen reports that there is no
		// vehicle information.
		assertEquals("无车辆信息！", latestToast());
		click(none.findViewById(R.id.btnCarPosition));
		assertEquals("无法定位，请重试！", latestToast());
		// Following fails without an answer, so the button keeps 关注.
		click(love(none));
		assertEquals("关注", love(none).getText());
	}
}
