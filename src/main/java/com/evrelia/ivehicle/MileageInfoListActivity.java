/*
 * Shows a paged list of per-vehicle mileage for the vehicle name and time value taken from the
 * intent. onCreate fetches page 1 on a worker thread, then posts BindMileage to the main thread.
 * BindMileage builds the row maps and the adapter, and adds a footer button when the server
 * reports more rows than one page holds. Each press of that button runs LoadMore5, which fetches
 * the page named by pageindex the same way and appends its rows to the list the adapter already
 * wraps. lst5, listItems5, pageindex and recordcount are shared by both paths, so BindMileage must
 * have built the list and adapter before LoadMore5 runs.
 */
package com.evrelia.ivehicle;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.MileageInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MileageInfoListActivity extends BaseActivity {
	// 里程统计
	private List<MileageInfo> lst5 = null;
	private ListView mylist5 = null;
	private Button btnNext = null;
	/**
	 * Rows requested per page; also the count above which the footer button is shown.
	 */
	private int pagesize = 15;
	/**
	 * 1-based number of the next page to request; BindMileage sets it to 2 and each answered
	 * LoadMore5 adds one.
	 */
	private int pageindex = 1;
	/**
	 * Total row count reported by the server, read only from the first item of page 1.
	 */
	private int recordcount = 0;
	private View viewMore = null;
	private List<Map<String, Object>> listItems5 = null;//存放查询出来显示的list
	private NewAdapter simpleAdapter5 = null;
	private String vname;
	private String stime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTopBar(View.VISIBLE);
		this.baseSetContentView(R.layout.mileageinfo);
		this.showAdInfo();

		mylist5 = (ListView) findViewById(R.id.mileage_list);
		vname = getIntent().getStringExtra("vname");
		txtTop.setText("里程统计");
		txtTop.setTextSize(20);
		txtTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		stime = getIntent().getStringExtra("stime");
		// Inflated without a parent so it can be attached later as the list footer.
		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);
		btnNext = (Button) viewMore.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("查询中，请稍等...");
				LoadMore5();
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
					SearchMileage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The Handler was created on the main thread, so BindMileage runs there even when
				// the search threw; lst5 then stays null and the empty branch shows a toast.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							BindMileage();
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

	private void SearchMileage() {
		// The same stime is sent as both the start and the end argument.
		lst5 = ServerInterface.getMileageInfo(app.phone, app.groupidn,
				app.handleraddress, stime, stime, vname, pageindex, pagesize);
	}

	private void BindMileage() {
		if (lst5 != null && lst5.size() > 0) {
			// A total of 40 with pagesize 15 means pages of 15, 15 and 10. A non-numeric count
			// throws here, and the catch in onCreate prints it.
			recordcount = Integer.parseInt(lst5.get(0).getRecordcount());
			listItems5 = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < lst5.size(); i++) {
				MileageInfo mi = lst5.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("vehiclename", mi.getVehiclename());
				map.put("mileage", mi.getMileage());

				listItems5.add(map);
			}
			// Page 1 is now shown, so the next request asks for page 2.
			pageindex = 2;

			// The footer is added before setAdapter: a total of 40 shows it, a total of 12 does
			// not.
			if (recordcount > pagesize)
				mylist5.addFooterView(viewMore);

			simpleAdapter5 = new NewAdapter(this, listItems5,
					R.layout.mileageitem, new String[] { "vehiclename",
							"mileage" }, new int[] { R.id.txtcarno,
							R.id.txtmileage });
			mylist5.setAdapter(simpleAdapter5);
			closeProgressDialog();
		} else {
			// An empty adapter is still set, and the toast then tells a missing network apart from
			// an empty result.
			listItems5 = new ArrayList<Map<String, Object>>();
			simpleAdapter5 = new NewAdapter(this, listItems5,
					R.layout.mileageitem, new String[] { "vehiclename",
							"mileage" }, new int[] { R.id.txtcarno,
							R.id.txtmileage });
			mylist5.setAdapter(simpleAdapter5);

			if (!checkNet(MileageInfoListActivity.this))
				toast("无法连接网络，请检查网络设置！");
			else
				toast("没有查询到任何数据！");
			closeProgressDialog();
		}

	}

	private void LoadMore5() {

		// Created in the click handler on the main thread, so the posted block touches the views
		// there.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				lst5 = ServerInterface.getMileageInfo(app.phone, app.groupidn,
						app.handleraddress, stime, stime, vname, pageindex,
						pagesize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null answer appends nothing and leaves pageindex unchanged, so the
						// next press asks for the same page again.
						if (lst5 == null) {
							closeProgressDialog();
							return;
						}

						for (int i = 0; i < lst5.size(); i++) {
							MileageInfo mi = lst5.get(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("vehiclename", mi.getVehiclename());
							map.put("mileage", mi.getMileage());

							listItems5.add(map);
						}

						// With 40 records, pages of 15, 15 and 10 bring the size to exactly 40,
						// and the footer is removed; the test is exact equality.
						if (listItems5.size() == recordcount)
							mylist5.removeFooterView(viewMore);
						pageindex++;
						// The adapter holds listItems5 itself, so notifying it is enough to show
						// the appended rows.
						simpleAdapter5.notifyDataSetChanged();
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();

	}

}
