/*
 * Lists companies from a ComplexYg array passed in the Intent, keeping those whose area code
 * matches the "area" extra, or all of them when it is "all". The "type" extra picks the label
 * appended to each name: type 1 gets one label and any other value gets the other, both followed
 * by getUploadnum. Tapping a row stores the plain company name and groupidn in app and opens
 * VehicleTabActivity at tab 0.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dto.ComplexYg;
import com.evrelia.ivehicle.util.NewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//不合格企业列表
public class CompanyUnloadListActivity extends BaseActivity {

	private ListView mylist = null;
	private List<Map<String, Object>> listItems = null;
	private NewAdapter simpleAdapter = null;
	private String area;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopBar(View.VISIBLE);
		baseSetContentView(R.layout.companyunloadlist);
		showAdInfo();
		
		mylist = (ListView) findViewById(R.id.mylist);
		txtTop.setTextSize(20);
		txtTop.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT)); 
		txtTop.setText("不合格企业");
		area= getIntent().getExtras().getString("area");
		// The serialized extra is read back as Object[] and each element is cast to ComplexYg in
		// the loop below.
		Object[] cobjs=(Object[])getIntent().getSerializableExtra("complexs");
		type=getIntent().getExtras().getInt("type");
		
		listItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> listItem=null;
		for (int i = 0; i <cobjs.length; i++) {
			ComplexYg complex=(ComplexYg)cobjs[i];
			// "all" disables filtering; any other value must equal the item's area code exactly.
			if(area.equals("all")||complex.getAreacode().equals(area))
			{
				 listItem = new HashMap<String, Object>();
				 if(type==1){
					 listItem.put("companyname", complex.getCompanyname() + "(上线率：" + complex.getUploadnum() + ")");
				 }else{
					 listItem.put("companyname", complex.getCompanyname()+ "(电子路单数：" + complex.getUploadnum() + ")");
				 }
				 // The displayed companyname carries the appended figure, so the bare name is kept
				 // under companyname1 for the click handler.
				 listItem.put("companyname1", complex.getCompanyname());
				 listItem.put("companyid", complex.getCompanyid());
				 listItem.put("groupidn", complex.getGroupidn());
				 listItems.add(listItem);  
			}
		}
		simpleAdapter = new NewAdapter(this, listItems,
				R.layout.companyitem, new String[] {"companyname"},
				new int[] {R.id.companyname });
		mylist.setAdapter(simpleAdapter);

		/** 为ListView设置监听器 **/
		mylist.setOnItemClickListener(new ItemClickListener());
		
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
			Intent intent = new Intent();
			intent.setClass(CompanyUnloadListActivity.this,
					VehicleTabActivity.class); // 设定跳转目标
			intent.putExtra("tabNum", 0); // 设置tab索引
			app.footType = 1;
			// Uses companyname1 so that app.companyname receives the name without the appended
			// figure.
			app.companyname = data.get("companyname1").toString();
			app.groupidn = data.get("groupidn").toString();
			startActivity(intent);
		}
	}
}
