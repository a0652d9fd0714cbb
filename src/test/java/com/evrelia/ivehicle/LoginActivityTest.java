/*
 * Signs in through LoginActivity against the test centre and checks where each account ends up and
 * what it leaves behind. That covers the fields on the application object, the saved user row and
 * the next screen. saveUser writes a user row beforehand to drive the remembered sign-in and the
 * choice of next screen. Each error case expects one alert and no started screen.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.evrelia.ivehicle.dao.DBHelper;
import com.evrelia.ivehicle.testing.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void enterpriseSignInSavesUserFillsAppAndOpensShakeScreen() throws Exception {
		LoginActivity login = signIn(QY_PHONE, PASSWORD, false);
		next(login, YaoYiYaoActivity.class);
		IMonitorApp app = app();
		assertEquals(QY_PHONE, app.phone);
		assertEquals(PASSWORD, app.pwd);
		// Group 101 of the enterprise account fills both sgid and groupidn.
		assertEquals("101", app.sgid);
		assertEquals("101", app.groupidn);
		assertEquals("qy", app.resourcetype);
		// The handler and picture addresses are built on the centre's base URL, while the ad
		// address is kept as given.
		assertEquals(centre.getBaseUrl() + "/iVehicleData/Handler/DataHandler.ashx", app.handleraddress);
		assertEquals("http://www.example.com/ad", app.adaddress);
		assertEquals(centre.getBaseUrl() + "/pics/ad.png", app.picaddress);
		assertNotNull(app.adpic);
		// Reads back the saved row: phone, password, save flag 1 and source qy.
		SQLiteDatabase db = new DBHelper(login).getReadableDatabase();
		Cursor c = db.rawQuery("select phone, pwd, save, source from user", null);
		assertTrue(c.moveToNext());
		assertEquals(QY_PHONE + "," + PASSWORD + ",1,qy", c.getString(0) + "," + c.getString(1) + "," + c.getInt(2) + "," + c.getString(3));
		c.close();
		db.close();
	}

	@Test
	public void authoritySignInSetsAreaAndSkipsShakeScreenWhenSwitchedOff() throws Exception {
		// With a saved row of save 0 and yaoyiyao 1, the authority sign-in goes to
		// CompanyTabActivity instead of the shake screen.
		saveUser(YG_PHONE, 0, 1, "yg");
		LoginActivity login = signIn(YG_PHONE, PASSWORD, true);
		next(login, CompanyTabActivity.class);
		assertEquals("yg", app().resourcetype);
		assertEquals("1237", app().sgid);
		assertEquals("'SQ','KS','WZ','CS'", app().area);
	}

	@Test
	public void savedSignInGoesOnAtOnceWithItsSource() throws Exception {
		// With save 1 the screen signs in by itself during setup, with no click, and then
		// finishes.
		saveUser(QY_PHONE, 1, 1, "qy");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(ComplexActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("qy", app().resourcetype);
		assertEquals("101", app().groupidn);
		assertTrue(login.isFinishing());
	}

	@Test
	public void errorsAlertAndStartNothing() throws Exception {
		// With a phone but no password, the alert comes at once, without waiting.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(QY_PHONE);
		click(login.findViewById(R.id.btn_login));
		assertEquals("请输入用户名或密码！", latestAlert());

		login = signIn(QY_PHONE, "wrong", false);
		assertEquals("手机号或密码错误,请重新登录！", waitForAlert());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Clears the recorded alert so that waitForAlert cannot return the previous one.
		ShadowAlertDialog.reset();
		// A newer version listed for app id 2 raises the expiry alert, and its positive button
		// opens the download address.
		centre.getData().getJSONArray("versions").put(new JSONObject().put("APPID", "2").put("VERSION", "9.9"));
		login = signIn(QY_PHONE, PASSWORD, false);
		assertTrue(waitForAlert().startsWith("您当前使用的程序已过期"));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Intent download = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(login.getString(R.string.downloadurl), download.getDataString());

		ShadowAlertDialog.reset();
		stopCentre();
		login = signIn(QY_PHONE, PASSWORD, false);
		assertEquals("无法连接网络，请检查网络设置！", waitForAlert());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void bannerOpensTheAdAddressOnlyWhenSet() throws Exception {
		LoginActivity login = signIn(QY_PHONE, PASSWORD, false);
		YaoYiYaoActivity shake = next(login, YaoYiYaoActivity.class);
		View banner = shake.findViewById(R.id.adInfo);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getBackground() == app().adpic);
		click(banner);
		Intent browser = shadowOf(shake).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/ad", browser.getDataString());
		// An empty ad address makes a banner tap start nothing.
		app().adaddress = "";
		click(banner);
		assertNull(shadowOf(shake).getNextStartedActivity());
	}

	/**
	 * pwd is always PASSWORD, so only the phone, the flags and the source differ between tests.
	 */
	private static void saveUser(String phone, int save, int yaoyiyao, String source) {
		SQLiteDatabase db = new DBHelper(app()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("phone", phone);
		cv.put("pwd", PASSWORD);
		cv.put("save", save);
		cv.put("yaoyiyao", yaoyiyao);
		cv.put("source", source);
		db.insert("user", null, cv);
		db.close();
	}
}
