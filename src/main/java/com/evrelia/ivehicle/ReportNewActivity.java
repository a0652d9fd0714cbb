/*
 * Shows a menu of operations reports for either one vehicle or the whole account, using the
 * vehicle id and name passed in the launching Intent. Five buttons open ReportListActivity with
 * the same id and name and a flag string that picks the report. The position button looks up the
 * single vehicle on a worker thread and shows it through showPosition, or opens
 * PositionListActivity when no vehicle id was given. An empty id also decides whether the back
 * button and foot bar appear and what the back key does.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.VehicleInfo;

public class ReportNewActivity extends BaseActivity {
	/**
	 * Vehicle id from the Intent. An empty string means no single vehicle is selected, which
	 * changes the back button, foot bar, position button and back key below.
	 */
	private String suid;
	private String vname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(View.VISIBLE);
		setFootBar(View.VISIBLE);
		baseSetContentView(R.layout.reportnewlist);
		showAdInfo();
		
		suid = getIntent().getStringExtra("suid");
		vname = getIntent().getStringExtra("vname");
		
		// The title is the company name from the app object followed by a fixed suffix.
		txtTop.setText(app.companyname + "营运报表");
		
		// For the qy resource type the title is enlarged and stretched to fill the top bar.
		if(app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
			txtTop.setTextSize(20);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			txtTop.setLayoutParams(params);
		}
		
		// The back button is hidden only when no vehicle id was given and the resource type is not
		// yg. With a vehicle id the foot bar is removed (GONE), so it takes no layout space.
		if(suid.equals("") && !app.resourcetype.equals(IMonitorApp.ResourceType.yg.toString()))
			backBtn.setVisibility(View.INVISIBLE);
		else {
			backBtn.setVisibility(View.VISIBLE);
			if(!suid.equals(""))
				setFootBar(View.GONE);
		}
		
		Button btnpljs = (Button) findViewById(R.id.rptpljs);
		btnpljs.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ReportNewActivity.this, ReportListActivity.class);
				i.putExtra("suid", suid);
				i.putExtra("vname", vname);
				// The report buttons differ only in this flag: rptpljs sends "1", rptdzld "2",
				// rptspeed "3", rptwztj "4" and rptlctj "5".
				i.putExtra("flag", "1");
				ReportNewActivity.this.startActivity(i);
			}
		});
		
		Button btnlctj = (Button) findViewById(R.id.rptlctj);
		btnlctj.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ReportNewActivity.this, ReportListActivity.class);
				i.putExtra("suid", suid);
				i.putExtra("vname", vname);
				i.putExtra("flag", "5");
				ReportNewActivity.this.startActivity(i);
			}
		});
		
		Button btndzld = (Button) findViewById(R.id.rptdzld);
		btndzld.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ReportNewActivity.this, ReportListActivity.class);
				i.putExtra("suid", suid);
				i.putExtra("vname", vname);
				i.putExtra("flag", "2");
				ReportNewActivity.this.startActivity(i);
			}
		});
		
		//超速报警
		Button btncsbj = (Button) findViewById(R.id.rptspeed);
		btncsbj.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ReportNewActivity.this, ReportListActivity.class);
				i.putExtra("suid", suid);
				i.putExtra("vname", vname);
				i.putExtra("flag", "3");
				ReportNewActivity.this.startActivity(i);
			}
		});
		
		//违章统计
		Button btnwzxx = (Button) findViewById(R.id.rptwztj);
		btnwzxx.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ReportNewActivity.this, ReportListActivity.class);
				i.putExtra("suid", suid);
				i.putExtra("vname", vname);
				i.putExtra("flag", "4");
				ReportNewActivity.this.startActivity(i);
			}
		});
		
		//车辆定位
		Button btncldw = (Button) findViewById(R.id.rptcldw);
		btncldw.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// With a vehicle id, only that vehicle's position is fetched and shown. Without
				// one, the full position list opens instead.
				if(!suid.equals("")) {
					// The lookup runs on a worker thread; its answer is shown on the main thread
					// through this Handler.
					final Handler handler = new Handler();
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// The server call runs on the worker thread. Its result is handed to
							// showPosition on the main thread.
							final VehicleInfo vi = ServerInterface.getVehicleInfo(app.phone, suid, app.handleraddress);
							handler.post(new Runnable() {
								public void run() {
									showPosition(vi);
								}
							});
						}
					});
					thread.start();
				} else {
					Intent i = new Intent();
		    		i.setClass(ReportNewActivity.this, PositionListActivity.class);
		    		ReportNewActivity.this.startActivity(i);
		    	}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;   
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Under the qy resource type with no vehicle id, the back key is consumed and
			// alertMyFinish is asked instead of closing the screen. Every other key, and back in
			// other cases, goes to the default handling.
			if(app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString()) && suid.equals("")) {
				alertMyFinish();
				return true;
			} else
				result = super.onKeyDown(keyCode, event);
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

}
