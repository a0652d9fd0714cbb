/*
 * Tests the settings screen: logging out, and the time switch that is stored in the local
 * database. `openSettings` reaches the screen through the foot bar; `query` reads single values
 * straight from the app's SQLite file to check what was stored.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

import com.evrelia.ivehicle.dao.DBHelper;
import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;

public class SetInfoActivityTest extends AppTestBase {

	/** qy sign-in, shake screen, overview, then the foot bar's 设置. */
	static SetInfoActivity openSettings() throws Exception {
		// A qy sign-in with the shake checkbox left unchecked, so the shake screen opens first.
		YaoYiYaoActivity shake = next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		click(shake.findViewById(R.id.shakeImgBtn));
		ComplexActivity overview = next(shake, ComplexActivity.class);
		click(overview.findViewById(R.id.btnSet));
		return next(overview, SetInfoActivity.class);
	}

	@Test
	public void logoutClearsTheSavedSignInAndClosesTheOtherScreens() throws Exception {
		YaoYiYaoActivity shake = next(signIn(YG_PHONE, PASSWORD, true), YaoYiYaoActivity.class);
		((CheckBox) shake.findViewById(R.id.chknextpage)).setChecked(true);
		click(shake.findViewById(R.id.shakeImgBtn));
		CompanyTabActivity tabs = next(shake, CompanyTabActivity.class);
		// Started directly, not from the foot bar, and in that case the back button is visible.
		SetInfoActivity set = start(SetInfoActivity.class, new Intent());
		assertEquals(View.VISIBLE, set.backBtn.getVisibility());
		click(set.findViewById(R.id.btnLoginout));
		LoginActivity login = next(set, LoginActivity.class);
		// The login screen opened by the logout starts nothing further, so no saved sign-in
		// carries it on.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(set.isFinishing());
		// The logout also finishes the child activity shown inside the company tabs, not only the
		// settings screen.
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity().isFinishing());
		// Both the saved-sign-in flag and the shake-screen flag in the user table are reset to 0.
		assertEquals("0,0", query("select save || ',' || yaoyiyao from user"));
	}

	@Test
	public void timeSwitchTurnsTheUsertimeFlagOnAndOffAndShowsIt() throws Exception {
		SetInfoActivity set = openSettings();
		// Reached through the foot bar, the back button is INVISIBLE.
		assertEquals(View.INVISIBLE, set.backBtn.getVisibility());
		assertEquals(R.drawable.off, shownState(set));
		click(set.findViewById(R.id.btnTime));
		assertEquals(R.drawable.on, shownState(set));
		// A new instance shows "on", so the switch state is read back from storage rather than
		// kept in the view.
		set = start(SetInfoActivity.class, new Intent());
		assertEquals(R.drawable.on, shownState(set));
		click(set.findViewById(R.id.btnTime));
		assertEquals(R.drawable.off, shownState(set));
		// Two toggles leave a single usertime row for the phone, with save back at 0.
		assertEquals(QY_PHONE + ",0,1", query("select phone || ',' || save || ',' || count(*) from usertime"));
	}

	private static int shownState(SetInfoActivity set) {
		// Reads which drawable resource the background was created from; on and off are separate
		// drawables.
		return shadowOf(set.findViewById(R.id.btnTime).getBackground()).getCreatedFromResId();
	}

	private static String query(String sql) {
		// Each call opens its own helper and closes the database afterwards.
		SQLiteDatabase db = new DBHelper(app()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		// Only the first column of the first row is read; each query here yields exactly one row.
		c.moveToNext();
		String s = c.getString(0);
		c.close();
		db.close();
		return s;
	}
}
