package com.evrelia.ivehicle;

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

/**
 * Feedback form that sends the entered text to the server endpoint chosen by the account's
 * resource type.
 */
public class FeedBackActivity extends Activity {
	private EditText fkContent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		Button header = (Button) findViewById(R.id.header);//头
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});
		fkContent = (EditText) findViewById(R.id.fkContent);
		Button backUp = (Button) findViewById(R.id.backUp);
		backUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a completely empty field is rejected; whitespace-only text is still
				// submitted.
				if("".equals(fkContent.getText().toString())){
					alert("请输入内容！",false);
				}else{
					final IMonitorApp app = (IMonitorApp) getApplication();
					// The service is asked on a worker thread; alert shows its answer on the main
					// thread. "qy" accounts use FeedBack, others use FeedBack_YG; both get "0" as
					// the third argument.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							if(app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())){
								// A reply of "0" means success; any other reply leads to the network
								// check, which only picks the message.
								if("0".equals(ServerInterface.FeedBack(app.phone, fkContent.getText().toString(), "0"))){
									alert("提交成功！",true);
								}else{
									if(!checkNet()){
										alert("无法连接网络，请检查网络设置！",false);
									}else{
										alert("提交失败！",false);
									}
								}
							}else{
								if("0".equals(ServerInterface.FeedBack_YG(app.phone, fkContent.getText().toString(),"0"))){
									alert("提交成功！",true);
								}else{
									if(!checkNet()){
										alert("无法连接网络，请检查网络设置！",false);
									}else{
										alert("提交失败！",false);
									}
								}
							}
						}
					});
					thread.start();
				}
			}});

		final IMonitorApp app = (IMonitorApp) getApplication();
		LinearLayout adInfo = (LinearLayout) findViewById(R.id.adInfo);
		adInfo.setBackgroundDrawable(app.adpic);
		adInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String adurl = app.adaddress;
				// An empty ad address means the banner has no link, so the tap does nothing.
				if (!"".equals(adurl)) {
					Uri uriUrl = Uri.parse(adurl);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			}});
	}

	/**
	 * The dialog cannot be cancelled. With finishFlg true, pressing OK closes this screen after a
	 * successful submit. Called from any thread, it shows the dialog on the main thread.
	 */
	private void alert(final String message, final boolean finishFlg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// A screen left while the service was answering has no window for the dialog.
				if (isFinishing())
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
				builder.setTitle("提示").setMessage(message).setCancelable(false)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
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

	/** 判断网络状态 true：网络可用，false:网络不可用*/
	public boolean checkNet() {
		boolean flag = false;
		// Any exception here makes the method report the network as unavailable.
		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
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
