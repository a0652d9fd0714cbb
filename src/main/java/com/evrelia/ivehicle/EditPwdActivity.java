/*
 * Lets a signed-in user change the password kept in the shared application object. The submit
 * button checks, in order, that all three fields are filled, that the old password matches app.pwd
 * and that the two new entries match, showing a dialog and stopping at the first failure. Only
 * then is the new password sent to the service. A reply of "0" stores it in app.pwd and shows a
 * dialog whose OK closes the screen. The header button closes the screen and the ad banner opens
 * the ad address in a browser.
 */
package com.evrelia.ivehicle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrelia.ivehicle.dao.ServerInterface;

public class EditPwdActivity extends Activity {

	/**
	 * Copied from the fields on each submit; newPwd is read again later by the worker thread.
	 */
	private String oldPwd = null;
	private String newPwd = null;
	private String checkPwd = null;

	private EditText txtOldPwd = null;
	private EditText txtNewPwd = null;
	private EditText txtCheckPwd = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpwd);

		txtOldPwd = (EditText) findViewById(R.id.txtpwd);
		txtNewPwd = (EditText) findViewById(R.id.txtpwd2);
		txtCheckPwd = (EditText) findViewById(R.id.txtpwd3);
		Button backUp = (Button) findViewById(R.id.backUp);
		backUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				oldPwd = txtOldPwd.getText().toString();
				newPwd = txtNewPwd.getText().toString();
				checkPwd = txtCheckPwd.getText().toString();
				// Input is not trimmed, so a field holding only spaces counts as filled.
				if ("".equals(oldPwd) || "".equals(newPwd) || "".equals(checkPwd)) {
					alert("请填写完整信息！", false);
				} else {
					final IMonitorApp app = (IMonitorApp) getApplication();
					// The old password is checked locally against app.pwd; the service is not
					// asked.
					if (oldPwd.equals(app.pwd)) {// 原密码对的上
						if (newPwd.equals(checkPwd)) {// 新密码前后一致
							// The service is asked on a worker thread; alert shows its answer on
							// the main thread. resourcetype picks the endpoint: "qy" accounts use
							// EditPwd, all others use EditPwd_YG.
							Thread thread = new Thread(new Runnable() {
								public void run() {
									if (app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
										// Calling equals on the literal means a null reply counts
										// as a failure instead of throwing.
										if ("0".equals(ServerInterface.EditPwd(app.phone, newPwd))) {
											// Keeping app.pwd in step means the next change in
											// this app session checks against the new password.
											app.pwd = newPwd;
											alert("提交成功！", true);
										} else {
											// A failed reply is checked against the network state,
											// so a lost connection gets its own message.
											if (!checkNet()) {
												alert("无法连接网络，请检查网络设置！", false);
											} else {
												alert("提交失败！", false);
											}
										}
									} else {
										if ("0".equals(ServerInterface.EditPwd_YG(app.phone, newPwd))) {
											app.pwd = newPwd;
											alert("提交成功！", true);
										} else {
											if (!checkNet()) {
												alert("无法连接网络，请检查网络设置！", false);
											} else {
												alert("提交失败！", false);
											}
										}
									}
								}
							});
							thread.start();
						} else {
							alert("两次密码不一致！", false);
						}
					} else {
						alert("原密码不正确！", false);
					}
				}
			}
		});

		Button header = (Button) findViewById(R.id.header);// 头
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Fetched again here because the app variable in the submit handler is local to that
		// handler.
		final IMonitorApp app = (IMonitorApp) getApplication();
		final LinearLayout adInfo = (LinearLayout) findViewById(R.id.adInfo);
		adInfo.setBackgroundDrawable(app.adpic);
		adInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String adurl = app.adaddress;
				// An empty ad address makes a tap do nothing.
				if (!"".equals(adurl)) {
					Uri uriUrl = Uri.parse(adurl);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so the user must press OK. With finishFlg true, that press
	 * closes this screen. Called from any thread, it shows the dialog on the main thread.
	 */
	private void alert(final String message, final boolean finishFlg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// A screen left while the service was answering has no window for the dialog.
				if (isFinishing())
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(EditPwdActivity.this);
				builder.setTitle("提示").setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (finishFlg) {
							finish();
						}
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * 判断网络状态 true：网络可用，false:网络不可用
	 */
	public boolean checkNet() {
		// Stays false when there is no connectivity service, no active network, or an exception,
		// so any doubt reads as offline.
		boolean flag = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo cmInfo = cm.getActiveNetworkInfo();
				if (cmInfo!=null &&cmInfo.isAvailable()) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
