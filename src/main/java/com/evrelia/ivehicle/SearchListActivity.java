/*
 * Searches vehicles by plate text and lists them ten per page, with a footer button that loads
 * further pages. The search button resets paging and calls processData. On a worker thread,
 * processData either builds a comma list of displayed vehicle ids from the local database and
 * queries the favourites service, or queries by group id, depending on the search flag. It then
 * posts back to the main thread, which reads the total count from the first result and binds page
 * one. LoadMore reuses the same shared paging fields to append later pages. Tapping an item opens
 * VehicleInfoActivity with its suid.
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
import android.widget.EditText;
import android.widget.ListView;

import com.evrelia.ivehicle.dao.DBHelper;
import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.VehicleInfo;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListActivity extends BaseActivity {
	private EditText txtName;
	/**
	 * Comma-joined suids of local vehicles marked isDisplay 1. It is sent only when flag is 1.
	 */
	private String displaySuids = null;
	/**
	 * Comes from the "searchflag" extra. A value of 1 selects the favourites query with
	 * displaySuids; any other value queries by group id.
	 */
	private int flag = 0;
	private Button btnNext = null;
	private int pagesize = 10;
	/**
	 * The 1-based page that the next fetch asks for. BindVehicle sets it to 2 after page one is
	 * shown, and LoadMore advances it after each appended page.
	 */
	private int pageindex = 1;
	/**
	 * Total matching records across all pages, read from the first result of a search. It decides
	 * when the footer is added and removed.
	 */
	private int recordcount = 0;
	/**
	 * The plate text of the last search; its further pages are asked for with it.
	 */
	private String searchName = "";
	private NewAdapter simpleAdapter = null;
	private List<Map<String, Object>> listItems = null;
	/**
	 * The last page returned by the server. A worker thread assigns it and the posted main-thread
	 * runnable reads it.
	 */
	private List<VehicleInfo> lst = null;
	private ListView mylist = null;
	/**
	 * Footer holding btnNext. It is inflated once and added or removed as paging requires.
	 */
	private View viewMore = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(View.GONE);
		baseSetContentView(R.layout.searchlist);
		setFootBar(View.VISIBLE);
		
		flag = getIntent().getIntExtra("searchflag", 0);
		
		txtName = (EditText) findViewById(R.id.txtName);
		viewMore = getLayoutInflater().inflate(R.layout.moreinfo, null); 
		btnNext = (Button) viewMore.findViewById(R.id.btnNext);
		
		mylist = (ListView) findViewById(R.id.mylist);
		
		btnNext.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showProgressDialog("数据加載中...");
				LoadMore();
			}
		});
		
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				String name = txtName.getText().toString();
				if("".equals(name))
					toast("请输入车牌！");
				else {
					// A new search starts again from page one with no known total. The old footer
					// is removed so that BindVehicle can add it again only when the new result
					// needs it.
					pageindex = 1;
					recordcount = 0;
					displaySuids = "";
					searchName = name;
					mylist.removeFooterView(viewMore);
					
					HideEdit(txtName);
					
					showProgressDialog("数据加載中...");
					// processData reads the plate from txtName again when its thread runs, not
					// from name.
					processData(app.phone, app.groupidn, app.handleraddress);
				}
			}
		});
		
		Button btnClear = (Button) findViewById(R.id.btnClear);
		btnClear.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				txtName.setText("");
			}
		});
		
	}
	
	/**
	 * Fetches page pageindex on a worker thread and appends it on the UI thread. It reuses
	 * displaySuids and searchName from the last search rather than recomputing them.
	 */
	private void LoadMore() {
		final Handler handler = new Handler();

		Thread thread = new Thread(new Runnable() {
            public void run() {
            	if(flag == 1)
            		lst = ServerInterface.getLoveVehicleInfos(app.phone, displaySuids, searchName, app.handleraddress, pageindex, pagesize);
				else
					lst = ServerInterface.getVehicleInfos(app.phone, Integer.parseInt(app.groupidn), searchName, app.handleraddress, pageindex, pagesize);
            	
                // 回到UI线程追加下一页数据
            	handler.post(new Runnable() {
            		public void run() {
            			// A null page leaves pageindex unchanged, so tapping the footer again
            			// retries the same page.
            			if(lst != null) {
	            			for(int i=0; i<lst.size(); i++) {
								VehicleInfo vi = lst.get(i);
								Map<String, Object> listItem = new HashMap<String, Object>();
								// Unlike BindVehicle, a picture URL ending in "/" is left out here
								// rather than replaced by the default image.
								if (!("/".equals(vi.getPic().substring(vi.getPic().length()- 1))))
									listItem.put("pic", vi.getPic());
								listItem.put("suid", vi.getSuid());
								listItem.put("vname", vi.getVname());
								listItem.put("lasttime", vi.getLasttime());
								listItem.put("lastaddress", vi.getLastaddress());
								listItems.add(listItem);
							}
	            			
	            			// The footer is removed once every record is listed. Example: with
	            			// recordcount 25, page one gives 10 items, page 2 makes 20, and page 3
	            			// makes 25, which equals the total and removes the footer.
	            			if(listItems.size() == recordcount)
	            				mylist.removeFooterView(viewMore);
	            			pageindex++;
	            			
	            			simpleAdapter.notifyDataSetChanged();
            			}
            			closeProgressDialog();
                    }
                });
            }
        });

		thread.start();
		
	}
	
	private void processData(final String phone, final String sgid, final String handleraddress) {
		final Handler handler = new Handler();

		Thread thread = new Thread(new Runnable() {
            public void run() {
            	// queryDisplaySuids appends to this field, so it is cleared first to avoid
            	// carrying ids over from an earlier search.
            	displaySuids = "";
            	if(flag == 1) {
            		queryDisplaySuids(phone, sgid);
            		lst = ServerInterface.getLoveVehicleInfos(phone, displaySuids, txtName.getText().toString(), handleraddress, pageindex, pagesize);
            	} else
            		lst = ServerInterface.getVehicleInfos(phone, Integer.parseInt(sgid), txtName.getText().toString(), handleraddress, pageindex, pagesize);
                // 回到UI线程显示查询结果
                handler.post(new Runnable() {
                    public void run() {
                    	if(lst != null && lst.size() > 0) {
                    		// The total is parsed from the first item's record count and applies
                    		// to all pages, not only this one.
                    		recordcount = Integer.parseInt(lst.get(0).getRecordcount());
							BindVehicle();
                		} else {
                			// With no result, the old list is replaced by an empty one. The
                			// network check decides which message the toast shows.
                			BindNoVehicle();
                			if(!checkNet(SearchListActivity.this))
                            	toast("无法连接网络，请检查网络设置！");
                            else
                            	toast("未查询到相关车辆信息！");
                		}
                		closeProgressDialog();
                    }
                });
            }
        });

		thread.start();
	}
	
	/**
	 * Resets paging and binds a fresh empty adapter, so results from a previous search disappear.
	 */
	private void BindNoVehicle() {
		pageindex = 1;
		recordcount = 0;
		
		listItems = new ArrayList<Map<String, Object>>();
		simpleAdapter = new NewAdapter(this, listItems, R.layout.vehicleitem, 
        		new String[] {"pic", "vname", "lasttime", "lastaddress"},
        		new int[] {R.id.header, R.id.vname, R.id.utime, R.id.uaddress});
        
        mylist.setAdapter(simpleAdapter);
	}
	
	/**
	 * Appends the suid of each vehicleinfo row for this phone and group whose isDisplay is 1,
	 * adding a comma after each, then strips the final comma. Example: rows "a" and "b" give
	 * "a,b," and then "a,b"; with no match it stays "". The caller must clear displaySuids first.
	 */
	private void queryDisplaySuids(String phone, String sgid) {
		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor cursor = db.query("vehicleinfo", new String[]{"suid", "isDisplay"}, "phone=? and sgid=?", new String[]{phone, sgid}, null, null, null);
		while(cursor.moveToNext()) 
		{
			int isDisplay = cursor.getInt(cursor.getColumnIndex("isDisplay"));
			if(isDisplay == 1)
				displaySuids += cursor.getString(cursor.getColumnIndex("suid")) + ",";
		}
		if(!"".equals(displaySuids))
			displaySuids =  displaySuids.substring(0, displaySuids.length() - 1);
		cursor.close();
		db.close();
	}
	
	/**
	 * Builds page one from lst. A picture URL ending in "/" gets "car_default.jpg" appended.
	 */
	private void BindVehicle() {
		listItems = new ArrayList<Map<String, Object>>();
        
		for(int i=0; i<lst.size(); i++) {
			VehicleInfo vi = lst.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			if ("/".equals(vi.getPic().substring(vi.getPic().length()- 1)))
				listItem.put("pic", vi.getPic() + "car_default.jpg");
			else
				listItem.put("pic", vi.getPic());
			listItem.put("suid", vi.getSuid());
			listItem.put("vname", vi.getVname());
			listItem.put("lasttime", vi.getLasttime());
			listItem.put("lastaddress", vi.getLastaddress());
			listItems.add(listItem);
		}
		
		pageindex = 2;
		// A footer is needed only when one page cannot hold everything. For example, 10 records
		// add no footer, while 11 add one.
		if(recordcount > pagesize)
			mylist.addFooterView(viewMore);
		
		//自定义适配器，显示图片
		simpleAdapter = new NewAdapter(this, listItems, R.layout.vehicleitem, 
        		new String[] {"pic", "vname", "lasttime", "lastaddress"},
        		new int[] {R.id.header, R.id.vname, R.id.utime, R.id.uaddress});
        
        mylist.setAdapter(simpleAdapter);
        // The listener is set here because only a non-empty result makes items clickable.
        mylist.setOnItemClickListener(new ItemClickListener());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;   
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Under the qy resource type the back key always asks alertMyFinish instead of closing
			// the screen.
			if(app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
				alertMyFinish();
				result = true;
			} else
				result = super.onKeyDown(keyCode, event);
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

        @SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            ListView listView = (ListView) parent;
            
            // Each row's item is a HashMap built in BindVehicle or LoadMore, and every one holds a
            // "suid" key.
            HashMap<String, Object> data = (HashMap<String, Object>) listView.getItemAtPosition(position);
            
            Intent i = new Intent();
    		i.setClass(SearchListActivity.this, VehicleInfoActivity.class);
    		i.putExtra("suid", data.get("suid").toString());
    		SearchListActivity.this.startActivity(i);
        }
    }

}
