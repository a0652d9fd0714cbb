/*
 * Supplies the shared frame for the app's map screens: a title-less layout with an ad banner, back
 * button, top bar and a four-tab footer. It also provides helpers to inflate a screen's own
 * content, show toasts, alerts and a progress dialog, and check the network. The footer reads the
 * application's footType to highlight the current tab; tapping another tab records its number
 * there, opens that screen and finishes this one. Exiting uses an "ExitApp" broadcast that each
 * instance registers for in onResume, so one screen can close the others.
 */
package com.evrelia.ivehicle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapActivity;
import com.evrelia.ivehicle.dto.VehicleInfo;

public class BaseActivity extends MapActivity {
	/**
	 * Set in onCreate from the application object; holds the banner image and link and the
	 * footType shared across screens.
	 */
	public IMonitorApp app = null;

	public Button backBtn; // 返回键
	public TextView txtTop; // 顶部标题内容

	private LinearLayout adInfo; // 顶部Banner的容器
	/**
	 * Holds only the most recent dialog created by showProgressDialog.
	 */
	private ProgressDialog progressDialog; // 加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.active_base);

		app = (IMonitorApp) getApplication();

		adInfo = (LinearLayout) findViewById(R.id.adInfo);
		adInfo.setBackgroundDrawable(app.adpic);

		adInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String adurl = app.adaddress;

				// An empty address leaves the banner inert; otherwise the link opens in whichever
				// app handles ACTION_VIEW for that URI.
				if (!"".equals(adurl)) {
					Uri uriUrl = Uri.parse(adurl);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
							uriUrl);
					startActivity(launchBrowser);
				}
			}
		});

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtTop = (TextView) findViewById(R.id.txttop);

		// 车辆按钮及内容
		Button btnVehicle = (Button) findViewById(R.id.btnVehicle);
		LinearLayout layoutVehicle = (LinearLayout) findViewById(R.id.layout_Vehicle);
		// footType 1 marks this tab as current: it gets the selected images and no click listener,
		// so tapping it does nothing. Tabs 2 to 4 follow the same pattern.
		if (app.footType == 1) {
			btnVehicle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu011));
			layoutVehicle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu011_bg));
		} else {
			btnVehicle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btnmenuvehicle_selector));

			btnVehicle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this,
							VehicleTabActivity.class);
					intent.putExtra("tabNum", 0);
					startActivity(intent);
					// Recorded in the shared application object so the next screen built on this
					// class highlights this tab.
					app.footType = 1;
					finish();
				}
			});
		}

		Button btnLove = (Button) findViewById(R.id.btnLove);
		LinearLayout layoutLove = (LinearLayout) findViewById(R.id.layout_Love);
		if (app.footType == 2) {
			btnLove.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu021));
			layoutLove.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu021_bg));
		} else {
			btnLove.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btnmenulove_selector));
			btnLove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this,
							ReportNewActivity.class);
					intent.putExtra("suid", "");
					intent.putExtra("vname", "");
					startActivity(intent);
					app.footType = 2;
					finish();
				}
			});
		}

		// 综合按钮及内容
		Button btnMan = (Button) findViewById(R.id.btnMan);
		LinearLayout layoutMan = (LinearLayout) findViewById(R.id.layout_Man);
		if (app.footType == 3) {
			btnMan.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu031));
			layoutMan.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu031_bg));
		} else {
			btnMan.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btnmenuman_selector));
			btnMan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, ComplexActivity.class);
					startActivity(intent);
					app.footType = 3;
					finish();
				}
			});
		}

		// 设置按钮及内容
		Button btnSet = (Button) findViewById(R.id.btnSet);
		LinearLayout layoutSet = (LinearLayout) findViewById(R.id.layout_Set);
		if (app.footType == 4) {
			btnSet.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu041));
			layoutSet.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu041_bg));
		} else {
			btnSet.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btnmenuset_selector));
			btnSet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, SetInfoActivity.class);
					startActivity(intent);
					app.footType = 4;
					finish();
				}
			});
		}

	}

	/** 设置主体内容 */
	public void baseSetContentView(int layoutResId) {
		// Adds the inflated view to the content container. With a null parent the layout root's
		// own layout parameters are not applied, and each call appends another view rather than
		// replacing the last.
		LinearLayout llContent = (LinearLayout) findViewById(R.id.content);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResId, null);
		llContent.addView(v);
	}

	/** 显示广告条 */
	public void showAdInfo() {
		adInfo.setVisibility(View.VISIBLE);
	}

	/** 隐藏广告条 */
	public void hideAdInfo() {
		adInfo.setVisibility(View.GONE);
	}

	/** 设置顶部目录条 */
	public void setTopBar(int status) {
		// status is a View visibility value such as View.VISIBLE or View.GONE.
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top);
		topBar.setVisibility(status);
	}

	/** 设置底部导航条 */
	public void setFootBar(int status) {
		// Takes the same visibility values as setTopBar.
		LinearLayout footBar = (LinearLayout) findViewById(R.id.foot);
		footBar.setVisibility(status);
	}

	/** 隐藏软键盘 */
	public void HideEdit(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window the given field is attached to; flag 0 requests no
		// special conditions.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 创建选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the ones onOptionsItemSelected checks.
		menu.add(Menu.NONE, 1, 1, "网络设置");
		menu.add(Menu.NONE, 2, 2, "退出程序");
		return super.onCreateOptionsMenu(menu);
	}

	/** 点击选项菜单 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Intent intent = null;

			// 根据系统版本动态调整
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				// Above API 10 the public wireless settings action is used; older systems open the
				// settings app's WirelessSettings screen by explicit component.
				intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName comp = new ComponentName(
						"com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_VIEW);
			}
			this.startActivity(intent);
		} else if (item.getItemId() == 2) {
			alertMyFinish();
		}
		// Returns true for every item, including ids this menu did not add.
		return true;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		this.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Finishes its activity on any broadcast matching the "ExitApp" filter registered in onResume.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(broadcastReceiver);
	}

	/** 全局退出其他Activity */
	protected void myExit() {
		Intent intent = new Intent();
		// The broadcast is sent before finishing so other registered screens close too;
		// super.finish is called directly, bypassing any finish override in a subclass.
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * 车辆定位：有定位数据时在地图上显示该车辆，否则提示。vi 为 null 表示查询失败，
	 * 网络检查只决定提示内容。
	 */
	public void showPosition(VehicleInfo vi) {
		if(vi != null) {
			// The casts truncate toward zero, so both coordinates must be at least 1 to pass. A
			// latitude of 39.9 becomes 39 and the map opens, while 0.5 becomes 0 and -33.8 becomes
			// -33, and either gives the no-data toast.
			if((int)vi.getLastlat() > 0 && (int)vi.getLastlon() > 0) {
				Intent i = new Intent();
				i.setClass(this, PositionActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("vehicleinfo", vi);
				i.putExtras(mBundle);
				startActivity(i);
			} else
				toast("无定位数据！");
		} else {
			if(!checkNet(this))
				toast("无法连接网络，请检查网络设置！");
			else
				toast("无法定位，请重试！");
		}
	}

	/** Toast提示 */
	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/** Alert提示 */
	public void alert(String message, final boolean flag, final boolean finishFlg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so OK is the only way out. If flag is set, OK opens the downloadurl
		// string resource in a viewer; if finishFlg is set, it then closes this screen.
		builder.setTitle("提示").setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (flag) {
							Uri uri = Uri.parse(getText(R.string.downloadurl)
									.toString());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}

						if (finishFlg) {
							finish();
						}
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public void alert(String message, boolean flag) {
		// This two-argument form never finishes the activity.
		alert(message, flag, false);
	}

	/** 检测 网络是否连接 */
	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null service is treated as no network, as is any exception thrown here.
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// True only if an active network exists and reports itself available; whether it
				// is connected is not checked.
				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void alertMyFinish() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Unlike alert this dialog is cancelable: back or Cancel just dismisses it, and Exit calls
		// myExit.
		builder.setTitle("提示")
				.setMessage("是否退出应用程序？")
				.setCancelable(true)
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								myExit();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/** 显示加载框 */
	public void showProgressDialog(String msg) {
		try {
			// Each call builds a new dialog and overwrites the field; failures while showing are
			// logged and ignored.
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(msg);
			progressDialog.show();
		} catch (Exception e) {
			Log.e("BaseActivity", "showProgressDialog failed", e);
		}
	}

	/** 显示"数据加載中..."的加载框 */
	public void showProgressDialog() {
		showProgressDialog("数据加載中...");
	}

	/** 关闭加载框 */
	public void closeProgressDialog() {
		// Does nothing if no dialog was shown or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
