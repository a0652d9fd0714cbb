/*
 * Shows a paged list of speeding records for the vehicle name and start time passed in the
 * launching intent. onCreate fetches the first page on a worker thread and posts BindSpeed back to
 * the main thread through a Handler. BindSpeed builds the adapter rows and adds a "more" footer
 * when the server's total is larger than one page. Tapping the footer runs LoadMore3, which
 * fetches the page at pageindex and appends its rows to the same listItems3 the adapter was built
 * on. The footer is removed once the row count equals the total.
 */
package com.evrelia.ivehicle;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.SpeedInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超速报警主页面
 */
public class SpeedInfoListActivity extends BaseActivity {

	private List<SpeedInfo> lst3 = null;
	private ListView mylist3 = null;
	private Button btnNext = null;
	private String stime;
	private String vname;
	/**
	 * Sent with every request, and compared with recordcount to decide whether the "more" footer
	 * is needed.
	 */
	private int pagesize = 10;
	/**
	 * The page number for the next request: 1 for the first load, set to 2 by BindSpeed, then
	 * incremented by each LoadMore3 that gets a non-null result.
	 */
	private int pageindex = 1;
	/**
	 * The total record count reported by the server, read from the first item of the first page;
	 * when listItems3.size() reaches it, paging ends.
	 */
	private int recordcount = 0;
	private View viewMore = null;
	private List<Map<String, Object>> listItems3 = null;
	private NewAdapter simpleAdapter3 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(View.VISIBLE);
		baseSetContentView(R.layout.speedinfo);
		showAdInfo();
		mylist3 = (ListView) findViewById(R.id.speed_list);
		vname=this.getIntent().getStringExtra("vname");
		txtTop.setText("超速报警");
		txtTop.setTextSize(20);
		txtTop.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		stime=this.getIntent().getStringExtra("stime");
		viewMore=getLayoutInflater().inflate(R.layout.moreinfo, null);
		btnNext=(Button)viewMore.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog("查询中，请稍等...");
				LoadMore3();
			}
		});
		showProgressDialog();
		// Created on the main thread so that post() runs BindSpeed there, where the ListView may
		// be changed, while the network call stays on the worker thread.
		final Handler handler =new Handler();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// If this throws, lst3 is still null and BindSpeed takes its empty branch.
					SearchSpeed();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {					
					@Override
					public void run() {
						try {
							BindSpeed();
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
	
	private void SearchSpeed(){
		lst3 = ServerInterface.getSpeedInfo(app.phone, app.groupidn, app.handleraddress,
				stime,stime, vname,pageindex,pagesize);
	}
	
	private void BindSpeed(){
		if (lst3 != null && lst3.size() > 0) {
			// Only the first item's count is read. A non-numeric string makes parseInt throw, and
			// the Runnable in onCreate catches it.
			recordcount=Integer.parseInt(lst3.get(0).getRecordcount());
			// 生成动态数组，加入数据
			listItems3 = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < lst3.size(); i++) {
				SpeedInfo speedInfo = lst3.get(i);
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("vehiclename", "车牌号：" + speedInfo.getVehiclename());
				listItem.put("stime", "时间：" + speedInfo.getStime());
				listItem.put("etime", "地点：" + speedInfo.getEtime());
				listItem.put("speedtime", "速度：" + speedInfo.getSpeedtime());
				listItems3.add(listItem);
			}
			// Page 1 is now shown, so the footer's first request asks for page 2.
			pageindex=2;
			// Example: recordcount 25 with pagesize 10 adds the footer, while 8 records fit on one
			// page and no footer is shown.
			if(recordcount>pagesize){
				mylist3.addFooterView(viewMore);
			}
			// 生成适配器，列表项与动态数组的元素一一对应
			simpleAdapter3 = new NewAdapter(this,
					listItems3,// 数据源
					R.layout.speeditem,// ListItem的XML实现
					// 动态数组中对应的键
					new String[] { "vehiclename", "stime","etime","speedtime" },
					// 列表项布局中的四个TextView ID
					new int[] { R.id.txtcarno, R.id.txtstime,R.id.txtetime,R.id.txtspeedtime });
			// 添加并且显示
			mylist3.setAdapter(simpleAdapter3);
			closeProgressDialog();
		} else {
			// 生成动态数组，加入数据
			listItems3 = new ArrayList<Map<String, Object>>();
			// 生成适配器，列表项与动态数组的元素一一对应
			simpleAdapter3 = new NewAdapter(this,
					listItems3,// 数据源
					R.layout.speeditem,// ListItem的XML实现
					// 动态数组中对应的键
					new String[] { "vehiclename", "stime","etime","speedtime" },
					// 列表项布局中的四个TextView ID
					new int[] { R.id.txtcarno, R.id.txtstime,R.id.txtetime,R.id.txtspeedtime });
			// 添加并且显示
			mylist3.setAdapter(simpleAdapter3);
			// An empty or null result is reported as a network problem only when checkNet fails;
			// otherwise it is reported as no data.
			if (!checkNet(this)) {
				toast("无法连接网络，请检查网络设置！");
			} else {
				toast("没有查询到任何数据！");
			}
			closeProgressDialog();
		}
	}
	
	private void LoadMore3(){
		final Handler handler=new Handler();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the worker thread and overwrites lst3; the posted Runnable below reads
				// it afterwards on the main thread.
				lst3 = ServerInterface.getSpeedInfo(app.phone, app.groupidn, app.handleraddress,
						stime,stime, vname,pageindex,pagesize);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// On a null result the list and pageindex stay unchanged, so tapping
						// "more" again requests the same page.
						if (lst3 == null) {
							closeProgressDialog();
							return;
						}
						for (int i = 0; i < lst3.size(); i++) {
							SpeedInfo speedInfo = lst3.get(i);
							Map<String, Object> listItem = new HashMap<String, Object>();
							listItem.put("vehiclename", "车牌号：" + speedInfo.getVehiclename());
							listItem.put("stime", "时间：" + speedInfo.getStime());
							listItem.put("etime", "地点：" + speedInfo.getEtime());
							listItem.put("speedtime", "速度：" + speedInfo.getSpeedtime());
							listItems3.add(listItem);
						}
						// Example with recordcount 25: the first bind shows 10 rows, the first tap
						// brings 20, and the second tap brings 25 and removes the footer.
						if(listItems3.size()==recordcount){
							mylist3.removeFooterView(viewMore);
						}
						pageindex++;
						// listItems3 is the same list given to the NewAdapter constructor, so
						// notifying is enough to show the new rows.
						simpleAdapter3.notifyDataSetChanged();
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}

}
