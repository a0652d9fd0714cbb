/*
 * Checks the combined-statistics screen for an enterprise account against the test centre's group
 * 101. It covers the day and week counts with their online rates, the four counts that open the
 * vehicle list, the banner and the three bottom buttons. The screen is reopened through open
 * before each bottom button, because pressing one finishes the screen it was on. The last step
 * holds the centre's answers, to show that the screen and its loading dialog come up before any
 * figures arrive.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ComplexKYActivityTest extends AppTestBase {

	/**
	 * Waits until the latest dialog is no longer showing, so the texts read afterwards are the
	 * fetched figures rather than the layout's defaults.
	 */
	private ComplexKYActivity open() throws Exception {
		ComplexKYActivity ky = start(ComplexKYActivity.class, new Intent(app(), ComplexKYActivity.class));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return ky;
	}

	@Test
	public void showsTodayAndThisWeekAndOpensItsScreens() throws Exception {
		next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		ComplexKYActivity ky = open();
		// group 101: 11 vehicles; today 6 with a position (1003, 1007 standing), this week also 1004, 1008 (standing)
		assertEquals("当日统计(在线率：55%)", text(ky, R.id.tvstitle));
		assertEquals("11 6 5 2", text(ky, R.id.tvsrwzs1) + " " + text(ky, R.id.tvonLine1) + " " + text(ky, R.id.tvonLine2) + " " + text(ky, R.id.SInp1));
		// 8 of 11 vehicles is 72.7%, shown as 73%, just as the day's 6 of 11 (54.5%) was shown as
		// 55% in the title.
		assertEquals("本周统计(在线率：73%)", text(ky, R.id.tvweek));
		assertEquals("11 8 3 3", text(ky, R.id.tvWin1) + " " + text(ky, R.id.tvwonl1) + " " + text(ky, R.id.tvnoLine1) + " " + text(ky, R.id.tvwzxl1));
		// The offline and standing counts of both periods all open the vehicle list with a type
		// extra of 1.
		for (int id : new int[] { R.id.tvonLine2, R.id.SInp1, R.id.tvnoLine1, R.id.tvwzxl1 }) {
			click(ky.findViewById(id));
			assertEquals(1, nextIntent(ky, VehicleListDownloadActivity.class).getIntExtra("type", 0));
		}
		View banner = ky.findViewById(R.id.adInfo);
		assertTrue(banner.getBackground() == app().adpic);
		click(banner);
		assertEquals("http://www.example.com/ad", shadowOf(ky).getNextStartedActivity().getDataString());
		// buttons[i] opens screens[i].
		int[] buttons = { R.id.btnLove, R.id.btnVehicle, R.id.btnSet };
		Class<?>[] screens = { ReportNewActivity.class, VehicleTabActivity.class, SetInfoActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			ky = open();
			click(ky.findViewById(buttons[i]));
			nextIntent(ky, screens[i]);
			assertTrue(ky.isFinishing());
		}
		// the screen and its dialog are up while the figures are still asked for
		Thread hold = holdAnswers();
		start(ComplexKYActivity.class, new Intent(app(), ComplexKYActivity.class));
		assertTrue(hold.isAlive() && ShadowDialog.getLatestDialog().isShowing());
		hold.interrupt();
	}
}
