/*
 * Works like the full vehicle list, but fetches through getVehicleInfosDownload and passes a
 * "type" read from the launching Intent. It shows a titled top bar and uses ten rows per page. The
 * first page is fetched on a worker thread by processData, then bound on the UI thread by
 * BindVehicle, which sets pageindex to 2 and adds the "more" footer when the total exceeds one
 * page. Footer taps run LoadMore, which appends the next page to the adapter's backing list. A row
 * tap saves the vehicle name in app.carno and opens VehicleInfoActivity with its suid.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.VehicleInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleListDownloadActivity extends BaseActivity {
 
	private Button btnNext = null;
	/**
	 * Rows per request, and the threshold above which the "more" footer is shown.
	 */
	private int pagesize = 10;
	/**
	 * Page to request next; BindNoVehicle resets it to 1, BindVehicle sets it to 2, and LoadMore
	 * increments it after each non-null result.
	 */
	private int pageindex = 1;
	/**
	 * Server-reported total taken from the first page; LoadMore removes the footer when
	 * listItems.size() equals it.
	 */
	private int recordcount = 0;
	private NewAdapter simpleAdapter = null;//适配器
	private List<Map<String, Object>> listItems = null; // 存放文字、图片信息
	private List<VehicleInfo> lst = null;
	private ListView mylist = null;
	private View viewMore = null;
	/**
	 * Filter value sent with every request; it stays 1 only until onCreate reads the Intent extra.
	 */
	private int type=1;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopBar(View.VISIBLE);
		baseSetContentView(R.layout.vehiclelistdownload);
		// The ad banner is set up only in this screen, after the content view exists.
		showAdInfo();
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
		
		// The title appends a fixed label to the company name held by the application object.
		txtTop.setText(app.companyname+"未在线车辆");
		if (app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
			// In the qy resource type, the title text is enlarged and made to fill its
			// RelativeLayout parent.
			txtTop.setTextSize(20);
			txtTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}
		// This must run before processData, because the worker thread reads type. getExtras() must
		// be non-null, and Bundle.getInt returns 0 if "type" is absent.
		type=this.getIntent().getExtras().getInt("type");
		System.out.println("type:"+type);
		showProgressDialog("数据加載中...");
		processData(app.phone, app.groupidn, app.handleraddress);
	}
	
	private void LoadMore(){
		// Created on the UI thread, where the footer click arrives, so the posted runnable runs
		// there and may update the list.
		final Handler handler = new Handler();
		Thread workThread = new Thread(new Runnable() {
			public void run() {
				lst = ServerInterface.getVehicleInfosDownload(app.phone, Integer.parseInt(app.groupidn), "", app.handleraddress, pageindex, pagesize,type);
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
							// Unlike VehicleListActivity, every row gets a "pic": a path ending in
							// "/" is completed with the default car image, so "img/" becomes
							// "img/car_default.jpg".
							if ("/".equals(vehicleinfo.getPic().substring(vehicleinfo.getPic().length()-1))) {
								listItem.put("pic",vehicleinfo.getPic()+"car_default.jpg");
							}
							else {
								listItem.put("pic",vehicleinfo.getPic());
							}
							listItem.put("suid", vehicleinfo.getSuid());
							listItem.put("vname", vehicleinfo.getVname());
							listItem.put("lasttime", vehicleinfo.getLasttime());
							listItem.put("lastaddress", vehicleinfo.getLastaddress());
							listItems.add(listItem);
						}
						// With recordcount 25 and pagesize 10, pages give 10, 20 and then 25 rows,
						// and the footer is removed after the third.
						if (listItems.size() == recordcount) {
							mylist.removeFooterView(viewMore);
						}
						pageindex ++;
						// The adapter wraps this same listItems instance, so the appended rows
						// appear after this notification.
						simpleAdapter.notifyDataSetChanged();
						
						closeProgressDialog();
					}

				});
			}
		});
		workThread.start();
	}

	private void processData(final String phone, final String sgid, final String handleraddress) {
		final Handler handler = new Handler();
		Thread workThread = new Thread(new Runnable() {
			public void run() {
				lst = ServerInterface.getVehicleInfosDownload(phone, Integer.parseInt(sgid), "", handleraddress, pageindex, pagesize,type);
				handler.post(new Runnable() {
					public void run() {
						if (lst != null && lst.size() > 0) {
							// The total is read as a string from the first item only and parsed
							// here.
							recordcount = Integer.parseInt(lst.get(0).getRecordcount());
							BindVehicle();
						} else {
							// Resets paging and shows an empty list; the toast then tells apart a
							// missing network connection from an empty result.
							BindNoVehicle();
							if (!checkNet(VehicleListDownloadActivity.this)) {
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
			if ("/".equals(vehicleinfo.getPic().substring(vehicleinfo.getPic().length()-1))) {
				listItem.put("pic",vehicleinfo.getPic()+"car_default.jpg");
			}
			else {
				listItem.put("pic",vehicleinfo.getPic());
			}
			listItem.put("suid", vehicleinfo.getSuid());
			listItem.put("vname", vehicleinfo.getVname());
			listItem.put("lasttime", vehicleinfo.getLasttime());
			listItem.put("lastaddress", vehicleinfo.getLastaddress());
			listItems.add(listItem);
		}
		// Page 1 is now bound, so the next LoadMore asks for page 2.
		pageindex = 2;
		
		if (recordcount > pagesize){
			// The footer is added before setAdapter below, which older ListView releases require,
			// and only when more than one page exists.
			mylist.addFooterView(viewMore);
		}
		
		// 生成适配器的Item和动态数组对应的元素
		simpleAdapter = new NewAdapter(this, listItems, R.layout.vehicleitem, new String[] {"pic", "vname", "lasttime", "lastaddress" },
				new int[] {R.id.header, R.id.vname, R.id.utime, R.id.uaddress });
		
		mylist.setAdapter(simpleAdapter);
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
			intent.setClass(VehicleListDownloadActivity.this, VehicleInfoActivity.class);
			intent.putExtra("suid", map.get("suid").toString());
			// The vehicle name is stored on the shared application object before the detail screen
			// starts, so the detail screen can read it from there.
			app.carno=map.get("vname").toString();
			startActivity(intent);
		}
	}
}
