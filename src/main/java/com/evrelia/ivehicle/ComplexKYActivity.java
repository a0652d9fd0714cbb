/*
 * Shows a summary screen of vehicle figures for the current day and the current week, fetched from
 * a server. onCreate shows a non-cancelable progress dialog, wires an advert panel and three
 * navigation buttons, then calls LoadInfo. LoadInfo requests the data on a new thread and posts
 * the view updates back through a Handler. The complexs field is written by the worker thread
 * before the post, so the posted Runnable reads the fetched list. The dialog is dismissed only
 * inside that posted Runnable.
 */
package com.evrelia.ivehicle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.ComplexKY;

import java.util.List;

/**
 * 综合统计界面：显示当日与本周的车辆在线情况
 */
public class ComplexKYActivity extends Activity {

    /**
     * Stays null if the ProgressDialog constructor throws in showProgressDialog; the check before
     * dismiss allows for that.
     */
    private ProgressDialog progressDialog;
    private IMonitorApp app;
    /**
     * Null until the worker thread assigns the server result; a null or empty result leaves every
     * view with its layout text.
     */
    private List<ComplexKY> complexs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.complex_ky);
		// Shown before the fetch starts so the dialog covers the whole request; it cannot be
		// cancelled by the user.
		showProgressDialog();
		app = (IMonitorApp) getApplication();

		//广告图片，点击后在浏览器中打开广告链接
		LinearLayout adInfo = (LinearLayout) this.findViewById(R.id.adInfo);
		adInfo.setBackgroundDrawable(app.adpic);
		adInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String adurl = app.adaddress;
				// An empty advert address makes the panel click do nothing.
				if (!"".equals(adurl)) {
					Uri uriUrl = Uri.parse(adurl);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
            }
		});

		//我的爱车
		Button btnLove = (Button) this.findViewById(R.id.btnLove);
		btnLove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ComplexKYActivity.this,ReportNewActivity.class);
				//suid 为空表示未选择车辆
				intent.putExtra("suid", "");
				intent.putExtra("vname", "");
				startActivity(intent);
				// Each navigation button finishes this screen after starting the next one, so this
				// screen is no longer on the back stack.
				finish();
			}
		});

		//车队管理
		Button btnVehicle = (Button) this.findViewById(R.id.btnVehicle);
		btnVehicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ComplexKYActivity.this,VehicleTabActivity.class);
				intent.putExtra("tabNum", 0);
				startActivity(intent);
				finish();
			}
		});

		//设置
		Button btnSet = (Button) this.findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ComplexKYActivity.this,SetInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// LoadInfo fetches on a worker thread and dismisses the dialog once the figures are shown.
		LoadInfo();
	}



    /**
     * 加载数据
     */
    private void LoadInfo() {
		// The request runs on a worker thread; the views are filled, and the dialog dismissed, on
		// the main thread through this Handler.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Integer.parseInt throws NumberFormatException if app.sgid is not a decimal integer, which
				// ends the worker thread.
				complexs = ServerInterface.getComplexKYInfo(app.phone, Integer.parseInt(app.sgid), app.handleraddress);
				handler.post(new Runnable() {
					public void run() {
						if(complexs!=null&&complexs.size()>0)
						{
							// Each element writes the same views, so with several entries the
							// counts show the last entry's values. The two titles gain one suffix
							// per entry: with two entries whose rates are a and b, the day title
							// becomes its layout text + "(在线率：a)(在线率：b)".
							for(int i=0;i<complexs.size();i++)
							{
								ComplexKY cpx = complexs.get(i);
								//当日统计
								TextView tvsrwsztitle = (TextView) findViewById(R.id.tvstitle);
								// The rate is appended to whatever text the title already holds
								// rather than replacing it.
								tvsrwsztitle.setText(tvsrwsztitle.getText()+"(在线率："+cpx.getSonlp()+")");
				
								TextView tvsrwzs1 = (TextView) findViewById(R.id.tvsrwzs1);
								tvsrwzs1.setText(cpx.getSintotal());
				
				
								TextView tvonLine1 = (TextView) findViewById(R.id.tvonLine1);
								tvonLine1.setText(cpx.getSonline() );
								TextView tvnoLine1 = (TextView) findViewById(R.id.tvonLine2);
								tvnoLine1.setText(cpx.getSnotline() );
								// All four clickable counts open the same download list with type
								// 1; unlike the navigation buttons, this screen is not finished,
								// so Back returns here.
								tvnoLine1.setOnClickListener(new View.OnClickListener() {
					
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(ComplexKYActivity.this,VehicleListDownloadActivity.class);
										intent.putExtra("type", 1);
										startActivity(intent);
									}
								});
								TextView tvsstop1 = (TextView) findViewById(R.id.SInp1);
								tvsstop1.setText(cpx.getSstop());
								tvsstop1.setOnClickListener(new View.OnClickListener() {
					
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(ComplexKYActivity.this,VehicleListDownloadActivity.class);
										intent.putExtra("type", 1);
										startActivity(intent);
									}
								});
				
				
								//本周统计
								TextView tvweek = (TextView) findViewById(R.id.tvweek);
								tvweek.setText(tvweek.getText()+"(在线率："+cpx.getWonlp()+")");
								TextView tvwin1 = (TextView) findViewById(R.id.tvWin1);
								tvwin1.setText(cpx.getWintotal());
				
								TextView tvwonl = (TextView) findViewById(R.id.tvwonl1);
								tvwonl.setText(cpx.getWonline());
								TextView tvwnol = (TextView) findViewById(R.id.tvnoLine1);
								tvwnol.setText(cpx.getWnotline());
								tvwnol.setOnClickListener(new View.OnClickListener() {
					
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(ComplexKYActivity.this,VehicleListDownloadActivity.class);
										intent.putExtra("type", 1);
										startActivity(intent);
									}
								});
								TextView tvwstop1 = (TextView) findViewById(R.id.tvwzxl1);
								tvwstop1.setText(cpx.getWstop());
								tvwstop1.setOnClickListener(new View.OnClickListener() {
					
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(ComplexKYActivity.this,VehicleListDownloadActivity.class);
										intent.putExtra("type", 1);
										startActivity(intent);
									}
								});
							}
						}
						// Covers both a dialog that was never created and one whose show call
						// failed.
						if ((progressDialog != null) && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
			}
		});
		thread.start();
	}
	
	/**
     * 显示加载进度对话框
     */
	private void showProgressDialog() {
		// Any exception while building or showing the dialog is logged and swallowed so onCreate
		// continues; progressDialog may then be null or not showing.
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("数据加載中...");
			progressDialog.show();
		} catch (Exception e) {
			Log.e("ComplexKYActivity", "showProgressDialog failed", e);
		}
	}
}
