package com.evrelia.ivehicle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servicecentre.ServiceCentre;

/**
 * The start: starts the service-centre stand-in with its sample data, launches the manifest's
 * launcher activity in Robolectric, the app's host here, and prints what its screen shows. With
 * -Dphone=… -Dpwd=… (and -Dyg=true for 运管登录) it signs in and prints the screen that opens.
 * Run with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ServiceCentre centre = ServiceCentre.start("stubs/src/servicecentre/sample.json");
		// Must be set before any activity is built, since the app reads the service address from
		// this property.
		System.setProperty("ivehicle.servicecenter", centre.getServiceCenterUrl());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves whichever activity the manifest marks as the launcher, so no screen class is
		// hard-coded.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity screen = show(Class.forName(launcher.activityInfo.name), main);
		if (System.getProperty("phone") != null) {
			((EditText) screen.findViewById(R.id.login_phone)).setText(System.getProperty("phone"));
			((EditText) screen.findViewById(R.id.login_pwd)).setText(System.getProperty("pwd", ""));
			// -Dyg=true selects the authority login button; any other value, or none, selects the
			// ordinary one.
			screen.findViewById(Boolean.getBoolean("yg") ? R.id.btn_login_yg : R.id.btn_login).performClick();
			// Polls up to 500 times with 20 ms sleeps, about 10 s in all, idling the main looper
			// so the sign-in's posted result can start the next screen.
			for (int i = 0; i < 500 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// Takes the intent off the queue, so nothing else picks it up later.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null)
				show(Class.forName(next.getComponent().getClassName()), next);
			else
				System.out.println("no sign-in: " + ShadowToast.getTextOfLatestToast());
		}
		centre.stop();
	}

	private static Activity show(Class<?> cls, Intent intent) {
		// The intent is passed on unchanged, so the new screen sees the same extras it would get
		// in the app.
		Activity screen = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Also prints the application class name, to show which app object Robolectric built.
		System.out.println("== " + cls.getSimpleName() + " (" + screen.getApplication().getClass().getSimpleName() + ")");
		print(screen.getWindow().getDecorView());
		return screen;
	}

	private static void print(View v) {
		// A hidden view is skipped together with its whole subtree.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Prints the text if there is any, otherwise the hint, otherwise nothing; the group
			// check below still runs either way.
			if (t.getText().length() > 0)
				System.out.println(v.getClass().getSimpleName() + ": " + t.getText());
			else if (t.getHint() != null)
				System.out.println(v.getClass().getSimpleName() + " [" + t.getHint() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
