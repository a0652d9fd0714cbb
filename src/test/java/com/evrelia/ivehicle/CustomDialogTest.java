/*
 * Shows CustomDialog on a bare activity with each alert type and button type. It reads which of
 * the spinner, OK and Cancel are on screen, then presses OK or Cancel to see whether the dialog
 * closes and whether its activity is finished. show gives every dialog the same message, so shown
 * can confirm the text reached the dialog's message view.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrelia.ivehicle.CustomDialog.AlertType;
import com.evrelia.ivehicle.CustomDialog.ButtonType;
import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomDialogTest extends AppTestBase {

	private static CustomDialog show(Activity a, CustomDialog d) {
		d.setMessage("请稍候");
		d.setActivity(a);
		d.show();
		return d;
	}

	/** "spinner ok cancel" as 1 (shown) or 0 */
	private static String shown(CustomDialog d) {
		// This check runs on every call, so each case also proves that setMessage filled the
		// dialog's text view.
		assertEquals("请稍候", ((android.widget.TextView) d.findViewById(R.id.dialog_msg)).getText().toString());
		String s = "";
		for (int id : new int[] { R.id.dialog_load, R.id.dialog_btnOk, R.id.dialog_btnCancel })
			s += d.findViewById(id).isShown() ? "1" : "0";
		return s;
	}

	@Test
	public void okDismissesAndFinishesOnlyWhenAskedAndCancelFinishes() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// An alert with OK and Cancel hides the spinner: "011".
		CustomDialog d = show(a, new CustomDialog(a, AlertType.DIALOG_ALERT, ButtonType.OKANDCANCEL));
		assertEquals("011", shown(d));
		click(d.findViewById(R.id.dialog_btnOk));
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		// OK finishes the activity only after setIsFinish(true), so the same dialog is shown again
		// and OK is pressed a second time.
		d.setIsFinish(true);
		d.show();
		click(d.findViewById(R.id.dialog_btnOk));
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());

		// A fresh activity is needed, because the first one is already finishing.
		a = Robolectric.buildActivity(Activity.class).setup().get();
		d = show(a, new CustomDialog(a, AlertType.DIALOG_ALERT, ButtonType.OKANDCANCEL));
		click(d.findViewById(R.id.dialog_btnCancel));
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachTypeShowsJustItsSpinnerAndButtons() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("100", shown(show(a, new CustomDialog(a, AlertType.DIALOG_WAITING, ButtonType.NONE))));
		assertEquals("110", shown(show(a, new CustomDialog(a, AlertType.DIALOG_WAITING, ButtonType.OK))));
		assertEquals("001", shown(show(a, new CustomDialog(a, AlertType.DIALOG_ALERT, ButtonType.CANCEL))));
		// With no button type given, the alert shows only OK.
		assertEquals("010", shown(show(a, new CustomDialog(a, AlertType.DIALOG_ALERT))));
	}
}
