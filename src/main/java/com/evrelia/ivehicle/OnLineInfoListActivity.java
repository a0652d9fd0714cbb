/*
 * Shows a paged list of records for the vehicle name and time value taken from the intent, under
 * the title set below. The flow matches the mileage list. onCreate fetches page 1 on a worker
 * thread and posts BindOnline to the main thread. BindOnline builds the labelled row maps and the
 * adapter, and adds a footer button when the server reports more rows than one page holds. Each
 * press of that button runs LoadMore1, which fetches the page in pageindex and appends its rows to
 * listItems1. BindOnline must have created listItems1 and simpleAdapter1 before LoadMore1 can
 * append to them.
 */
package com.evrelia.ivehicle;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.OnlineInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnLineInfoListActivity extends BaseActivity {
	private List<OnlineInfo> lst1 = null;
	private ListView mylist1 = null;
	private Button btnNext = null;
	/**
	 * Rows per page; also the count above which the footer is added.
	 */
	private int pagesize = 10;
	/**
	 * 1-based next page; set to 2 after the first page and advanced after each answered LoadMore1.
	 */
	private int pageindex = 1;
	/**
	 * Total row count taken from the first item of page 1.
	 */
	private int recordcount = 0;
	private String vname;
	private String stime;
	private View viewMore = null;
	private List<Map<String, Object>> listItems1 = null;//存放查询出来显示的list
	private NewAdapter simpleAdapter1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTopBar(View.VISIBLE);
		// Reuses the speedinfo layout and its speed_list view for this screen.
		this.baseSetContentView(R.layout.speedinfo);
		this.showAdInfo();

		mylist1 = (ListView) findViewById(R.id.speed_list);
		vname = getIntent().getStringExtra("vname");
		txtTop.setText("疲劳驾驶");
		txtTop.setTextSize(20);
		txtTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		stime = getIntent().getStringExtra("stime");
		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);
		btnNext = (Button) viewMore.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("查询中，请稍等...");
				LoadMore1();
			}
		});

		this.showProgressDialog();
		// 首先创建一个Handler对象
		final Handler handler = new Handler();
		// 创建一个Runnable实例,更新UI
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SearchOnline();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted through a main-thread Handler, so BindOnline can touch views. If the
				// search threw, lst1 is still null and the empty branch runs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							BindOnline();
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

	private void SearchOnline() {
		// The same stime is passed as both the start and the end argument.
		lst1 = ServerInterface.getOnlineInfo(app.phone, app.groupidn,
				app.handleraddress, stime, stime, vname, pageindex, pagesize);
	}

	private void BindOnline() {
		if (lst1 != null && lst1.size() > 0) {
			// With 25 records and pagesize 10, pages of 10, 10 and 5 follow. A non-numeric count
			// throws here, and the catch in onCreate prints it.
			recordcount = Integer.parseInt(lst1.get(0).getRecordcount());
			listItems1 = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < lst1.size(); i++) {
				OnlineInfo oi = lst1.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Each value already carries its label text, so the row shows it as is; LoadMore1
				// adds the same prefixes, which keeps appended rows consistent.
				map.put("vehiclename", "车牌号：" + oi.getVehiclename());
				map.put("ondate", "日期：" + oi.getOndate());
				map.put("stoptime", "地点：" + oi.getStoptime());
				
				listItems1.add(map);
			}
			// The first page is shown, so the next request asks for page 2.
			pageindex = 2;

			// The footer is added before setAdapter, and only when more rows exist than one page
			// holds.
			if (recordcount > pagesize)
				mylist1.addFooterView(viewMore);

			simpleAdapter1 = new NewAdapter(this, listItems1, R.layout.onlineitem,
					new String[] { "vehiclename", "ondate","stoptime" }, new int[] {
							R.id.txtcarno, R.id.txtondate,R.id.txtouttime});
			mylist1.setAdapter(simpleAdapter1);
			closeProgressDialog();
		} else {
			// An empty adapter is still set, then the toast separates a missing network from an
			// empty answer.
			listItems1 = new ArrayList<Map<String, Object>>();
			simpleAdapter1 = new NewAdapter(this, listItems1, R.layout.onlineitem,
					new String[] { "vehiclename", "ondate","stoptime" }, new int[] {
							R.id.txtcarno, R.id.txtondate,R.id.txtouttime});
			mylist1.setAdapter(simpleAdapter1);
			if (!checkNet(OnLineInfoListActivity.this))
				toast("无法连接网络，请检查网络设置！");
			else
				toast("没有查询到任何数据！");
			closeProgressDialog();
		}
	}

	private void LoadMore1() {

		// Created on the main thread in the click handler, so the posted block updates the list
		// there.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				lst1 = ServerInterface.getOnlineInfo(app.phone, app.groupidn,
						app.handleraddress, stime, stime, vname, pageindex,
						pagesize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On a null answer nothing is appended and pageindex stays, so the next
						// press repeats the same page.
						if (lst1 == null) {
							closeProgressDialog();
							return;
						}

						for (int i = 0; i < lst1.size(); i++) {
							OnlineInfo oi = lst1.get(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("vehiclename", "车牌号：" + oi.getVehiclename());
							map.put("ondate", "日期：" + oi.getOndate());
							map.put("stoptime", "地点：" + oi.getStoptime());

							listItems1.add(map);
						}

						// With 25 records, the sizes 10, 20 and 25 are reached; at 25 the footer
						// is removed. The test needs an exact match.
						if (listItems1.size() == recordcount)
							mylist1.removeFooterView(viewMore);
						pageindex++;
						// simpleAdapter1 wraps listItems1 directly, so notifying it shows the
						// appended rows.
						simpleAdapter1.notifyDataSetChanged();
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();

	}

}
