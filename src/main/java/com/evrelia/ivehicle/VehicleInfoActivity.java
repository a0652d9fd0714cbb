/*
 * Shows one vehicle's details, fetched from the server by the suid extra, and lets the user follow
 * or unfollow it and jump to its position, track list, SMS, phone call or reports. onCreate wires
 * the buttons, shows a progress dialog and starts processData. Its worker thread fetches the
 * VehicleInfo and posts back to the UI thread to fill the texts, read the follow flag and close
 * the dialog. The follow flag lives in a local SQLite table keyed by phone, group and suid:
 * queryLove reads it, saveLove updates or inserts it, and showLove keeps the button in step. Until
 * the fetch succeeds vehicleinfo is null, and the follow, SMS and call buttons ignore taps.
 */
package com.evrelia.ivehicle;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.ivehicle.dao.DBHelper;
import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.VehicleInfo;

/**
 * 车辆详情：车辆信息、关注/取消关注，以及定位、轨迹、短信、电话和报表
 */
public class VehicleInfoActivity extends BaseActivity {
	/**
	 * Vehicle id from the launching intent; it keys both the server request and the local follow
	 * row.
	 */
	private String suid;
	/**
	 * Null until processData's callback stores a successful result; the button handlers check it
	 * before use.
	 */
	private VehicleInfo vehicleinfo = null;
	private Button btnLove;
	/**
	 * Cached follow flag (1 followed, 0 not), which showLove renders and the follow button
	 * toggles.
	 */
	private int isDisplay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(View.VISIBLE);
		baseSetContentView(R.layout.vehicleinfo);
		showAdInfo();
		txtTop.setText("车辆信息");

		suid = getIntent().getStringExtra("suid");

		// 关注按钮在主体内容中查找，底部导航中也有同名按钮
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		btnLove = (Button) content.findViewById(R.id.btnLove);
		btnLove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the flag: 1 becomes 0, and any other value becomes 1.
				if (vehicleinfo != null)
					saveLove(isDisplay == 1 ? 0 : 1);
			}
		});

		Button btnCarPosition = (Button) findViewById(R.id.btnCarPosition);
		btnCarPosition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes vehicleinfo as it stands, which is null while the details are still
				// loading.
				showPosition(vehicleinfo);
			}
		});

		Button btngj = (Button) findViewById(R.id.btngj);
		btngj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(VehicleInfoActivity.this, TrackListActivity.class);
				i.putExtra("suid", suid);
				// getVname gives an empty name while the details have not arrived.
				i.putExtra("vname", getVname());
				i.putExtra("stime", "");
				startActivity(i);
			}
		});

		Button btnMessage = (Button) findViewById(R.id.btnMessage);
		btnMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vehicleinfo != null)
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + vehicleinfo.getPhone())));
			}
		});

		Button btnCall = (Button) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vehicleinfo != null)
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + vehicleinfo.getPhone())));
			}
		});

		Button btnReport = (Button) findViewById(R.id.btnReport);
		btnReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(VehicleInfoActivity.this, ReportNewActivity.class);
				i.putExtra("suid", suid);
				i.putExtra("vname", getVname());
				startActivity(i);
			}
		});

		// The dialog is closed in processData's posted callback on every outcome.
		showProgressDialog("数据加載中...");
		processData();
	}

	private String getVname() {
		return vehicleinfo != null ? vehicleinfo.getVname() : "";
	}

	private void processData() {
		// Created on the UI thread so that its posted callback runs there, where views may be
		// touched.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread. The callback treats a null result as a network problem
				// when checkNet reports no connection, and otherwise as missing vehicle data.
				final VehicleInfo vi = ServerInterface.getVehicleInfo(app.phone, suid, app.handleraddress);
				handler.post(new Runnable() {
					public void run() {
						vehicleinfo = vi;
						if (vi != null) {
							((TextView) findViewById(R.id.txtVname)).setText(vi.getVname());
							((TextView) findViewById(R.id.txtPhone)).setText(vi.getPhone());
							((TextView) findViewById(R.id.taxiMileage)).setText(vi.getLastmileage());
							((TextView) findViewById(R.id.txtLastTime)).setText(vi.getLasttime());
							((TextView) findViewById(R.id.taxiLocation)).setText(vi.getLastaddress());
							// The follow state is read only after a successful fetch, so the
							// button keeps its layout look when loading fails.
							isDisplay = queryLove();
							showLove();
						} else if (!checkNet(VehicleInfoActivity.this)) {
							toast("无法连接网络，请检查网络设置！");
						} else {
							toast("无车辆信息！");
						}
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}

	// 读取本地关注状态：1 关注，0 未关注
	private int queryLove() {
		int result = 0;
		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor cursor = db.query("vehicleinfo", new String[] { "isDisplay" },
				"phone=? and sgid=? and suid=?", new String[] { app.phone, app.groupidn, suid },
				null, null, null);
		// Only the first matching row is read; with no row the vehicle counts as not followed (0).
		if (cursor.moveToNext())
			result = cursor.getInt(cursor.getColumnIndex("isDisplay"));
		cursor.close();
		db.close();
		return result;
	}

	// 保存关注状态
	private void saveLove(int display) {
		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase db = dbh.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("vname", vehicleinfo.getVname());
		cv.put("isDisplay", display);
		String[] args = new String[] { app.phone, app.groupidn, suid };
		// Tries an update first. If no row matched, the key columns are added to the same values
		// and a new row is inserted. For example, the first follow of a vehicle updates 0 rows and
		// inserts one with isDisplay 1.
		if (db.update("vehicleinfo", cv, "phone=? and sgid=? and suid=?", args) == 0) {
			cv.put("phone", app.phone);
			cv.put("sgid", app.groupidn);
			cv.put("suid", suid);
			db.insert("vehicleinfo", null, cv);
		}
		db.close();
		// The cached flag changes only after the write, so the button shows the stored state.
		isDisplay = display;
		showLove();
	}

	private void showLove() {
		// Both the background and the label follow isDisplay; only 1 counts as followed.
		btnLove.setBackgroundResource(isDisplay == 1 ? R.drawable.btnlove2_selector
				: R.drawable.btnlove_selector);
		btnLove.setText(isDisplay == 1 ? "取消关注" : "关注");
	}
}
