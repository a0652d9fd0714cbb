/*
 * Drives the qy account's overview screen, ComplexActivity, reached through sign-in and the shake
 * screen. It covers the loading dialog, the figures, the counts that open vehicle lists, paging of
 * the not-online list, empty results, the bottom bar and the options menu. overview is the shared
 * entry helper, and notOnlineList adds vehicles to the centre data to get a list longer than one
 * page. Answers from the centre arrive on other threads, so checks wait with waitFor instead of
 * asserting at once.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrelia.ivehicle.testing.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ComplexActivityTest extends AppTestBase {

	static ComplexActivity overview() throws Exception {
		YaoYiYaoActivity shake = next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		click(shake.findViewById(R.id.shakeImgBtn));
		ComplexActivity cx = next(shake, ComplexActivity.class);
		// The overview shows a progress dialog while its figures load, so waiting for it to close
		// means the figures are in.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return cx;
	}

	@Test
	public void screenComesUpWithItsDialogWhileTheFiguresAreAskedFor() throws Exception {
		YaoYiYaoActivity shake = next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		click(shake.findViewById(R.id.shakeImgBtn));
		// Only the intent is taken here, so that the screen can be started while answers are held
		// back.
		Intent intent = nextIntent(shake, ComplexActivity.class);
		Thread hold = holdAnswers();
		ComplexActivity cx = start(ComplexActivity.class, intent);
		// While holdAnswers's thread is alive the centre does not answer, so the progress dialog
		// must still be showing.
		assertTrue(hold.isAlive() && ShadowDialog.getLatestDialog().isShowing());
		hold.interrupt();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("6", text(cx, R.id.tvsrwzs1));
	}

	@Test
	public void overviewFiguresAndCountsOpenNotOnlineListTenAPage() throws Exception {
		ComplexActivity cx = overview();
		String shown = cx.txtTop.getText() + "";
		for (int id : new int[] { R.id.tvsrwzs1, R.id.tvonLine2, R.id.tvnoLine1, R.id.SInp1, R.id.tvwnol2, R.id.tvwzxl2 })
			shown += " " + text(cx, id);
		// The title followed by the six figures, in the order of the id array.
		assertEquals("综合信息 6 3 2 67% 2 60%", shown);
		int[] counts = { R.id.tvnoLine1, R.id.tvnoLine2, R.id.tvwnol1, R.id.tvwnol2 };
		for (int i = 0; i < 4; i++) {
			click(cx.findViewById(counts[i]));
			// Each of the four counts opens the vehicle list with its own type, 1 to 4 in array
			// order.
			assertEquals(i + 1, nextIntent(cx, VehicleListDownloadActivity.class).getIntExtra("type", 0));
		}
		ListView lv = notOnlineList(cx);
		VehicleListDownloadActivity list = (VehicleListDownloadActivity) lv.getContext();
		ImageView pic = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.header);
		// Row headers load their picture in the background, so the test waits for a drawable.
		waitFor(() -> pic.getDrawable() != null);
		click(lv.getAdapter().getView(10, null, lv).findViewById(R.id.btnNext));
		// The second page adds the last vehicle; with all eleven shown, the footer is removed.
		waitFor(() -> lv.getCount() == 11 && lv.getFooterViewsCount() == 0);
		shadowOf(lv).performItemClick(10);
		// Row 10 is the last vehicle added, 1020, and tapping it opens that vehicle's details.
		assertEquals("1020", nextIntent(list, VehicleInfoActivity.class).getStringExtra("suid"));
	}

	/** With nine more vehicles that are not online, the list the first count opens: a page of ten and its footer. */
	private static ListView notOnlineList(ComplexActivity cx) throws Exception {
		// Nine vehicles, 1012 to 1020, join the two that are not online in group 101, making
		// eleven: a page of ten plus a footer.
		for (int i = 12; i <= 20; i++)
			centre.getData().getJSONArray("vehicles").put(new JSONObject("{SUID:'10" + i + "',SGID:'101',CLS:'s',VNAME:'苏E100" + i + "',PIC:'/pics/'}"));
		click(cx.findViewById(R.id.tvnoLine1));
		ListView lv = (ListView) next(cx, VehicleListDownloadActivity.class).findViewById(R.id.mylist);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("11 1", lv.getCount() + " " + lv.getFooterViewsCount());
		return lv;
	}

	@Test
	public void failedPageKeepsTheList() throws Exception {
		ListView lv = notOnlineList(overview());
		// With the centre stopped the next page fails, and the list must keep its ten rows and
		// footer once the dialog closes.
		stopCentre();
		click(lv.getAdapter().getView(10, null, lv).findViewById(R.id.btnNext));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("11 1", lv.getCount() + " " + lv.getFooterViewsCount());
	}

	@Test
	public void zeroCountAndEmptyListToast() throws Exception {
		JSONArray vehicles = centre.getData().getJSONArray("vehicles");
		// Moving vehicles 4 and 10 to group 102 before the overview loads leaves the first count
		// with nothing to open, so tapping it only shows a toast and starts no screen.
		vehicles.getJSONObject(4).put("SGID", "102");
		vehicles.getJSONObject(10).put("SGID", "102");
		ComplexActivity cx = overview();
		click(cx.findViewById(R.id.tvnoLine1));
		assertEquals("无车辆信息！", latestToast());
		assertNull(shadowOf(cx).getNextStartedActivity());
		// Vehicle 3 moves after the figures are shown, so the second count still opens its list;
		// the list's own request then finds no vehicle and shows a toast.
		vehicles.getJSONObject(3).put("SGID", "102");
		click(cx.findViewById(R.id.tvnoLine2));
		ListView lv = (ListView) next(cx, VehicleListDownloadActivity.class).findViewById(R.id.mylist);
		waitFor(() -> "无车辆信息！".equals(latestToast()) && lv.getCount() == 0);
	}

	@Test
	public void bottomBarOpensFourScreensAndMarksCurrent() throws Exception {
		ComplexActivity cx = overview();
		// The button of the current screen has no listener; the others switch screens and record
		// the choice in footType.
		assertFalse(cx.findViewById(R.id.btnMan).hasOnClickListeners());
		click(cx.findViewById(R.id.btnLove));
		assertEquals("", nextIntent(cx, ReportNewActivity.class).getStringExtra("suid"));
		assertEquals(2, app().footType);
		click(cx.findViewById(R.id.btnSet));
		nextIntent(cx, SetInfoActivity.class);
		assertEquals(4, app().footType);
		click(cx.findViewById(R.id.btnVehicle));
		BaseActivity all = (BaseActivity) next(cx, VehicleTabActivity.class).getCurrentActivity();
		// Switching to the vehicle tabs finishes the overview instead of keeping it underneath.
		assertTrue(cx.isFinishing());
		assertFalse(all.findViewById(R.id.btnVehicle).hasOnClickListeners());
		click(all.findViewById(R.id.btnMan));
		next(all, ComplexActivity.class);
		assertEquals(3, app().footType);
	}

	@Test
	public void menuOpensWirelessSettingsAndExitClosesEveryScreen() throws Exception {
		ComplexActivity cx = overview();
		click(cx.findViewById(R.id.tvnoLine1));
		VehicleListDownloadActivity list = next(cx, VehicleListDownloadActivity.class);
		cx.openOptionsMenu();
		Menu menu = shadowOf(cx).getOptionsMenu();
		assertEquals("网络设置退出程序", menu.getItem(0).getTitle() + "" + menu.getItem(1).getTitle());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(cx).getNextStartedActivity().getAction());
		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		assertEquals("是否退出应用程序？", latestAlert());
		// The prompt alone closes nothing; only the positive button finishes every open screen,
		// including the list started from the overview.
		assertFalse(cx.isFinishing());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(cx.isFinishing() && list.isFinishing());
	}
}
