/*
 * Shows the track points of one vehicle for a single chosen day. The date on btnSearchStart, which
 * starts as today or as the stime extra, becomes a whole-day time range.
 * ServerInterface.getTrackList fetches the points on a worker thread, and a Handler binds the
 * result to the ListView on the main thread. mYear, mMonth and mDay hold the selected date and are
 * shared by setDateTime, the date dialog and the button label. Tapping a row opens
 * TrackInfoActivity with that row's gpstime and the full fetched list.
 */
package com.evrelia.ivehicle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.TrackInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackListActivity extends BaseActivity {
	private ListView mylist = null;
	private TextView txtCarNo;
	private String suid;
	private String vname;
	private Button btnSearchStart;
	private String stime;
	private Button btnSearch;
	/**
	 * Written by the worker thread in SearchTrack, then read on the main thread by BindTrack and
	 * the row click handler; it holds the latest search result.
	 */
	private List<TrackInfo> lst = null;
	private int mYear;
	/**
	 * Zero-based like Calendar and DatePicker; updateDateDisplay adds 1 for display.
	 */
	private int mMonth;
	private int mDay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(View.VISIBLE);
		baseSetContentView(R.layout.tracklist);
		showAdInfo();
		this.suid = getIntent().getStringExtra("suid");
		this.vname = getIntent().getStringExtra("vname");
		this.stime = getIntent().getStringExtra("stime");
		this.txtCarNo = (TextView)findViewById(R.id.txtSearchCar);
		txtCarNo.setText(vname);
		
		txtTop.setTextSize(20);
	   	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	   			RelativeLayout.LayoutParams.FILL_PARENT,
	   			RelativeLayout.LayoutParams.FILL_PARENT);
	   	txtTop.setLayoutParams(params);
	   	txtTop.setText("轨迹列表");
		mylist = (ListView) findViewById(R.id.mylist2);
		btnSearchStart = (Button)findViewById(R.id.btnSearchStart);
		btnSearchStart.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The message reaches dateandtimeHandler, which calls showDialog(1), so
				// onCreateDialog and onPrepareDialog build and refresh the date picker.
				Message msg = new Message();
	 			dateandtimeHandler.sendMessage(msg);
			}
		});
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The search date is read from this button's label, so an empty label blocks the
				// search.
				if(btnSearchStart.getText().toString().equals("")){
					alert("请输入日期", false, "查询条件错误");	
				} else {
					SearchData();
				}
			}
		});
		
		// Must run after btnSearchStart is found, because updateDateDisplay writes to it; the
		// automatic first search uses the date set here.
		this.setDateTime();
		if (!vname.equals("")){
			SearchData();
		}
	}
	
	private void SearchData(){
		showProgressDialog("查询中，请稍等...");
		// Created on the main thread, so the posted BindTrack and closeProgressDialog touch views
		// only there. An exception in SearchTrack is only printed, and binding still runs; a null
		// lst falls into the empty branch.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SearchTrack();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						try {
							BindTrack();
						} catch (Exception e) {
							e.printStackTrace();
						}
						closeProgressDialog();
					}
				});
			}

		});
		thread.start();
	}
	
	private void SearchTrack(){
		// A label "Y-MM-DD" yields the range "Y-MM-DD 00:00:00" to "Y-MM-DD 23:59:59", covering
		// the whole day.
		String stime = this.btnSearchStart.getText().toString() + " 00:00:00";
		String etime = this.btnSearchStart.getText().toString() + " 23:59:59";
		lst = ServerInterface.getTrackList(app.phone, suid, app.handleraddress, stime, etime);	    
	}
	
 	private void BindTrack(){
		if (lst != null && lst.size() > 0){
 			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
 			for (int i = 0; i < lst.size(); i++) {
 				TrackInfo trackInfo = lst.get(i);
				Map<String, Object> listItem = new HashMap<String, Object>();
	  			// The underline tag makes the time look like a link; Spanned.toString in the click
	  			// handler returns the text without the tag.
	  			listItem.put("gpstime", Html.fromHtml("<u>" + trackInfo.getGpstime() + "</u>"));
	  			listItem.put("speed", trackInfo.getSpeed()); 
	 	 	    listItems.add(listItem);
 			 }
			mylist.setAdapter(BindData(listItems, R.layout.stopitemlist, new String[]{ "gpstime", "speed"}, 
					new int[]{R.id.txt_dzld_dangerdate,R.id.txt_dzld_dangernum}));
			mylist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				   ListView listView = (ListView)parent;
				   // SimpleAdapter returns the map stored in listItems, and each was built as a
				   // HashMap, so the cast holds.
				   HashMap<String, Object> data= (HashMap<String, Object>) listView.getItemAtPosition(position);
				   Intent intent=new Intent();
				   intent.setClass(TrackListActivity.this, TrackInfoActivity.class);
				   intent.putExtra("gpstime", data.get("gpstime").toString());
				   intent.putExtra("vname", vname);
				   Bundle mBundle = new Bundle();
				   // The whole result list is passed, not just the tapped row; the list object
				   // itself must be Serializable for this cast.
				   mBundle.putSerializable("trackintolist", (Serializable) lst);
				   intent.putExtras(mBundle);
				   TrackListActivity.this.startActivity(intent);
				}
			});
			this.closeProgressDialog();
		} else {
			// Binding an empty adapter clears rows from a previous search; the keys don't matter
			// because there are no items.
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			mylist.setAdapter(BindData(listItems, R.layout.stopitemlist, new String[]{ "dangertime", "dangernum"}, 
					new int[]{R.id.txt_dzld_dangerdate,R.id.txt_dzld_dangernum}));
			// Separates the no-network case from a genuinely empty result so the toast names the
			// right cause.
			if(!checkNet(this)){				
				this.toast("无法连接网络，请检查网络设置！");
			} else {				
				this.toast("没有查询到任何数据！");
			}
			this.closeProgressDialog();
		}
 	}
 	
 	private SimpleAdapter BindData(List<Map<String, Object>> listItems, int item, String[] s, int[] i){
		return new SimpleAdapter(this, listItems,item, s, i);
 	}

	
	
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs on the
	 * main thread, where dialogs can be shown.
	 */
	Handler dateandtimeHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	TrackListActivity.this.showDialog(1);
	    }
	};

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// stime must be dash-separated numbers in year, month, day order; month parts 7 and 09
		// give mMonth 6 and mDay 9.
		if (stime != null && !stime.equals("")){
			mYear = Integer.parseInt(stime.split("-")[0]);
			mMonth = Integer.parseInt(stime.split("-")[1])-1;
			mDay = Integer.parseInt(stime.split("-")[2]);
		}
		
		updateDateDisplay();
	}
	
	private void updateDateDisplay() {
		// Pads month and day to two digits (mMonth 2, mDay 5 gives "-03-05"), matching the format
		// that SearchTrack appends times to.
		btnSearchStart.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Picking a date only updates the fields and the label; the list is refreshed only when
		// btnSearch is pressed.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	private void alert(String message, final boolean finishFlg, String title) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// When finishFlg is true, confirming also closes the activity; the only
						// call here passes false, so the dialog just closes.
						if (finishFlg) {
							TrackListActivity.this.finish();
						}
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored because this activity only requests id 1. The Activity caches the
		// created dialog, so onPrepareDialog resets the date on each show.
		return new MyDatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		MyDatePickerDialog d = (MyDatePickerDialog) dialog;
		d.updateDate(mYear, mMonth, mDay);
		// Finds the DatePicker inside the dialog's window, then makes the third child of its first
		// child visible when that child exists.
		DatePicker dp =  findDatePicker((ViewGroup) d.getWindow().getDecorView());
	    if (((ViewGroup) dp.getChildAt(0)).getChildAt(2) != null)
	    	((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
	}
	
	/**
	 * A depth-first search that returns the first DatePicker found, or null when the group is null
	 * or contains none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		   if (group != null) {
		      for (int i = 0, j = group.getChildCount(); i < j; i++) {
		         View child = group.getChildAt(i);
		         if (child instanceof DatePicker) {
		            return (DatePicker) child;
		         } else if (child instanceof ViewGroup) {
		            DatePicker result = findDatePicker((ViewGroup) child);
		            if (result != null)
		               return result;
		         }
		      }
		   }
		   return null;
    }
	
}
