/*
 * Shows the phone's followed vehicles from the server, ten at a time. onResume resets paging and
 * runs processData on a worker thread, which builds a comma list of the suids marked for display
 * in the local vehicleinfo table and fetches page 1. On the UI thread, BindVehicle then creates
 * the list adapter and adds a "more" footer when further records exist. The footer button calls
 * LoadMore, which appends the next page to the same listItems and adapter, and tapping a row opens
 * VehicleInfoActivity for its suid.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrelia.ivehicle.dao.DBHelper;
import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.VehicleInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * LoveListActivity 功能描述：关注车辆列表
 * 
 */

public class LoveListActivity extends BaseActivity {
	/**
	 * Comma-separated suids whose isDisplay is 1, built by queryDisplaySuids and reused by
	 * LoadMore for later pages.
	 */
	private String displaySuids = null;
	private Button btnNext = null;
	private int pagesize = 10;
	/**
	 * Next page to request, counted from 1: set to 2 after the first page binds and incremented
	 * after each appended page.
	 */
	private int pageindex = 1;
	/**
	 * Total count the server reports in the first item of page 1, compared with the number of
	 * loaded items to decide when to drop the footer.
	 */
	private int recordcount = 0;
	private NewAdapter simpleAdapter = null;
	private List<Map<String, Object>> listItems = null;
	private List<VehicleInfo> lst = null;
	private ListView mylist = null;
	private View viewMore = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopBar(View.GONE);
		setFootBar(View.VISIBLE);
		baseSetContentView(R.layout.lovelist);
		
		// The footer is inflated once and then added to or removed from the list as paging
		// requires.
		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);
		btnNext = (Button) viewMore.findViewById(R.id.btnNext);
	    mylist = (ListView) findViewById(R.id.mylist);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("数据加載中...");
				LoadMore();
			}
		});
	}

	private void LoadMore() {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses the same displaySuids as the first page; lst is shared with processData, so
				// the result is read only in the posted callback.
				lst = ServerInterface.getLoveVehicleInfos(app.phone,
						displaySuids, "", app.handleraddress, pageindex,
						pagesize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 加载失败时不追加数据
						if (lst == null) {
							// On failure pageindex is not advanced, so the next press asks for the
							// same page again.
							closeProgressDialog();
							return;
						}
						for (int i = 0; i < lst.size(); i++) {
							VehicleInfo vehicleinfo = lst.get(i);
							Map<String, Object> listItem = new HashMap<String, Object>();
							// The pic key is left out when the URL ends with a slash, so that row
							// has no picture value.
							if (!"/".equals(vehicleinfo.getPic().substring(
									vehicleinfo.getPic().length() - 1))) {
								listItem.put("pic", vehicleinfo.getPic());
							}
							listItem.put("suid", vehicleinfo.getSuid());
							listItem.put("vname", vehicleinfo.getVname());
							listItem.put("lasttime", vehicleinfo.getLasttime());
							listItem.put("lastaddress",
									vehicleinfo.getLastaddress());
							listItems.add(listItem);
						}

						// Example: with recordcount 25 and pagesize 10, page 1 gives 10 items and
						// adds the footer, page 2 brings 20, and page 3 brings 25, which equals
						// recordcount and removes the footer.
						if (listItems.size() == recordcount)
							mylist.removeFooterView(viewMore);
						pageindex++;
						simpleAdapter.notifyDataSetChanged();
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		showProgressDialog("数据加載中...");
		// Removing the footer first keeps BindVehicle from adding a second one when the screen
		// resumes.
		mylist.removeFooterView(viewMore);
		pageindex = 1;
		recordcount = 0;
		// The group id that login stores for qy users is the sgid used to filter the local vehicle
		// rows.
		processData(app.phone, app.groupidn, app.handleraddress);
	}

	private void processData(final String phone, final String sgid,
			final String handleraddress) {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 找到当前分组中显示的车辆
				displaySuids = "";
				queryDisplaySuids(phone, sgid);
				lst = ServerInterface.getLoveVehicleInfos(phone, displaySuids,
						"", handleraddress, pageindex, pagesize);

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (lst != null && lst.size() > 0) {
							// 绑定列表
							recordcount = Integer.parseInt(lst.get(0).getRecordcount());
							BindVehicle();
						} else {
							// An empty fetch and a failed fetch both show an empty list; the
							// network check only decides which toast appears.
							BindNoVehicle();
							if (!checkNet(LoveListActivity.this))
								toast("无法连接网络，请检查网络设置！");
							else
								toast("无车辆信息！");
						}
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}

	// 无车辆时绑定空列表
	private void BindNoVehicle() {
		pageindex = 1;
		recordcount = 0;
		// A fresh list and adapter replace any earlier data, so vehicles from a previous load are
		// not shown.
		listItems = new ArrayList<Map<String, Object>>();
		simpleAdapter = new NewAdapter(
				LoveListActivity.this,
				listItems,// 数据来源
				R.layout.vehicleitem,// ListItem的XML实现
				new String[] { "pic", "vname", "lasttime", "lastaddress" },
				new int[] { R.id.header, R.id.vname, R.id.utime, R.id.uaddress });
		mylist.setAdapter(simpleAdapter);
	}

	// 查询当前电话显示的suid组
	private void queryDisplaySuids(String phone, String sgid) {
		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor cursor = db.query("vehicleinfo",
				new String[] { "suid", "isDisplay" }, "phone=? and sgid=?",
				new String[] { phone, sgid }, null, null, null);
		// Example: rows A (isDisplay 1), B (0) and C (1) give "A,C,", and the trailing comma is
		// trimmed to "A,C"; with no displayed rows the string stays empty.
		while (cursor.moveToNext()) {
			int isDisplay = cursor.getInt(cursor.getColumnIndex("isDisplay"));
			if (isDisplay == 1)
				displaySuids += cursor.getString(cursor.getColumnIndex("suid"))
						+ ",";
		}
		if (!"".equals(displaySuids))
			displaySuids = displaySuids.substring(0,
					displaySuids.length() - 1);
		cursor.close();
		db.close();
	}

	private void BindVehicle() {
		listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lst.size(); i++) {
			VehicleInfo vehicleinfo = lst.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			if (!"/".equals(vehicleinfo.getPic().substring(
					vehicleinfo.getPic().length() - 1))) {
				listItem.put("pic", vehicleinfo.getPic());
			}
			listItem.put("suid", vehicleinfo.getSuid());
			listItem.put("vname", vehicleinfo.getVname());
			listItem.put("lasttime", vehicleinfo.getLasttime());
			listItem.put("lastaddress", vehicleinfo.getLastaddress());
			listItems.add(listItem);
		}
		// Page 1 has just been bound, so the next LoadMore asks for page 2.
		pageindex = 2;
		// The footer appears only when the total exceeds one page; for example, 10 records with
		// pagesize 10 show no footer.
		if (recordcount > pagesize)
			mylist.addFooterView(viewMore);
		
		simpleAdapter = new NewAdapter(
				LoveListActivity.this,
				listItems,// 数据来源
				R.layout.vehicleitem,// ListItem的XML实现
				new String[] { "pic", "vname", "lasttime", "lastaddress" },
				new int[] { R.id.header, R.id.vname, R.id.utime, R.id.uaddress });
		mylist.setAdapter(simpleAdapter);
		// Set only here, since the empty list has no rows to tap.
		mylist.setOnItemClickListener(new ItemClickListener());
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ListView listView = (ListView) adapterView;
			// Rows are the HashMaps built in BindVehicle or LoadMore, so the suid key is always
			// present.
			HashMap<String, Object> map = (HashMap<String, Object>) listView
					.getItemAtPosition(position);

			Intent intent = new Intent();
			intent.setClass(LoveListActivity.this, VehicleInfoActivity.class);
			intent.putExtra("suid", map.get("suid").toString());
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only for qy users, who get the exit prompt; for other sources the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
			alertMyFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
