/*
 * Hosts two tabs, ComplexYgActivity and CompanySearchActivity, each started through an Intent set
 * as the tab content, under an ad banner taken from app. The banner's background is app.adpic, and
 * tapping it opens app.adaddress for viewing.
 */
package com.evrelia.ivehicle;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class CompanyTabActivity extends TabActivity
{
	TabHost tabHost = null;
	Intent intent = null;
	TabHost.TabSpec tabSpec = null; 
	private  IMonitorApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companytab);
		System.out.println("进入companyTab");
		app = (IMonitorApp) getApplication(); // 取得全局变量实例
		
		LinearLayout adInfo = (LinearLayout) findViewById(R.id.adInfo);
		adInfo.setBackgroundDrawable(app.adpic);
		adInfo.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {
				String adurl = app.adaddress;
				// Does nothing when app.adaddress is empty; otherwise the parsed address is handed
				// to whichever app handles ACTION_VIEW.
				if (!"".equals(adurl)) {
					Uri uriUrl = Uri.parse(adurl);
					Intent launchBrowser = new Intent(
							Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			}
		});
		
		tabHost = this.getTabHost();
		intent = new Intent().setClass(this,ComplexYgActivity.class);
		tabSpec = tabHost.newTabSpec("all")
				          .setIndicator("综合信息",
				          getResources().getDrawable(R.drawable.btnvechiletablist_selector))
				          .setContent(intent);
		tabHost.addTab(tabSpec);
		
		//查询
		intent = new Intent().setClass(this, CompanySearchActivity.class);
		tabSpec = tabHost
				.newTabSpec("search")
				// 新建一个新的TabSpec
				.setIndicator("查询企业",
						getResources().getDrawable(
								R.drawable.btnvechiletabsearch_selector)) // 设置其标题和图标
				.setContent(intent);
		tabHost.addTab(tabSpec);
		
		// Opens on the first tab added, the summary tab.
		tabHost.setCurrentTab(0);
	}	
}
