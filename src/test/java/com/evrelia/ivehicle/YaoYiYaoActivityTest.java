/*
 * Tests the shake screen: an accelerometer shake plays a sound and opens the overview; a tap opens
 * the company tabs for an authority account; the checkbox skips the screen at the next sign-in;
 * back asks before quitting. The shake test registers a shadow sensor before setup so that the
 * activity finds it while it is created.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class YaoYiYaoActivityTest extends AppTestBase {

	@Test
	public void shakingPlaysTheSoundAndOpensTheOverview() throws Exception {
		ActivityController<YaoYiYaoActivity> controller = Robolectric.buildActivity(YaoYiYaoActivity.class,
				nextIntent(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class));
		SensorManager sm = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Must come before setup, otherwise the activity finds no accelerometer to listen to.
		shadowOf(sm).addSensor(accelerometer);
		YaoYiYaoActivity shake = controller.setup().get();
		// Set to 1 so that the later value of 3 shows that the shake set it.
		app().footType = 1;
		// changes of 30 per accepted sample (one every 200 ms): the third passes 80, and the sample
		// after it opens nothing more
		float[] xs = { 1, 31, 1, 31, 1 };
		for (float x : xs) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { x, 0, 9.8f }).build());
			// Sleeps longer than the 200 ms spacing so that every sample is accepted.
			Thread.sleep(210);
		}
		next(shake, ComplexActivity.class);
		// Only one screen is started, although shaking continued after the third change.
		assertNull(shadowOf(shake).getNextStartedActivity());
		assertEquals(3, app().footType);
		// The sound pool is private and is read through reflection.
		SoundPool pool = ReflectionHelpers.getField(shake, "mySoundpool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.mls));
	}

	@Test
	public void tappingOpensTheCompanyTabsForAnAuthorityAccount() throws Exception {
		YaoYiYaoActivity shake = next(signIn(YG_PHONE, PASSWORD, true), YaoYiYaoActivity.class);
		click(shake.findViewById(R.id.shakeImgBtn));
		next(shake, CompanyTabActivity.class);
		// The shake screen finishes itself once it opens the company tabs.
		assertTrue(shake.isFinishing());
	}

	@Test
	public void checkboxMakesTheNextSignInSkipThisScreen() throws Exception {
		YaoYiYaoActivity shake = next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		((CheckBox) shake.findViewById(R.id.chknextpage)).setChecked(true);
		// The second sign-in goes straight to the overview.
		next(signIn(QY_PHONE, PASSWORD, false), ComplexActivity.class);
	}

	@Test
	public void backAsksWhetherToQuit() throws Exception {
		YaoYiYaoActivity shake = next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		// Back is consumed, returning true, and an alert is shown instead of closing.
		assertTrue(shake.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("是否退出应用程序？", latestAlert());
	}
}
