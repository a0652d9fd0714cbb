/*
 * Loads the vehicle list one page at a time and shows it in a ListView with a "more" footer
 * button. processData fetches the first page on a worker thread. It then posts back to the UI
 * thread, where BindVehicle builds the adapter and sets the paging state. Each tap on the footer
 * runs LoadMore, which fetches the page named by pageindex, appends it to the same listItems
 * backing the adapter, and advances pageindex. Both loaders share the fields lst, listItems,
 * pageindex and recordcount. Tapping a row opens VehicleInfoActivity for that vehicle's suid.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.VehicleInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleListActivity extends BaseActivity {
 
	private Button btnNext = null;
	/**
	 * Rows requested per server call; BindVehicle also compares the total against it to decide
	 * whether a second page exists.
	 */
	private int pagesize = 8;
	/**
	 * Next page to request: 1 for the first load, set to 2 by BindVehicle, then incremented by
	 * each successful LoadMore.
	 */
	private int pageindex = 1;
	/**
	 * Total number of vehicles as reported by the server on the first page; LoadMore hides the
	 * footer once listItems reaches it.
	 */
	private int recordcount = 0;
	private NewAdapter simpleAdapter = null;//适配器
	private List<Map<String, Object>> listItems = null; // 存放文字、图片信息
	/**
	 * Written by the worker thread and read afterwards in the runnable it posts, so each load
	 * reuses this one field for its result.
	 */
	private List<VehicleInfo> lst = null;
	private ListView mylist = null;
	/**
	 * Footer holding btnNext; it is inflated once and added or removed from mylist as paging
	 * requires.
	 */
	private View viewMore = null;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopBar(View.GONE);
		baseSetContentView(R.layout.vehiclelist);
		setFootBar(View.VISIBLE);
		
		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);  
		
		btnNext = (Button) viewMore.findViewById(R.id.btnNext);
		mylist = (ListView)findViewById(R.id.mylist);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog("数据加載中...");
				LoadMore();
			}
		});
		// Both branches of the runnable posted by processData close this dialog.
		showProgressDialog("数据加載中...");
		processData(app.phone, app.groupidn, app.handleraddress);
	}
	
	private void LoadMore(){
		// The Handler binds to the looper of the thread calling LoadMore (the UI thread, from the
		// click listener), so the posted runnable may touch the views.
		final Handler handler = new Handler();
		Thread workThread = new Thread(new Runnable() {
			public void run() {
				lst = ServerInterface.getVehicleInfos(app.phone, Integer.parseInt(app.groupidn), "", app.handleraddress, pageindex, pagesize);
				handler.post(new Runnable() {
					public void run() {
						// On a null result the list and pageindex stay unchanged, so tapping
						// "more" again requests the same page.
						if (lst == null) {
							closeProgressDialog();
							return;
						}
						for (int i = 0; i < lst.size(); i++) {
							VehicleInfo vehicleinfo = lst.get(i);
							Map<String, Object> listItem = new HashMap<String, Object>();
							// A picture path ending in "/" gets no "pic" key, so the row shows no
							// image from it; for example "img/" is skipped and "img/a.jpg" is
							// kept.
							if (!"/".equals(vehicleinfo.getPic().substring(vehicleinfo.getPic().length()-1))) {
								listItem.put("pic",vehicleinfo.getPic());
							}
							listItem.put("suid", vehicleinfo.getSuid());
							listItem.put("vname", vehicleinfo.getVname());
							listItem.put("lasttime", vehicleinfo.getLasttime());
							listItem.put("lastaddress", vehicleinfo.getLastaddress());
							listItems.add(listItem);
						}
						// Example with recordcount 20 and pagesize 8: page 1 gives 8 rows, page 2
						// gives 16, page 3 gives 20, and the footer is removed.
						if (listItems.size() == recordcount) {
							mylist.removeFooterView(viewMore);
						}
						pageindex ++;
						// listItems is the same list given to the adapter in BindVehicle, so
						// notifying the adapter is enough to show the appended rows.
						simpleAdapter.notifyDataSetChanged();
						
						closeProgressDialog();
					}

				});
			}
		});
		workThread.start();
	}

	public void onResume(){
		super.onResume();
	}

	private void processData(final String phone, final String sgid, final String handleraddress) {
		final Handler handler = new Handler();
		Thread workThread = new Thread(new Runnable() {
			public void run() {
				lst = ServerInterface.getVehicleInfos(phone, Integer.parseInt(sgid), "", handleraddress, pageindex, pagesize);
				handler.post(new Runnable() {
					public void run() {
						if (lst != null && lst.size() > 0) {
							// The total arrives as a string on each item; only the first item is
							// read.
							recordcount = Integer.parseInt(lst.get(0).getRecordcount());
							BindVehicle();
						} else {
							// An empty result still installs an empty adapter and resets paging;
							// no footer is added, so LoadMore cannot be reached from this state.
							BindNoVehicle();
							// The toast tells apart a missing network connection from an account
							// that simply has no vehicles.
							if (!checkNet(VehicleListActivity.this)) {
								toast("无法连接网络，请检查网络设置！");
							} else {
								toast("无车辆信息！");
							}
						}

						closeProgressDialog();
					}

				});
			}
		});
		workThread.start();
	}

	private void BindNoVehicle(){
		pageindex = 1;
		recordcount = 0;
		listItems = new ArrayList<Map<String, Object>>();
		// 生成适配器的Item和动态数组对应的元素
		
		simpleAdapter = new NewAdapter(this, listItems, R.layout.vehicleitem, new String[] {"pic", "vname", "lasttime", "lastaddress" },
				new int[] {R.id.header, R.id.vname, R.id.utime, R.id.uaddress });
		mylist.setAdapter(simpleAdapter);
	}
	
	private void BindVehicle(){
		listItems = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < lst.size(); i++) {
			VehicleInfo vehicleinfo = lst.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			if (!"/".equals(vehicleinfo.getPic().substring(vehicleinfo.getPic().length()-1))) {
				listItem.put("pic",vehicleinfo.getPic());
			}
			listItem.put("suid", vehicleinfo.getSuid());
			listItem.put("vname", vehicleinfo.getVname());
			listItem.put("lasttime", vehicleinfo.getLasttime());
			listItem.put("lastaddress", vehicleinfo.getLastaddress());
			listItems.add(listItem);
		}
		// Page 1 has just been bound, so the next request must ask for page 2.
		pageindex = 2;
		
		// With pagesize 8, a total of 8 adds no footer, while 9 adds it. The footer is added
		// before setAdapter, which older ListView releases require.
		if (recordcount > pagesize){
			mylist.addFooterView(viewMore);
		}
		
		// 生成适配器的Item和动态数组对应的元素
		simpleAdapter = new NewAdapter(this, listItems, R.layout.vehicleitem, new String[] {"pic", "vname", "lasttime", "lastaddress" },
				new int[] {R.id.header, R.id.vname, R.id.utime, R.id.uaddress });
		
		mylist.setAdapter(simpleAdapter);
		// The listener is set only here, so rows are clickable only after a non-empty first load.
		mylist.setOnItemClickListener(new ItemClickListener()); // 实现点击每一行的事件
	}
	
	// 车辆
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listView = (ListView) parent;
			// 监听每一行的点击事件
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);
			
			Intent intent = new Intent();
			intent.setClass(VehicleListActivity.this, VehicleInfoActivity.class);
			intent.putExtra("suid", map.get("suid").toString());
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// In the qy resource type, Back asks for confirmation through alertMyFinish and
			// consumes the key; every other case falls through to default handling.
			if (app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
				alertMyFinish();
				return true;
			}
			else {
				return super.onKeyDown(keyCode, event);
			}
	    } else {
	    	return super.onKeyDown(keyCode, event);	    	
	    }
	}
}
