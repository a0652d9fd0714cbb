/*
 * Sends feedback from the settings screen and reads back what the test centre kept: the sender's
 * phone, the app id and the text. Empty text is stopped by an alert before any request. An
 * authority account sends with app id 6 instead of 2. A stopped centre and a missing network each
 * give their own alert and leave the screen open.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeedBackActivityTest extends AppTestBase {

	@Test
	public void feedbackIsKeptAtTheCentre() throws Exception {
		SetInfoActivity set = SetInfoActivityTest.openSettings();
		click(set.findViewById(R.id.btnfk));
		FeedBackActivity fb = next(set, FeedBackActivity.class);
		assertEquals("请输入内容！", send(fb, ""));
		assertEquals("提交成功！", send(fb, "定位不准", holdAnswers()));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(fb.isFinishing());
		// Exactly one entry is kept, because the empty attempt never reached the centre.
		assertEquals(1, centre.getData().getJSONArray("feedback").length());
		assertEquals(QY_PHONE + ",2,定位不准", kept("PHONE") + "," + kept("APPID") + "," + kept("REMARK"));
	}

	@Test
	public void authorityFeedbackGoesToItsEndpointAndFailuresSaySo() throws Exception {
		next(signIn(YG_PHONE, PASSWORD, true), YaoYiYaoActivity.class);
		FeedBackActivity fb = start(FeedBackActivity.class, new Intent());
		assertEquals("提交成功！", send(fb, "ok"));
		assertEquals(YG_PHONE + ",6", kept("PHONE") + "," + kept("APPID"));
		stopCentre();
		assertEquals("提交失败！", send(fb, "ok"));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(fb.isFinishing());
		shadowOf((ConnectivityManager) fb.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("无法连接网络，请检查网络设置！", send(fb, "ok"));
	}

	/**
	 * Reads a field of the first kept entry; each test keeps no more than one.
	 */
	private static String kept(String key) throws Exception {
		return centre.getData().getJSONArray("feedback").getJSONObject(0).getString(key);
	}

	private static String send(FeedBackActivity fb, String text) throws Exception {
		return send(fb, text, null);
	}

	/**
	 * Fills the text, presses backUp, and returns the alert text that follows; hold, when given,
	 * goes to alertAfter.
	 */
	private static String send(FeedBackActivity fb, String text, Thread hold) throws Exception {
		((EditText) fb.findViewById(R.id.fkContent)).setText(text);
		return alertAfter(fb.findViewById(R.id.backUp), hold);
	}
}
