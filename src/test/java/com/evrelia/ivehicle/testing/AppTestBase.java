package com.evrelia.ivehicle.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrelia.ivehicle.IMonitorApp;
import com.evrelia.ivehicle.LoginActivity;
import com.evrelia.ivehicle.R;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servicecentre.ServiceCentre;

/**
 * Starts the service-centre stand-in once (the app reads its address from the system property
 * ivehicle.servicecenter), reloads its sample data before each test, and offers the waits and
 * lookups the screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * A path relative to the working directory the tests run in.
	 */
	public static final String SAMPLE = "stubs/src/servicecentre/sample.json";
	public static final String QY_PHONE = "13800000001";
	public static final String YG_PHONE = "13900000002";
	public static final String PASSWORD = "123456";

	protected static ServiceCentre centre;
	/**
	 * 0 until `stopCentre` records a port; the restart then binds that port so the address in the
	 * system property stays valid.
	 */
	private static int stoppedPort = 0;

	@Before
	public void startCentre() throws Exception {
		if (centre == null) {
			centre = ServiceCentre.start(SAMPLE, stoppedPort);
			// The property is set only at the first start, since later restarts reuse the port it
			// already names.
			System.setProperty("ivehicle.servicecenter", centre.getServiceCenterUrl());
		} else {
			// Reloading resets the data changed by an earlier test, such as uploads, without
			// restarting the server.
			centre.load(SAMPLE);
		}
	}

	/** Makes the service unreachable; the next test gets it back on the port the app already knows. */
	protected static void stopCentre() {
		stoppedPort = Integer.parseInt(centre.getBaseUrl().replaceAll(".*:", ""));
		centre.stop();
		// Cleared so that the next test's `startCentre` starts a new server.
		centre = null;
	}

	/**
	 * Holds every answer of the stand-in back until the returned thread is interrupted (or 10 s
	 * pass); the thread is alive while it holds. A screen that asks the service on the main thread
	 * waits out the hold.
	 */
	protected static Thread holdAnswers() throws InterruptedException {
		final CountDownLatch held = new CountDownLatch(1);
		// The thread holds the centre's monitor for the whole sleep; answers wait for that same
		// lock.
		Thread hold = new Thread(() -> {
			synchronized (centre) {
				held.countDown();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
			}
		});
		hold.start();
		// Returns only once the lock is taken, so the caller's next request is certain to be held.
		held.await();
		return hold;
	}

	protected static IMonitorApp app() {
		return (IMonitorApp) RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until cond holds: screens fetch on workers and post back. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// 500 rounds with 20 ms sleeps, about 10 s plus the time spent idling, before the test
		// fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the next activity `from` starts, checks its class and creates it from that intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
	}

	protected static Intent nextIntent(final Activity from, Class<?> expected) throws Exception {
		// Peeks first so that the intent stays queued; `getNextStartedActivity` then removes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Compares class names, so a wrong target fails here with both names shown.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Signs in from the login screen with the button of that account type; returns the screen. */
	protected static LoginActivity signIn(String phone, String pwd, boolean yg) throws Exception {
		// A new login screen every call; earlier screens stay as they were.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(yg ? R.id.btn_login_yg : R.id.btn_login).performClick();
		return login;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(View v) {
		v.performClick();
		// Runs the work the click posted to the main looper before returning; work done on workers
		// still needs `waitFor`.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps button and waits for the new alert it brings; with hold, the tap must return while the service is held. */
	protected static String alertAfter(View button, Thread hold) throws Exception {
		// Compared by identity, so even an alert with the same message counts as new.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(button);
		if (hold != null) {
			// The hold thread still being alive shows that the tap returned without waiting for
			// the held service.
			assertTrue(hold.isAlive());
			hold.interrupt();
		}
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return latestAlert();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for an alert other than a progress dialog and returns its message. */
	protected static String waitForAlert() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return latestAlert();
	}

	protected static String latestAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no alert", alert);
		return shadowOf(alert).getMessage().toString();
	}
}
