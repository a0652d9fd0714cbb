/*
 * Shows one of six server-backed reports, chosen by the numeric "flag" extra, as lists or as a
 * track on a map, filtered by date buttons and a vehicle name field. onCreate lays out the panel
 * for that report. SearchData then runs the matching Search method on a worker thread, which
 * stores ServerInterface results in lst1–lst5, carLists or trackInfo. It posts the matching Bind
 * method to the UI thread, which turns those results into adapters or overlays and closes the
 * progress dialog. The LoadMore methods append to the row lists a Bind method built, and reuse
 * recordcount to decide when to drop the footer. The date buttons keep their state in
 * mYear/mMonth/mDay and mEYear/mEMonth/mEDay, which the picker listeners may move together.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.DangerRunList;
import com.evrelia.ivehicle.dto.LineItemizedOverlay;
import com.evrelia.ivehicle.dto.MileageInfoList;
import com.evrelia.ivehicle.dto.OnlineInfoList;
import com.evrelia.ivehicle.dto.SpeedCarInfo;
import com.evrelia.ivehicle.dto.SpeedInfoList;
import com.evrelia.ivehicle.dto.TrackInfo;
import com.evrelia.ivehicle.dto.VolicatInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves exactly one report, fixed by iReport in onCreate, so fields for the other
 * reports stay null.
 */
public class ReportListActivity extends BaseActivity {

	View mPopView = null;	
	/**
	 * Found in onCreate from R.id.bmapView; report 6 clears and refills its overlays on every
	 * bind.
	 */
	MapView mMapView = null;
	
    private TextView lblSearchDate;
    private EditText txtCarNo;
    private Button btnSearchStart; 
    private Button btnSearchEnd; 
    private Button btnSearch;
    private Button btnNext = null;
    /**
     * Each report shows one of these panels. onCreate first shows linearreport1 and hides the
     * rest, so report 1 relies on that default and the other branches switch panels themselves.
     */
    private LinearLayout linearreport1,linearreport2,linearreport3,linearreport4,linearreport5,linearreport6;
    /**
     * Reset to 1 by SearchData, set to 2 after a non-empty bind, and raised by one on each
     * LoadMore call.
     */
    private int pageindex = 1;
    /**
     * Total row count taken from the first row of a list result. The LoadMore methods compare the
     * list size with it to decide when the footer goes.
     */
    private int recordcount = 0;
    
    /**
     * Footer inflated from R.layout.moreinfo with btnNext, only for reports 1, 3 and 5; for the
     * other reports it stays null.
     */
    private View viewMore = null;

	/**
	 * Group rows for report 1. Each map holds "stime" and "speedcount", matching the keys given to
	 * the expandable adapter.
	 */
	private List<Map<String, Object>> listItems1 = null;
	private SimpleExpandableListAdapter simpleAdapter1 = null;
	/**
	 * Child rows for report 1, one list per group, at the same index as the group in listItems1.
	 */
	private List<List<Map<String, Object>>> subListItems1 = null;
	
	private List<Map<String, Object>> listItems3 = null;
	private SimpleExpandableListAdapter simpleAdapter3 = null;
	private List<List<Map<String, Object>>> subListItems3 = null;
	
	/**
	 * Rows for report 5, keyed "stime" and "mileage", shared by BindMileage and LoadMore5.
	 */
	private List<Map<String, Object>> listItems5;
	private NewAdapter simpleAdapter5 = null;
    /**
     * Built empty in onCreate for report 6, then replaced by setPoint or BindTrack on each search;
     * its center is used to place the map.
     */
    private LineItemizedOverlay overlay = null;
    /**
     * Comma-separated longitude and latitude lists copied from trackInfo. setPoint pairs them by
     * position.
     */
    private String lons=null,lats=null;
	
    /**
     * Taken from the "suid" extra. Only the violation and track queries use it in place of the
     * group fields on app.
     */
    private String suid;
    /**
     * Vehicle name handed to detail screens by the stop and mileage click handlers. It starts as
     * the "vname" extra and is reset from txtCarNo each time SearchData runs.
     */
    private String searchVName;
    
    /**
     * Parsed from the "flag" extra in onCreate. Values 1 to 6 pick the report; 0 is checked only
     * by the date display code, which then shows year and month without a day.
     */
    private int iReport = 1;
    ExpandableListView mylist1=null;
    /**
     * Report 1 result written on the worker thread by SearchOnline or LoadMore1 and read on the UI
     * thread by the posted code.
     */
    List<OnlineInfoList> lst1 = null;
    // The vehicles of each day in lst1 or lst3, fetched with them on the worker thread.
    List<List<SpeedCarInfo>> carLists = null;
    
    List<DangerRunList> lst2 = null;
    ListView mylist2=null;
    
    List<SpeedInfoList> lst3=null;
    ExpandableListView mylist3=null;
    
    List<VolicatInfo> lst4=null;
    ListView mylist4=null;
    
    List<MileageInfoList> lst5=null;
    ListView mylist5=null;
    
    /**
     * Report 6 result; null after a failed or empty query, which sends BindTrack to its empty-map
     * branch.
     */
    TrackInfo trackInfo=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBar(View.VISIBLE);
        baseSetContentView(R.layout.reportlist);
        
        showAdInfo();
        
        Intent intent = getIntent();
    	suid = intent.getStringExtra("suid");
    	String vname=intent.getStringExtra("vname");
    	searchVName=vname;
    	
    	// Integer.parseInt throws NumberFormatException when the extra is missing or not a number,
    	// so every caller must pass "flag".
    	iReport = Integer.parseInt(intent.getStringExtra("flag"));	
    	 
        txtTop.setTextSize(20);
        txtTop.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        
    	// The map manager lives on app, so it is created and initialized once and later activities
    	// reuse it. Each onCreate starts it before handing it to initMapActivity, and onPause and
    	// onResume stop and start it again.
    	if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new IMonitorApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		// Start from a known state: panel 1 visible and the rest gone. Each report branch below
		// then switches to its own panel.
		linearreport1=(LinearLayout)findViewById(R.id.linearreport1);
		linearreport1.setVisibility(View.VISIBLE);
		linearreport2=(LinearLayout)findViewById(R.id.linearreport2);
		linearreport2.setVisibility(View.GONE);
		linearreport3=(LinearLayout)findViewById(R.id.linearreport3);
		linearreport3.setVisibility(View.GONE);
		linearreport4=(LinearLayout)findViewById(R.id.linearreport4);
		linearreport4.setVisibility(View.GONE);
		linearreport5=(LinearLayout)findViewById(R.id.linearreport5);
		linearreport5.setVisibility(View.GONE);
		linearreport6=(LinearLayout)findViewById(R.id.linearreport6);
		linearreport6.setVisibility(View.GONE);
		
		mylist1=(ExpandableListView)findViewById(R.id.mylist1);
		mylist2=(ListView)findViewById(R.id.mylist2);
		mylist3=(ExpandableListView)findViewById(R.id.mylist3);
		mylist4=(ListView)findViewById(R.id.mylist4);
		mylist5=(ListView)findViewById(R.id.mylist5);
		
		lblSearchDate=(TextView)findViewById(R.id.lblSearchDate);
		txtCarNo=(EditText)findViewById(R.id.txtSearchCar);
		txtCarNo.setText(vname);
		
		btnSearchStart=(Button)findViewById(R.id.btnSearchStart);
		// The click only sends an empty Message. dateandtimeHandler then calls showDialog(1),
		// which opens the start-date picker through onCreateDialog and onPrepareDialog.
		btnSearchStart.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 触发操作，显示时间 
				Message msg = new Message(); 
				dateandtimeHandler.sendMessage(msg); 				
			}
		});
		
		// Same route as the start button, but enddateandtimeHandler uses dialog id 2, the end-date
		// picker.
		btnSearchEnd=(Button)findViewById(R.id.btnSearchEnd);
		btnSearchEnd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 触发操作，显示时间 
				Message msg = new Message(); 
				enddateandtimeHandler.sendMessage(msg); 				
			}
		});
		
		btnSearch=(Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The only check before searching is that both date texts are non-empty.
				// setEndDateTime fills the end text for every report, so reports 4 and 6 pass this
				// check even though their end button is hidden.
				if(btnSearchStart.getText().toString().equals("") || btnSearchEnd.getText().toString().equals("")){
					alert("请输入日期", false,"查询条件错误");
				}else{
					SearchData();
				}				
			}
		});
		
        // Reports 1, 3 and 5 each wire a load-more footer to their own LoadMore method. Report 1
        // needs no visibility changes because it keeps the defaults set above.
        if(iReport==1){
        	lblSearchDate.setVisibility(View.VISIBLE);
        	// The texts are cleared here and refilled with today's date by setDateTime and
        	// setEndDateTime at the end of onCreate.
        	btnSearchStart.setText("");
        	btnSearchStart.setVisibility(View.VISIBLE); 
        	btnSearchEnd.setText("");
        	btnSearchEnd.setVisibility(View.VISIBLE);			
        	txtTop.setText(getResources().getString(R.string.pljs));    	
        	viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);
    		btnNext=(Button)viewMore.findViewById(R.id.btnNext);
    		btnNext.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View v) {
                	showProgressDialog("查询中，请稍等...");
                	LoadMore1();        	
    			}
    		});	    		
    		
    	}else if(iReport==2){
        	//停留报表 
        	lblSearchDate.setVisibility(View.VISIBLE);
        	btnSearchStart.setText("");
        	btnSearchStart.setVisibility(View.VISIBLE); 
        	btnSearchEnd.setText("");
        	btnSearchEnd.setVisibility(View.VISIBLE);
        	txtTop.setText(getResources().getString(R.string.dzld));
        	
            linearreport1.setVisibility(View.GONE);
    		linearreport2.setVisibility(View.VISIBLE);
    		linearreport3.setVisibility(View.GONE);
    		linearreport4.setVisibility(View.GONE);
    		linearreport5.setVisibility(View.GONE);
    		linearreport6.setVisibility(View.GONE);
    	}else if(iReport==3){
        	//超速报表 
        	lblSearchDate.setVisibility(View.VISIBLE);
        	btnSearchStart.setText("");
        	btnSearchStart.setVisibility(View.VISIBLE); 
        	btnSearchEnd.setText("");
        	btnSearchEnd.setVisibility(View.VISIBLE);
        	txtTop.setText(getResources().getString(R.string.speedrpt));
        	
            linearreport1.setVisibility(View.GONE);
    		linearreport2.setVisibility(View.GONE);
    		linearreport3.setVisibility(View.VISIBLE);
    		linearreport4.setVisibility(View.GONE);
    		linearreport5.setVisibility(View.GONE);
    		linearreport6.setVisibility(View.GONE);
    		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);
    		btnNext=(Button)viewMore.findViewById(R.id.btnNext);
    		btnNext.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View v) {
                	showProgressDialog("查询中，请稍等...");
                	LoadMore3();        	
    			}
    		});	    		
    	}else if(iReport==5){
        	//里程统计 
        	lblSearchDate.setVisibility(View.VISIBLE);
        	btnSearchStart.setText("");
        	btnSearchStart.setVisibility(View.VISIBLE); 
        	btnSearchEnd.setText("");
        	btnSearchEnd.setVisibility(View.VISIBLE);
        	txtTop.setText(getResources().getString(R.string.milrpt));
        	
            linearreport1.setVisibility(View.GONE);
    		linearreport2.setVisibility(View.GONE);
    		linearreport3.setVisibility(View.GONE);
    		linearreport4.setVisibility(View.GONE);
    		linearreport5.setVisibility(View.VISIBLE);
    		linearreport6.setVisibility(View.GONE);
    		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);
    		btnNext=(Button)viewMore.findViewById(R.id.btnNext);
    		btnNext.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View v) {
                	showProgressDialog("查询中，请稍等...");
                	LoadMore5();        	
    			}
    		});
    	}else if(iReport==4){
        	//违章统计 
        	lblSearchDate.setVisibility(View.GONE);
        	btnSearchStart.setText("");
        	btnSearchStart.setVisibility(View.GONE); 
        	btnSearchEnd.setText("");
        	btnSearchEnd.setVisibility(View.GONE);
        	txtTop.setText(getResources().getString(R.string.wztj));
        	
            linearreport1.setVisibility(View.GONE);
    		linearreport2.setVisibility(View.GONE);
    		linearreport3.setVisibility(View.GONE);
    		linearreport4.setVisibility(View.VISIBLE);
    		linearreport5.setVisibility(View.GONE);
    		linearreport6.setVisibility(View.GONE);
    	}else if(iReport==6){
    		//轨迹选择 
    		mMapView.getOverlays().clear();
    		mMapView.setBuiltInZoomControls(true);	
    		mMapView.setDrawOverlayWhenZooming(true);
    		
    		overlay = new LineItemizedOverlay();
    		mMapView.getOverlays().add(overlay);
    		mMapView.getController().setZoom(14);
    		mMapView.getController().setCenter(overlay.getCenter());
    		
        	btnSearchStart.setText("");
        	btnSearchStart.setVisibility(View.VISIBLE); 
        	btnSearchEnd.setText("");
        	btnSearchEnd.setVisibility(View.GONE);
        	txtTop.setText("轨迹");
        	
            linearreport1.setVisibility(View.GONE);
    		linearreport2.setVisibility(View.GONE);
    		linearreport3.setVisibility(View.GONE);
    		linearreport4.setVisibility(View.GONE);
    		linearreport5.setVisibility(View.GONE);
    		linearreport6.setVisibility(View.VISIBLE);
    	}			
		// This must come after the branch above. updateDateDisplay reads iReport to choose the
		// format, and the branches have just cleared the button texts.
		setDateTime();
		setEndDateTime();
		
		// A caller must pass a "vname" extra; when it is non-empty, the report for that vehicle
		// loads at once with today's dates.
		if(!vname.equals("")){
			SearchData();
		}
		
		HideEdit(txtCarNo);
	}
	
	private void SearchData(){
		showProgressDialog("查询中，请稍等...");
		// A new search starts without the load-more row and resets paging. Only the Bind methods
		// and LoadMore change these values afterwards.
		mylist1.removeFooterView(viewMore);
		mylist3.removeFooterView(viewMore);
		mylist5.removeFooterView(viewMore);				
		pageindex=1;
		recordcount=0;
		
		// The Handler is created on the UI thread, so the posted Bind code runs there and may
		// touch views. The Search calls run on the new thread because they wait on
		// ServerInterface.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {					
				try {
					// Exceptions are caught and printed, so the posted Bind still runs and closes
					// the progress dialog. Bind then sees a null or earlier result and takes its
					// empty branch or rebinds old data.
					switch(iReport){
					case 1:
						SearchOnline();
						break;
					case 2:
						SearchStop();
						break;
					case 3:
						SearchSpeed();
						break;
					case 4:
						SearchVolicate();
						break;
					case 5:
						SearchMileage();
						break;
					case 6:
						SearchTrack();
						break;	
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Posting happens after the Search call returns on this thread, so the Bind method
				// reads fields the Search call has finished writing.
				handler.post(new Runnable() {
					public void run() {
						try{ 
							switch(iReport){
							case 1:
								BindOnline();
								break;
							case 2:
								BindStop();
								break;
							case 3:
								BindSpeed();
								break;
							case 4:
								BindVolicate();
								break;
							case 5:
								BindMileage();
								break;
							case 6:
								BindTrack();
								break;	
							}							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						closeProgressDialog();
					}
				});
			}

		});
		thread.start();
		// This runs on the UI thread right after the thread starts, so searchVName already holds
		// the field text when the results arrive.
		searchVName=txtCarNo.getText().toString();
		HideEdit(txtCarNo);
	}
	
	/**
	 * Runs on the worker thread started by SearchData and leaves its result in lst1, and each
	 * day's vehicles in carLists, for BindOnline.
	 */
	private void SearchOnline(){
		String stime = btnSearchStart.getText().toString();
    	String etime = btnSearchEnd.getText().toString();
    	String vname=txtCarNo.getText().toString();
    	
    	// Page 1 with a page size of Integer.MAX_VALUE asks for every row in the date range in one
    	// call.
    	lst1 = ServerInterface.getOnlineList(app.phone, app.groupidn, app.handleraddress, stime, etime,vname,1, Integer.MAX_VALUE);	 	 
    	carLists = new ArrayList<List<SpeedCarInfo>>();
    	// One extra request per group row, passing that row's stime as both start and end, so
    	// carLists.get(i) holds the children of lst1.get(i). Three rows cost four requests in all.
    	for (int i = 0; lst1 != null && i < lst1.size(); i++)
    		carLists.add(ServerInterface.getOnlineCarList(app.phone, app.groupidn, app.handleraddress, lst1.get(i).getStime(), lst1.get(i).getStime(), vname, 1, Integer.MAX_VALUE));
	}
	
	private void BindOnline(){		
		if(lst1 !=null && lst1.size()>0){
			// The total comes from the first row only. A non-numeric value throws here;
			// SearchData's catch prints it and still closes the dialog.
			recordcount = Integer.parseInt(lst1.get(0).getRecordcount());
    		listItems1 = new ArrayList<Map<String, Object>>();
    		subListItems1=new ArrayList<List<Map<String, Object>>>();
    		for (int i = 0; i < lst1.size(); i++) {
    			OnlineInfoList onlineInfoList = lst1.get(i);
    			Map<String, Object> listItem = new HashMap<String, Object>();
    			listItem.put("stime",onlineInfoList.getStime());
    			listItem.put("speedcount", onlineInfoList.getSpeedcount());
    			
    			// carLists was filled in the same order as lst1, so index i gives this row's
    			// children.
    			List<SpeedCarInfo> carList = carLists.get(i);
    			List<Map<String, Object>> mlistItems = new ArrayList<Map<String, Object>>();
    			Map<String, Object> mlistItem = new HashMap<String, Object>();
    			// A day with a null or empty child list gets one placeholder child, "无数据", with
    			// blank stime and count. The click handler below checks for that text before
    			// opening a detail screen.
    			if(carList != null && carList.size()>0){
    				for(int j=0;j<carList.size();j++){
    					SpeedCarInfo carInfo=carList.get(j);
    					mlistItem = new HashMap<String, Object>();
    				 	mlistItem.put("stime",onlineInfoList.getStime());
    				 	mlistItem.put("vname",carInfo.getVname());
    				 	mlistItem.put("speedcount", carInfo.getSpeedcount());
    	        		mlistItems.add(mlistItem);  
    				}
    				subListItems1.add(mlistItems);
    			}
    			else{
    				mlistItem = new HashMap<String, Object>();
    				mlistItem.put("stime","");
    				mlistItem.put("vname","无数据");
    				mlistItem.put("speedcount","");
        			mlistItems.add(mlistItem);
    				subListItems1.add(mlistItems);
    			}
    			listItems1.add(listItem);
    		}
    		// The next LoadMore1 call starts counting from page 2.
    		pageindex = 2;
    		// Group rows bind "stime" and "speedcount" to two text views. Child rows bind "vname"
    		// and "speedcount" to views with the same ids inside the sub-row layout.
    		simpleAdapter1 = new SimpleExpandableListAdapter(this,listItems1, R.layout.speeditemlist,
					new String[] { "stime", "speedcount"}, new int[] { R.id.txt_csbj_stime, R.id.txt_csbj_num, },
					subListItems1,R.layout.speeditemlist_sub,new String[]{ "vname", "speedcount"}, new int[]{R.id.txt_csbj_stime, R.id.txt_csbj_num, }
					);
			mylist1.setAdapter(simpleAdapter1);
			
			mylist1.setOnChildClickListener(new OnChildClickListener(){
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition, long id) {
					// A real child opens OnLineInfoListActivity with that child's day and vehicle;
					// the placeholder shows a toast. Returning false leaves the click unconsumed.
					if(!subListItems1.get(groupPosition).get(childPosition).get("vname").toString().equals("无数据")){
						Intent intent = new Intent();
						intent.setClass(ReportListActivity.this, OnLineInfoListActivity.class);
						intent.putExtra("stime",subListItems1.get(groupPosition).get(childPosition).get("stime").toString());
						intent.putExtra("vname",subListItems1.get(groupPosition).get(childPosition).get("vname").toString());
						startActivity(intent);
					}else{
						toast("无数据！");
					}
					
					return false;
				}
				
			});
    		
    		closeProgressDialog();
    	}else{
    		// An empty or failed result still replaces the adapter with one that has no groups, so
    		// rows from an earlier search disappear. checkNet decides which toast appears.
    		listItems1 = new ArrayList<Map<String, Object>>();			
    		simpleAdapter1 = new SimpleExpandableListAdapter(this,listItems1, R.layout.speeditemlist,
					new String[] { "stime", "speedcount"}, new int[] { R.id.txt_csbj_stime, R.id.txt_csbj_num, },
					subListItems1,R.layout.speeditemlist_sub,new String[]{ "vname", "speedcount"}, new int[]{R.id.txt_csbj_stime, R.id.txt_csbj_num, }
					);
			mylist1.setAdapter(simpleAdapter1);
			if(!checkNet(this)){
				toast("无法连接网络，请检查网络设置！");
			}else{
				toast("没有查询到任何数据！");
			}
			
			closeProgressDialog();
    	}  
	}
	
	private void SearchStop(){
		String stime = btnSearchStart.getText().toString();
    	String etime = btnSearchEnd.getText().toString();
    	String vname=txtCarNo.getText().toString();
    	
    	lst2 = ServerInterface.getStopList(app.phone, app.groupidn, app.handleraddress, stime, etime,vname);
	}
	
	private void BindStop(){
		if(lst2 !=null && lst2.size()>0){

    		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();	
    		
    		for (int i = 0; i < lst2.size(); i++) {
    			DangerRunList stopList = lst2.get(i);
    			Map<String, Object> listItem = new HashMap<String, Object>();
    			// The date is shown underlined through Html.fromHtml. The plain string is also
    			// kept under "time", because the click handler needs text, not the styled value.
    			listItem.put("dangertime", Html.fromHtml("<u>"+stopList.getDangertime()+"</u>"));
    			listItem.put("dangernum", stopList.getDangernum());
    			listItem.put("time", stopList.getDangertime());
    			listItems.add(listItem);
    		}    		    		
    		mylist2.setAdapter(BindData(listItems,R.layout.stopitemlist,new String[]{"dangertime", "dangernum"},
    				new int[]{R.id.txt_dzld_dangerdate, R.id.txt_dzld_dangernum}));
    		mylist2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ListView listView = (ListView) parent;
					// getItemAtPosition returns the HashMap built above for that row, so the cast
					// holds for rows from this adapter.
					HashMap<String, Object> data = (HashMap<String, Object>) listView.getItemAtPosition(position);
					
					Intent intent = new Intent();
				    intent.setClass(ReportListActivity.this, DangerRunActivity.class);
				    intent.putExtra("dangerdate",data.get("time").toString());
				    // searchVName is the name used for this search, not whatever is in the text
				    // field now.
				    intent.putExtra("vname",searchVName);
				    startActivity(intent);
				}
    		});
    		
    		closeProgressDialog();
    	}else{
    		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();			
    		// An empty result still gets a new empty adapter so stale rows are cleared before the
    		// toast.
    		mylist2.setAdapter(BindData(listItems,R.layout.stopitemlist,new String[]{"dangertime", "dangernum"},
    				new int[]{R.id.txt_dzld_dangerdate, R.id.txt_dzld_dangernum}));
			if(!checkNet(this)){
				toast("无法连接网络，请检查网络设置！");
			}else{
				toast("没有查询到任何数据！");
			}
			
			closeProgressDialog();
    	} 
	}
	
	private void SearchSpeed(){
		String stime = btnSearchStart.getText().toString();
    	String etime = btnSearchEnd.getText().toString();
    	String vname=txtCarNo.getText().toString();
    	
    	// Same scheme as SearchOnline, with the speed endpoints. carLists is shared with report 1,
    	// which is harmless because one instance serves one report.
    	lst3 = ServerInterface.getSpeedList(app.phone, app.groupidn, app.handleraddress, stime, etime, vname,1, Integer.MAX_VALUE);
    	carLists = new ArrayList<List<SpeedCarInfo>>();
    	for (int i = 0; lst3 != null && i < lst3.size(); i++)
    		carLists.add(ServerInterface.getSpeedCarList(app.phone, app.groupidn, app.handleraddress, lst3.get(i).getStime(), lst3.get(i).getStime(), vname, 1, Integer.MAX_VALUE));
	}
	
	/**
	 * Builds the report 3 groups and children the same way BindOnline does for report 1, but
	 * detail clicks go to SpeedInfoListActivity.
	 */
	private void BindSpeed(){
		if(lst3 !=null && lst3.size()>0){
			recordcount = Integer.parseInt(lst3.get(0).getRecordcount());
    		listItems3 = new ArrayList<Map<String, Object>>();
    		subListItems3 = new ArrayList<List<Map<String, Object>>>();
    		for (int i = 0; i < lst3.size(); i++) {
    			SpeedInfoList speedInfolist = lst3.get(i);
    			Map<String, Object> listItem = new HashMap<String, Object>();
    			listItem.put("stime",speedInfolist.getStime());
    			listItem.put("speedcount", speedInfolist.getSpeedcount());
    			
    			// Index i matches row i of lst3, because SearchSpeed filled carLists in that
    			// order.
    			List<SpeedCarInfo> carList = carLists.get(i);
    			List<Map<String, Object>> mlistItems = new ArrayList<Map<String, Object>>();
    			Map<String, Object> mlistItem = new HashMap<String, Object>();
    			// Days without vehicles get the single "无数据" placeholder child that the click
    			// handler below rejects.
    			if(carList != null && carList.size()>0){
    				for(int j=0;j<carList.size();j++){
    					SpeedCarInfo carInfo=carList.get(j);
    					mlistItem = new HashMap<String, Object>();
    				 	mlistItem.put("stime",speedInfolist.getStime());
    				 	mlistItem.put("vname",carInfo.getVname());
    				 	mlistItem.put("speedcount", carInfo.getSpeedcount());
    	        		mlistItems.add(mlistItem);  
    				}
    				subListItems3.add(mlistItems);
    			}
    			else{
    				mlistItem = new HashMap<String, Object>();
    				mlistItem.put("stime","");
    				mlistItem.put("vname","无数据");
    				mlistItem.put("speedcount","");
        			mlistItems.add(mlistItem);
    				subListItems3.add(mlistItems);
    			}
    			listItems3.add(listItem);
    		}
    		pageindex = 2;
    		simpleAdapter3 = new SimpleExpandableListAdapter(this,listItems3, R.layout.speeditemlist,
					new String[] { "stime", "speedcount"}, new int[] { R.id.txt_csbj_stime, R.id.txt_csbj_num, },
					subListItems3,R.layout.speeditemlist_sub,new String[]{ "vname", "speedcount"}, new int[]{R.id.txt_csbj_stime, R.id.txt_csbj_num, }
					);
			mylist3.setAdapter(simpleAdapter3);
			
			mylist3.setOnChildClickListener(new OnChildClickListener(){
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition, long id) {
					// The child's stime and vname become extras for SpeedInfoListActivity; the
					// placeholder child shows a toast.
					if(!subListItems3.get(groupPosition).get(childPosition).get("vname").toString().equals("无数据")){
						Intent intent = new Intent();
						intent.setClass(ReportListActivity.this, SpeedInfoListActivity.class);
						intent.putExtra("stime",subListItems3.get(groupPosition).get(childPosition).get("stime").toString());
						intent.putExtra("vname",subListItems3.get(groupPosition).get(childPosition).get("vname").toString());
						
						startActivity(intent);
					}else{
						toast("无数据！");
					}
					
					return false;
				}
				
			});
			
    		closeProgressDialog();
    	}else{
    		// Reset to an empty group list so an empty search clears earlier rows.
    		listItems3 = new ArrayList<Map<String, Object>>();			
    		simpleAdapter3 = new SimpleExpandableListAdapter(this,listItems3, R.layout.speeditemlist,
					new String[] { "stime", "speedcount"}, new int[] { R.id.txt_csbj_stime, R.id.txt_csbj_num, },
					subListItems3,R.layout.speeditemlist_sub,new String[]{ "vname", "speedcount"}, new int[]{R.id.txt_csbj_stime, R.id.txt_csbj_num, }
					);
			mylist3.setAdapter(simpleAdapter3);
			if(!checkNet(this)){
				toast("无法连接网络，请检查网络设置！");
			}else{
				toast("没有查询到任何数据！");
			}
			
			closeProgressDialog();
    	}
	}
	
	/**
	 * Queries violations for today, not the date buttons, and uses suid rather than the group
	 * fields or the vehicle field.
	 */
	private void SearchVolicate(){
		Calendar c = Calendar.getInstance();
	    String syear= new StringBuilder().append(c.get(Calendar.YEAR)).toString();
	    // Calendar.MONTH counts from 0, so 1 is added and one-digit values get a leading zero:
	    // month index 2 becomes "03", and day 5 becomes "05".
	    String smonth=c.get(Calendar.MONTH) + 1 < 10 ? "0" + (c.get(Calendar.MONTH)+1) : "" + (c.get(Calendar.MONTH)+1);
	    String sday = c.get(Calendar.DATE) < 10 ? "0" + c.get(Calendar.DATE) : "" + c.get(Calendar.DATE);
	    String searchdate=syear+"-"+smonth+"-"+sday;
	    
    	lst4 = ServerInterface.getVolicatInfo(app.phone,suid,app.handleraddress,searchdate);
	}
	
	/**
	 * Maps four fields of each violation to four text views. This report has no click handler and
	 * no paging.
	 */
	private void BindVolicate(){
		if(lst4 !=null && lst4.size()>0){
			
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();	
    		
    		for (int i = 0; i < lst4.size(); i++) {
    			VolicatInfo volicatInfo = lst4.get(i);
    			Map<String, Object> listItem = new HashMap<String, Object>();
    			listItem.put("violatetime", volicatInfo.getViolatetime());
    			listItem.put("violateaddress", volicatInfo.getViolateaddress());
    			listItem.put("violateact", volicatInfo.getViolateact());
    			listItem.put("violatemoney", volicatInfo.getViolatemoney());
    			listItems.add(listItem);
    		}
    		    		    		
    		// Key order must match the view id order: time, address, act and money go to
    		// txtondate, txtaddress, txtact and txtamount.
    		mylist4.setAdapter(BindData(listItems,R.layout.volicatitem,
    				new String[]{"violatetime", "violateaddress","violateact","violatemoney"},
    				new int[]{R.id.txtondate, R.id.txtaddress,R.id.txtact,R.id.txtamount}));
			
    		closeProgressDialog();
    	}else{
    		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();			
    		mylist4.setAdapter(BindData(listItems,R.layout.volicatitem,
    				new String[]{"violatetime", "violateaddress","violateact","violatemoney"},
    				new int[]{R.id.txtondate, R.id.txtaddress,R.id.txtact,R.id.txtamount}));
			if(!checkNet(this)){
				toast("无法连接网络，请检查网络设置！");
			}else{
				toast("没有查询到任何数据！");
			}
			
			closeProgressDialog();
    	}
	}
	
	private void SearchMileage(){
		String stime = btnSearchStart.getText().toString();
    	String etime = btnSearchEnd.getText().toString();
    	String vname=txtCarNo.getText().toString();
    	
    	// Page 1 with a page size of Integer.MAX_VALUE fetches the whole range in one call, with
    	// no per-row follow-up requests.
    	lst5 = ServerInterface.getMileageList(app.phone, app.groupidn, app.handleraddress, stime, etime,vname,1, Integer.MAX_VALUE);
	}
	
	private void BindMileage(){
		if(lst5 !=null && lst5.size()>0){
			// As in the other paged reports, the first row carries the total that LoadMore5
			// compares with.
			recordcount = Integer.parseInt(lst5.get(0).getRecordcount());
			listItems5 = new ArrayList<Map<String, Object>>();				
    		for (int i = 0; i < lst5.size(); i++) {
    			MileageInfoList mileageInfoList = lst5.get(i);
    			Map<String, Object> listItem = new HashMap<String, Object>();
    			// The row's GPS time is stored under "stime". The click handler sends that value
    			// on as the "stime" extra.
    			listItem.put("stime",mileageInfoList.getGpstime());
    			listItem.put("mileage", mileageInfoList.getMileage());
    			listItems5.add(listItem);
    		}
    		pageindex = 2;
    		// Built with the same key and view id arrays a SimpleAdapter takes.
    		simpleAdapter5 = new NewAdapter(this,listItems5, R.layout.mileageitemlist,
					new String[] { "stime", "mileage"}, new int[] { R.id.txt_lctj_stime, R.id.txt_lctj_num });
			mylist5.setAdapter(simpleAdapter5);
			mylist5.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ListView listView = (ListView) parent;
					HashMap<String, Object> data = (HashMap<String, Object>) listView.getItemAtPosition(position);
					
					Intent intent = new Intent();
				    intent.setClass(ReportListActivity.this, MileageInfoListActivity.class);
				    // The mileage detail screen gets the row's time and the name from the last
				    // search.
				    intent.putExtra("stime",data.get("stime").toString());
				    intent.putExtra("vname",searchVName);
				    startActivity(intent);
				}
    		});
			
    		closeProgressDialog();
    	}else{
    		listItems5 = new ArrayList<Map<String, Object>>();			
    		simpleAdapter5 = new NewAdapter(this,listItems5, R.layout.mileageitemlist,
					new String[] { "stime", "mileage"}, new int[] { R.id.txt_lctj_stime, R.id.txt_lctj_num,  }
					);
			mylist5.setAdapter(simpleAdapter5);
			if(!checkNet(this)){
				toast("无法连接网络，请检查网络设置！");
			}else{
				toast("没有查询到任何数据！");
			}
			
			closeProgressDialog();
    	}
	}
	
	/**
	 * Thin wrapper over SimpleAdapter; the key array s and the view id array i must be the same
	 * length and in matching order.
	 */
	private SimpleAdapter BindData(List<Map<String, Object>> listItems,int item,String[] s,int[] i){
		return new SimpleAdapter(this, listItems, item, s, i);
    }
	
	private void SearchTrack(){		
		// Only the start button is read. Its date text gets " 00:00:00" and " 23:59:59" appended,
		// so the query covers that whole day.
		String stime = btnSearchStart.getText().toString()+" 00:00:00";
    	String etime = btnSearchStart.getText().toString()+" 23:59:59";
    	
    	//读取车辆轨迹信息
    	trackInfo=ServerInterface.getTrackInfo(app.phone, suid, app.handleraddress, stime, etime);
	}
	
	/**
	 * With data, clears the map, rebuilds the overlay from the lon and lat lists, then adds it and
	 * centers on it. Without data, adds a fresh empty overlay instead.
	 */
	private void BindTrack(){
		if(trackInfo != null){  
  		    
  		    //车辆轨迹
  		    mMapView.getOverlays().clear();
  		    lons=trackInfo.getLon();
  	    	lats=trackInfo.getLat();
  		    
  	        mMapView.setBuiltInZoomControls(true);	
  			mMapView.setDrawOverlayWhenZooming(true);
  			// setPoint replaces overlay, so it must run before the add below; adding first would
  			// put the previous overlay back on the map.
  			setPoint();
  			mMapView.getOverlays().add(overlay);
  	        
  	        //设置缩放级别
  	    	mMapView.getController().setZoom(14);	               	    	
  	    	// The center comes from the newly built overlay, so the view jumps to the new track.
  	    	mMapView.getController().setCenter(overlay.getCenter());
  	    	closeProgressDialog();
        }else{    
        	mMapView.setBuiltInZoomControls(true);	
            mMapView.setDrawOverlayWhenZooming(true);        		
    		overlay = new LineItemizedOverlay();
    		mMapView.getOverlays().add(overlay);
    		mMapView.getController().setZoom(14);
    		mMapView.getController().setCenter(overlay.getCenter());	
    		
        	if(!checkNet(this)){
				toast("无法连接网络，请检查网络设置！");
			}else{
				toast("没有查询到任何数据！");
			}
			
			closeProgressDialog();
        	
        }
	}

	//设置车辆轨迹 
    private void setPoint(){			
		// Each call starts a new overlay, so points from an earlier track never mix in.
		overlay = new LineItemizedOverlay();
		
		try{			    	
			// Point i pairs entry i of each list. A latitude list shorter than the longitude list
			// throws, which the catch below handles.
			String[] lonArray = lons.split(",");
			String[] latArray=lats.split(",");
			
			for (int i = 0; i < lonArray.length ;i++){
				double lon = Double.valueOf(lonArray[i]);
				double lat = Double.valueOf(latArray[i]);	            			
	    		// Degrees are scaled by 1E6 into the integer microdegrees GeoPoint takes, so 116.4
	    		// becomes 116400000. The point is then converted from WGS-84 to the map's
	    		// coordinates and decoded.
	    		GeoPoint myPoint = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu	(new GeoPoint((int)(lat*1E6), (int)(lon*1E6))));	    		
	    		// The first point gets the qishi marker and the last gets the zhongjie marker.
	    		// With only one point, the i==0 branch wins, so it gets only qishi.
	    		if(i==0){
	    			OverlayItem startItem = new OverlayItem(myPoint, "", null);
	    			startItem.setMarker(getResources().getDrawable(R.drawable.qishi));      			
	    			overlay.addOverlay(startItem);
	    		}else if(i==lonArray.length-1){
	    			OverlayItem endItem = new OverlayItem(myPoint, "", null);
	    			endItem.setMarker(getResources().getDrawable(R.drawable.zhongjie));      			
	    			overlay.addOverlay(endItem);
	    		}
	    		// Every point, markers included, is added to the line.
	    		overlay.addLinePoint(myPoint);
        	}
		} catch(Exception e){
			// A parse failure or null list is printed and logged with the raw strings. The overlay
			// keeps the points added before the failure.
			e.printStackTrace();
			  Log.e("iMonitor Error", lons+" " +lats);
		}
    }
	
	@Override
	protected void onPause() {
		// The shared map manager is stopped while this screen is paused and started again in
		// onResume.
		app.mBMapMan.stop();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Reports to the map activity base that no route is shown.
		return false;
	}
	
	/**
	 * Start-date state, with the month counted from 0 as in Calendar. The start picker opens on
	 * these values, and they are formatted into btnSearchStart.
	 */
	private int mYear; 
    private int mMonth; 
    private int mDay;  
    
    private void setDateTime() { 
    	Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);       
        updateDateDisplay();
    }

    /**
     * Adds 1 to the month and pads one-digit months and days. mMonth 8 and mDay 7 give "-09-07"
     * after the year. Report 0 drops the day part.
     */
    private void updateDateDisplay() {
    	if(iReport==0){
    		btnSearchStart.setText(new StringBuilder()
            .append(mYear).append("-")   
            .append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1)));  
    	}else{
    		btnSearchStart.setText(new StringBuilder()
            .append(mYear).append("-")   
            .append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")   
            .append((mDay < 10) ? "0" + mDay: mDay));
    	}        
    }
    
    /**
     * End-date state, kept apart from the start fields. Both date listeners may change it.
     */
    private int mEYear; 
    private int mEMonth; 
    private int mEDay;  
    
    private void setEndDateTime() { 
    	Calendar c = Calendar.getInstance();
        mEYear = c.get(Calendar.YEAR);
        mEMonth = c.get(Calendar.MONTH);
        mEDay = c.get(Calendar.DAY_OF_MONTH);       
        updateEndDateDisplay();
    }

    /**
     * Same format rules as updateDateDisplay, written to btnSearchEnd.
     */
    private void updateEndDateDisplay() {
    	if(iReport==0){
    		btnSearchEnd.setText(new StringBuilder()
            .append(mEYear).append("-")   
            .append((mEMonth + 1 < 10) ? "0" + (mEMonth + 1) : (mEMonth + 1)));
    	}else{
    		btnSearchEnd.setText(new StringBuilder()
            .append(mEYear).append("-")   
            .append((mEMonth + 1 < 10) ? "0" + (mEMonth + 1) : (mEMonth + 1)).append("-")   
            .append((mEDay < 10) ? "0" + mEDay: mEDay));
    	}        
    }
	
    private DatePickerDialog.OnDateSetListener mDateSetListener = 
        new DatePickerDialog.OnDateSetListener() { 
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// For reports 1 and 3, a start date in a different month moves the end date to the
				// last day of that month. Only the month index is compared, not the year.
				if(iReport==1 || iReport==3){
					if(monthOfYear!=mEMonth){
						Calendar ca = Calendar.getInstance();
						// Last day of the month: take day 1 of the chosen month, add one month,
						// set day 1, then go back one day. Month index 1 gives 29 in a leap year
						// and 28 otherwise.
						ca.set(year, monthOfYear, 1);
						ca.add(Calendar.MONTH, 1);
						ca.set(Calendar.DATE, 1);
						ca.add(Calendar.DATE, -1);
						
						mEYear = year; 
						mEMonth = monthOfYear; 
						mEDay = ca.get(Calendar.DATE); 
						updateEndDateDisplay();
					}
				}
                // The chosen start date is stored and shown in every report, after any change to
                // the end date.
                mYear = year; 
                mMonth = monthOfYear; 
                mDay = dayOfMonth;           
                updateDateDisplay(); 
            } 
    }; 
    
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = 
		new DatePickerDialog.OnDateSetListener() { 
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// For reports 1 and 3, an end date in a different month pulls the start date back
				// to day 1 of that month, which keeps the range within one month.
				if(iReport==1 || iReport==3){
					if(monthOfYear!=mMonth){
						mYear = year; 
		                mMonth = monthOfYear; 
		                mDay = 1;           
		                updateDateDisplay();
					}
				}
				mEYear = year; 
                mEMonth = monthOfYear; 
                mEDay = dayOfMonth;           
                updateEndDateDisplay(); 
            } 
    }; 
    
    /**
     * Id 1 means the start picker. onCreateDialog treats any other id as the end picker.
     */
    Handler dateandtimeHandler = new Handler(){ 
    	@Override 
    	public void handleMessage(Message msg) { 
    		showDialog(1); 
    	} 
    }; 
    
    Handler enddateandtimeHandler = new Handler(){ 
    	@Override 
    	public void handleMessage(Message msg) { 
    		showDialog(2); 
    	} 
    }; 
    
    /**
     * The activity creates each managed dialog once per id and reuses it. That is why
     * onPrepareDialog resets the shown date each time.
     */
    protected Dialog onCreateDialog(int id) { 
    	return (id==1)?new MyDatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay):
    		new MyDatePickerDialog(this,mEndDateSetListener,mEYear,mEMonth,mEDay);
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	// Reloads the current fields into the reused picker, so it shows any date the other
    	// listener moved.
    	MyDatePickerDialog d=(MyDatePickerDialog)dialog; 
    	if(id==1){
    		d.updateDate(mYear, mMonth, mDay);
    	}else{
    		d.updateDate(mEYear, mEMonth, mEDay);
    	}
    	Window window = d.getWindow();  
        View dialogView = window.getDecorView();         
        // Searches the dialog's view tree for the first DatePicker. For report 0 it hides the
        // third child of that picker's first child view group; for the others it shows it.
        DatePicker dp = findDatePicker((ViewGroup) dialogView);
                
        if(iReport==0){    	    	
	    	if(((ViewGroup)dp.getChildAt(0)).getChildAt(2)!=null){
	    		((ViewGroup)dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
	        }
    	}else{
	        if(((ViewGroup)dp.getChildAt(0)).getChildAt(2)!=null){
	    		((ViewGroup)dp.getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
	        }
    	}
    }
    
    /**
     * Depth-first search in child order; returns the first DatePicker found, or null when none
     * exists or the group is null.
     */
    private DatePicker findDatePicker(ViewGroup group) {  
        if (group != null) {  
            for (int i = 0, j = group.getChildCount(); i < j; i++) {  
                View child = group.getChildAt(i);  
                if (child instanceof DatePicker) {  
                    return (DatePicker)child;  
                } else if (child instanceof ViewGroup) {  
                    DatePicker result = findDatePicker((ViewGroup)child);  
                    if (result != null)   
                        return result;   
                }  
            }  
        }  
        return null;  
    }
    
    /**
     * finishFlg is final so the button listener can read it. The dialog cannot be cancelled, and
     * confirming closes this activity only when finishFlg is true.
     */
    private void alert(String message, final boolean finishFlg,String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message).setCancelable(false)
		       .setPositiveButton("确认",  new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   if (finishFlg) {
						   finish();
					   }
				   }
				});

		// The dialog shows at once; finishing the activity depends only on finishFlg.
		AlertDialog alertDialog = builder.create();
		alertDialog.show();		
	}
	
	private void LoadMore3(){
		// The Handler and the three texts are taken on the UI thread before the worker starts, so
		// the worker never reads the views.
		final Handler handler = new Handler();
		final String stime = btnSearchStart.getText().toString();
    	final String etime = btnSearchEnd.getText().toString();
    	final String vname=txtCarNo.getText().toString();
    	Thread thread = new Thread(new Runnable() {
			public void run() {					
				// lst3 is replaced here on the worker thread. The posted block below reads this
				// new value.
				lst3 = ServerInterface.getSpeedList(app.phone, app.groupidn, app.handleraddress, stime, etime, vname,1, Integer.MAX_VALUE);
				
				handler.post(new Runnable() {
					public void run() {		
						// New group rows are appended after the existing ones in listItems3;
						// subListItems3 is not changed here.
						for (int i = 0; i < lst3.size(); i++) {
			    			SpeedInfoList speedInfoList = lst3.get(i);
			    			Map<String, Object> listItem = new HashMap<String, Object>();
			    			listItem.put("stime",speedInfoList.getStime());
			    			listItem.put("speedcount", speedInfoList.getSpeedcount());
			    			listItems3.add(listItem);
			    		}
			    		// Once the row count reaches the server total, the footer is removed so no
			    		// further loads can start.
			    		if(listItems3.size() == recordcount){
			    			mylist3.removeFooterView(viewMore);	        			
			    		}
			    		pageindex = pageindex + 1;	    		
			    		// The adapter holds listItems3 itself, so appending and then notifying is
			    		// enough to show the new rows.
			    		simpleAdapter3.notifyDataSetChanged();
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
		
	}
	
	private void LoadMore1(){
		// Same flow as LoadMore3 for report 1: the inputs are read on the UI thread, the fetch
		// runs on a worker thread, and the rows are appended on the UI thread.
		final Handler handler = new Handler();
		final String stime = btnSearchStart.getText().toString();
    	final String etime = btnSearchEnd.getText().toString();
    	final String vname=txtCarNo.getText().toString();
    	Thread thread = new Thread(new Runnable() {
			public void run() {					
				lst1 = ServerInterface.getOnlineList(app.phone, app.groupidn, app.handleraddress, stime, etime,vname,1, Integer.MAX_VALUE);
				
				handler.post(new Runnable() {
					public void run() {		
						for (int i = 0; i < lst1.size(); i++) {
			    			OnlineInfoList onlineInfoList = lst1.get(i);
			    			Map<String, Object> listItem = new HashMap<String, Object>();
			                listItem.put("stime",onlineInfoList.getStime());
			    			listItem.put("speedcount", onlineInfoList.getSpeedcount());
			    			listItems1.add(listItem);
			    		}
			    		// Compared with the total that BindOnline parsed from the first row of the
			    		// last full search.
			    		if(listItems1.size() == recordcount){
			    			mylist1.removeFooterView(viewMore);
			    		}
			    		pageindex = pageindex + 1;	    		
			    		simpleAdapter1.notifyDataSetChanged();
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
		
	}
	
	private void LoadMore5(){
		// Same flow as LoadMore3 for report 5. Rows are appended to listItems5, which
		// simpleAdapter5 was built over.
		final Handler handler = new Handler();
		final String stime = btnSearchStart.getText().toString();
    	final String etime = btnSearchEnd.getText().toString();
    	final String vname=txtCarNo.getText().toString();
    	Thread thread = new Thread(new Runnable() {
			public void run() {					
				lst5 = ServerInterface.getMileageList(app.phone, app.groupidn, app.handleraddress, stime, etime,vname,1, Integer.MAX_VALUE);
				
				handler.post(new Runnable() {
					public void run() {		
						for (int i = 0; i < lst5.size(); i++) {
			    			MileageInfoList mileageInfoList = lst5.get(i);
			    			Map<String, Object> listItem = new HashMap<String, Object>();
			    			listItem.put("stime",mileageInfoList.getGpstime());
			    			listItem.put("mileage", mileageInfoList.getMileage());
			    			listItems5.add(listItem);
			    		}
			    		// The footer goes once listItems5 holds as many rows as BindMileage's
			    		// recordcount.
			    		if(listItems5.size() == recordcount){
			    			mylist5.removeFooterView(viewMore);	        			
			    		}
			    		pageindex = pageindex + 1;	    		
			    		simpleAdapter5.notifyDataSetChanged();
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
		
	}
}
