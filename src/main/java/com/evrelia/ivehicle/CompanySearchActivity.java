/*
 * Searches for companies by name and by the area codes listed in app.sgid, and shows the results
 * in a ListView ten at a time. onCreate builds one pre-checked CheckBox per area code and wires up
 * the buttons. The search button resets paging and calls processData, which stores the criteria,
 * fetches page 1 on a worker thread and posts BindCompany or BindNoCompany back through a Handler.
 * The footer's next button calls LoadMore, which fetches page pageindex with the stored criteria
 * and appends it to the same listItems the adapter holds. Tapping a row copies its name and
 * groupidn into app and opens VehicleTabActivity.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.CompanyInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//搜索企业列表
public class CompanySearchActivity extends BaseActivity {
	private Button btnNext = null;
	private EditText txtName;
	/**
	 * Rows per request; recordcount is compared with it to decide whether more than one page
	 * exists.
	 */
	private int pagesize = 10;
	// 页码
	private int pageindex = 1;
	// 记录数
	private int recordcount = 0;
	/**
	 * Adapter over listItems; LoadMore appends to that list and calls notifyDataSetChanged rather
	 * than building a new adapter.
	 */
	private NewAdapter simpleAdapter = null;
	private List<Map<String, Object>> listItems = null;
	private ListView mylist = null;
	/**
	 * Footer row holding btnNext; it is attached only while records remain to be loaded (see
	 * BindCompany and LoadMore).
	 */
	private View viewMore = null;
	
	/**
	 * Last page returned by ServerInterface; it is written on the worker thread and read in the
	 * Handler callback posted after it.
	 */
	private List<CompanyInfo> lst = null;
	// The areas and name of the last search; its further pages are asked for with them.
	private String searchArea = "";
	private String searchName = "";
	private LinearLayout layout_areas1;
	private LinearLayout layout_areas2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.companysearch);
		
		txtName = (EditText) findViewById(R.id.txtName);
		// Inflated once with no parent, so the same view can be added and removed as the list
		// footer across searches.
		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null);
		btnNext = (Button) viewMore.findViewById(R.id.btnNext);
		mylist = (ListView) findViewById(R.id.mylist);
		btnNext.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				showProgressDialog("数据加載中...");
				// 加载更多信息
				LoadMore();
			}
		});
		
		//地市
		layout_areas1=(LinearLayout)this.findViewById(R.id.layoutarea1);
		layout_areas2=(LinearLayout)this.findViewById(R.id.layoutarea2);
		CheckBox chkArea=null;
		// One CheckBox per character of app.sgid, all checked at start so that a first search
		// covers every listed area. The id is set to the digit itself (1 to 8) so getSearchArea
		// can find each box with findViewById(n); for example, sgid "13" gives boxes with ids 1
		// and 3.
		for (int i = 0; i <app.sgid.length(); i++) 
		{
			chkArea=new CheckBox(this);		
			chkArea.setChecked(true);
			chkArea.setId(i);
			if(app.sgid.charAt(i)=='1'){
				chkArea.setId(1);
				chkArea.setText("市区");
			}
			else if(app.sgid.charAt(i)=='2'){
				chkArea.setId(2);
				chkArea.setText("昆山");
			}
			else if(app.sgid.charAt(i)=='3'){
				chkArea.setId(3);
				chkArea.setText("吴中");
			}
			else if(app.sgid.charAt(i)=='4'){
				chkArea.setId(4);
				chkArea.setText("吴江");
			}
			else if(app.sgid.charAt(i)=='5'){
				chkArea.setId(5);
				chkArea.setText("太仓");
			}
			else if(app.sgid.charAt(i)=='6'){
				chkArea.setId(6);
				chkArea.setText("相城");
			}
			else if(app.sgid.charAt(i)=='7'){
				chkArea.setId(7);
				chkArea.setText("常熟");
			}	
			else if(app.sgid.charAt(i)=='8'){
				chkArea.setId(8);
				chkArea.setText("张家港");
			}
			
			// The first four boxes go into the first row; from the fifth box on, the second row is
			// made visible and filled.
			if(i<4)
				layout_areas1.addView(chkArea);	
			else
			{
				layout_areas2.setVisibility(View.VISIBLE);
				layout_areas2.addView(chkArea);	
			}	
		}
		
		// 查询
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				// A new search starts again from page 1, and the footer is removed here so
				// BindCompany can re-add it without stacking two footers.
				pageindex = 1;
				// 记录数
				recordcount = 0;
				mylist.removeFooterView(viewMore);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);

				showProgressDialog("数据加載中...");
				processData(app.phone,getSearchArea(),app.handleraddress);
			}
		});

		Button btnClear = (Button) findViewById(R.id.btnClear);
		btnClear.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				txtName.setText("");
			}
		});
	}

	private void processData(final String phone,final String area,final String handleraddress) {
		// Saves the area and name for LoadMore, then fetches page 1 off the main thread; the
		// Handler, created here on the UI thread, runs the binding back on that thread.
		searchArea = area;
		searchName = txtName.getText().toString();
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				lst = ServerInterface.getCompanyInfos(phone,area, txtName.getText()
						.toString(),handleraddress, pageindex, pagesize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null list and an empty list both clear the results; checkNet only
						// picks the message, telling a network failure apart from a search with no
						// match.
						if (lst == null || lst.size() <= 0) {
							BindNoCompany();
							if(!checkNet()){
								toast("无法连接网络，请检查网络设置！");
							}
							else{
								toast("未查询到相关企业信息！");	
							}
						} else {
							// The first item's recordcount holds the total across all pages, not
							// the size of this page.
							recordcount = Integer.parseInt(lst.get(0)
									.getRecordcount());
							BindCompany();
						}
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}

	private void BindCompany() {
		listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lst.size(); i++) {
			CompanyInfo ci = lst.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("companyname", ci.getCompanyname());
			listItem.put("companyid", ci.getCompanyid());
			listItem.put("groupidn", ci.getGroupidn());
			listItems.add(listItem);
		}
		// Page 1 is now shown, so the next LoadMore asks for page 2.
		pageindex = 2;
	    
		// Example with pagesize 10: a recordcount of 25 adds the footer, while 10 or fewer does
		// not. The footer is added before setAdapter, which ListView requires on older Android
		// releases.
		if (recordcount > pagesize) {
			mylist.addFooterView(viewMore);
		}
		
		 
		simpleAdapter = new NewAdapter(this, listItems,
				R.layout.companyitem, new String[] { "companyname"
						 }, new int[] { R.id.companyname });
		
		mylist.setAdapter(simpleAdapter);
		/** 为ListView设置监听器 **/
		mylist.setOnItemClickListener(new ItemClickListener());
	}
	
	/**
	 * True only when an active network exists and reports itself available; a missing
	 * ConnectivityManager or any exception yields false.
	 */
	public boolean checkNet() {
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cwjManager != null) {
                NetworkInfo info = cwjManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable())
                        return true;
                else
                        return false;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
	}
	
	/**
	 * Resets paging so that a later LoadMore cannot continue an old search, and shows an empty
	 * adapter in place of the previous results.
	 */
	private void BindNoCompany() {
		// 页码
		pageindex = 1;
		// 记录数
		recordcount = 0;
		listItems = new ArrayList<Map<String, Object>>();
		 
		simpleAdapter = new NewAdapter(this, listItems,
				R.layout.companyitem, new String[] { "companyname"
						 }, new int[] { R.id.companyname });
		
		mylist.setAdapter(simpleAdapter);
	}

	// 加载更多信息
	private void LoadMore() {
		// Fetches page pageindex with searchArea and searchName rather than the current text box,
		// so edits made since the last search do not change the following pages.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				lst = ServerInterface.getCompanyInfos(app.phone,searchArea, searchName,app.handleraddress, pageindex, pagesize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 请求失败时保留当前列表和页码
						if (lst != null) {
							for (int i = 0; i < lst.size(); i++) {
								CompanyInfo ci = lst.get(i);
								Map<String, Object> listItem = new HashMap<String, Object>();
								listItem.put("companyname", ci.getCompanyname());
								listItem.put("companyid", ci.getCompanyid());
								listItem.put("groupidn", ci.getGroupidn());
								listItems.add(listItem);
							}
							// Removes the footer once every record is loaded; for example, with
							// recordcount 25 and pagesize 10 the list grows to 10, 20, then 25 on
							// the third page.
							if (listItems.size() == recordcount) {
								mylist.removeFooterView(viewMore);
							}
							pageindex++;
							simpleAdapter.notifyDataSetChanged(); // 通知ListView改变
						}
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}

	// 单击事件处理
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listView = (ListView) parent;
			// 获取被点击的对象
			HashMap data = (HashMap) listView.getItemAtPosition(position);
			// Each row is a map from listItems, so its companyname and groupidn are copied into
			// app for VehicleTabActivity, which opens at tab 0.
			Intent intent = new Intent();
			intent.setClass(CompanySearchActivity.this,
					VehicleTabActivity.class); // 设定跳转目标
			intent.putExtra("tabNum", 0); // 设置tab索引
			app.footType = 1;
			app.companyname = data.get("companyname").toString();
			app.groupidn = data.get("groupidn").toString();
			startActivity(intent);
		}
	}
	
	/**
	 * Builds a comma-separated list of quoted area codes from the checked boxes, found by ids 1 to
	 * 8; a box that is absent or unchecked adds nothing. For example, boxes 1 and 3 checked give
	 * "'SQ','WZ'" once the trailing comma is cut, and no box checked gives an empty string.
	 */
	private String getSearchArea(){
		
		String searchAreaID="";
		CheckBox chkArea1=(CheckBox)findViewById(1);
		CheckBox chkArea2=(CheckBox)findViewById(2);
		CheckBox chkArea3=(CheckBox)findViewById(3);
		CheckBox chkArea4=(CheckBox)findViewById(4);
		CheckBox chkArea5=(CheckBox)findViewById(5);
		CheckBox chkArea6=(CheckBox)findViewById(6);
		CheckBox chkArea7=(CheckBox)findViewById(7);
		CheckBox chkArea8=(CheckBox)findViewById(8);
		if  (chkArea1!=null)
		{
			if(chkArea1.isChecked())
				searchAreaID+="'SQ',";
		}
		
		if  (chkArea2!=null)
		{
			if(chkArea2.isChecked())
				searchAreaID+="'KS',";
		}
		
		if  (chkArea3!=null)
		{
			if(chkArea3.isChecked())
				searchAreaID+="'WZ',";
		}
		
		if  (chkArea4!=null)
		{
			if(chkArea4.isChecked())
				searchAreaID+="'WJ',";
		}
		
		if  (chkArea5!=null)
		{
			if(chkArea5.isChecked())
				searchAreaID+="'TC',";
		}
		
		if  (chkArea6!=null)
		{
			if(chkArea6.isChecked())
				searchAreaID+="'XC',";
		}
		
		if  (chkArea7!=null)
		{
			if(chkArea7.isChecked())
				searchAreaID+="'CS',";
		}
		
		if  (chkArea8!=null)
		{
			if(chkArea8.isChecked())
				searchAreaID+="'ZJG',";
		}
		
		// 去掉末尾的逗号；未选任何地区时没有逗号
		int lastComma = searchAreaID.lastIndexOf(',');
		if (lastComma < 0)
			return searchAreaID;
		return searchAreaID.substring(0, lastComma);
		
	}
	
	/**
	 * A back press goes through alertMyFinish instead of closing at once and is consumed; other
	 * keys keep the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 返回键按下
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			alertMyFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
