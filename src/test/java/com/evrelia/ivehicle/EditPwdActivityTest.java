/*
 * Changes the password from the settings screen and reads the result back from the test centre's
 * stored accounts. It also covers the field checks made before any request, and the alerts for a
 * stopped centre and for a missing network. An authority account is started directly on
 * EditPwdActivity. Its change lands in account 1, while account 0 keeps PASSWORD.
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

public class EditPwdActivityTest extends AppTestBase {

	@Test
	public void changedPasswordIsNeededForTheNextSignIn() throws Exception {
		SetInfoActivity set = SetInfoActivityTest.openSettings();
		click(set.findViewById(R.id.btnmm));
		EditPwdActivity edit = next(set, EditPwdActivity.class);
		// After the success alert's positive button the screen finishes, and from then on only the
		// new password signs in.
		assertEquals("提交成功！", submit(edit, PASSWORD, "654321", "654321", holdAnswers()));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(edit.isFinishing());
		next(signIn(QY_PHONE, "654321", false), YaoYiYaoActivity.class);
	}

	@Test
	public void fieldsAreCheckedInOrderBeforeTheServiceIsAsked() throws Exception {
		SetInfoActivity set = SetInfoActivityTest.openSettings();
		click(set.findViewById(R.id.btnmm));
		EditPwdActivity edit = next(set, EditPwdActivity.class);
		// The inputs show the order: a blank repeat field is reported despite a wrong old
		// password, a wrong old password despite a mismatch, and the mismatch only once the old
		// password is right.
		assertEquals("请填写完整信息！", submit(edit, "x", "654321", ""));
		assertEquals("原密码不正确！", submit(edit, "x", "654321", "6"));
		assertEquals("两次密码不一致！", submit(edit, PASSWORD, "654321", "6"));
		// None of these attempts reached the centre, so account 0 still holds PASSWORD.
		assertEquals(PASSWORD, password(0));
	}

	@Test
	public void authorityAccountUsesItsOwnEndpointAndFailuresSaySo() throws Exception {
		next(signIn(YG_PHONE, PASSWORD, true), YaoYiYaoActivity.class);
		EditPwdActivity edit = start(EditPwdActivity.class, new Intent());
		assertEquals("提交成功！", submit(edit, PASSWORD, "654321", "654321"));
		assertEquals("654321", password(1));
		assertEquals(PASSWORD, password(0));
		// A failed request leaves the screen open after its alert is dismissed.
		stopCentre();
		assertEquals("提交失败！", submit(edit, "654321", "1", "1"));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(edit.isFinishing());
		shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("无法连接网络，请检查网络设置！", submit(edit, "654321", "1", "1"));
	}

	/**
	 * Index 0 is the enterprise account and index 1 the authority account, as these tests use
	 * them.
	 */
	private static String password(int account) throws Exception {
		return centre.getData().getJSONArray("accounts").getJSONObject(account).getString("PASSWORD");
	}

	private static String submit(EditPwdActivity edit, String old, String pwd, String again) throws Exception {
		return submit(edit, old, pwd, again, null);
	}

	/**
	 * Fills the old, new and repeated password fields, presses backUp, and returns the alert text
	 * that follows; hold, when given, is passed on to alertAfter.
	 */
	private static String submit(EditPwdActivity edit, String old, String pwd, String again, Thread hold) throws Exception {
		((EditText) edit.findViewById(R.id.txtpwd)).setText(old);
		((EditText) edit.findViewById(R.id.txtpwd2)).setText(pwd);
		((EditText) edit.findViewById(R.id.txtpwd3)).setText(again);
		return alertAfter(edit.findViewById(R.id.backUp), hold);
	}
}
