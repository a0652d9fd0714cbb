/*
 * Shows a message dialog in one of two looks, a waiting dialog with a spinner or a plain alert,
 * with OK, Cancel, both or no buttons. The look and buttons are fixed by the constructor.
 * setMessage must be called before onCreate runs, since the message is read there. setActivity and
 * setIsFinish must be called before a button is pressed, since the click handlers read them then.
 * Both buttons dismiss the dialog and can finish the linked activity: OK only when isFinish is
 * true, Cancel whenever an activity is set.
 */
package com.evrelia.ivehicle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomDialog extends AlertDialog {

    public enum AlertType {
        DIALOG_WAITING, DIALOG_ALERT,
    }

    public enum ButtonType {
        OK, CANCEL, OKANDCANCEL, NONE
    }

    /**
     * Constructors that take no button type keep these defaults, so the dialog is an alert with
     * only an OK button.
     */
    private AlertType type = AlertType.DIALOG_ALERT;
    private ButtonType buttonType = ButtonType.OK;
    private String message;
    /**
     * Unboxed in closeDialog(), so setting it to null makes an OK press throw.
     */
    private Boolean isFinish = false;
    private Activity activity = null;

    public CustomDialog(Context context, int theme, AlertType alertType) {
        super(context, theme);
        type = alertType;
    }

    public CustomDialog(Context context, int theme, AlertType alertType,
                        ButtonType butType) {
        super(context, theme);
        type = alertType;
        buttonType = butType;
    }

    public CustomDialog(Context context, AlertType alertType) {
        super(context);
        type = alertType;
    }

    public CustomDialog(Context context, AlertType alertType, ButtonType butType) {
        super(context);
        type = alertType;
        buttonType = butType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog);
        TextView tv = (TextView) findViewById(R.id.dialog_msg);
        // message is read only here, so calling setMessage after onCreate has run does not change
        // the text on screen.
        tv.setText(message);
        Button btnOk = (Button) findViewById(R.id.dialog_btnOk);
        Button btnCancel = (Button) findViewById(R.id.dialog_btnCancel);
        ProgressBar load = (ProgressBar) findViewById(R.id.dialog_load);

        // DIALOG TYPE
        switch (type) {
            case DIALOG_WAITING:
                tv.setGravity(Gravity.LEFT);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                // The spinner is shown only for the waiting look; the alert look takes it out of
                // the layout with GONE.
                load.setVisibility(View.VISIBLE);
                break;

            case DIALOG_ALERT:
                tv.setGravity(Gravity.CENTER);
                load.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Both buttons start hidden and the switch below reveals the ones buttonType asks for;
        // NONE leaves both hidden.
        btnOk.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);

        btnOk.setOnClickListener(dialogOKClick);
        btnCancel.setOnClickListener(dialogCancelClick);

        // DIALOG BUTTON
        switch (buttonType) {
            case OK:
                btnOk.setVisibility(View.VISIBLE);
                break;

            case CANCEL:
                btnCancel.setVisibility(View.VISIBLE);
                break;

            case OKANDCANCEL:
                btnOk.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * OK respects isFinish, while Cancel always passes true as the finish flag.
     */
    private View.OnClickListener dialogOKClick = new View.OnClickListener() {
        public void onClick(View v) {
            closeDialog();
        }
    };

    private View.OnClickListener dialogCancelClick = new View.OnClickListener() {
        public void onClick(View v) {
            closeDialog(true);
        }
    };


    public void closeDialog() {
        this.dismiss();
        if (isFinish && activity != null) {
            activity.finish();
        }
    }

    /**
     * Cancel passes true, so it finishes any activity that was set, whatever isFinish holds.
     * finishActivity is unboxed, so it must not be null.
     */
    public void closeDialog(Boolean finishActivity) {
        this.dismiss();
        if (finishActivity) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setIsFinish(Boolean isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * Anchors the window to the bottom of the screen; with BOTTOM gravity, the y value of 51 is an
     * offset upward from the bottom edge.
     */
    public void setProperty() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 51;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

    }

}
