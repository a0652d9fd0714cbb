/*
 * Hosts three tabs, each running its own activity: all vehicles, followed vehicles and vehicle
 * search. The "tabNum" Intent extra chooses the tab shown first. Above the tabs it shows an ad
 * banner taken from the application object, which opens its address in a browser when tapped. It
 * also shows the company name, and makes the top bar with its Back button visible for the yg
 * resource type.
 */
package com.evrelia.ivehicle;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class VehicleTabActivity extends TabActivity {
	TabHost tabHost = null;
	Intent intent = null;
	TabHost.TabSpec tabSpec = null;
	private int tabNum = 0;
	private IMonitorApp app=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vehicletab); 
			
		// The shared application object supplies the ad image, ad address, resource type and
		// company name used below.
		app = (IMonitorApp) this.getApplication();
		LinearLayout adInfo = (LinearLayout)findViewById(R.id.adInfo);
		adInfo.setBackgroundDrawable(app.adpic);
		adInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String adurl=app.adaddress;
				// An empty ad address makes the banner tap do nothing; otherwise the address is
				// opened with ACTION_VIEW.
				if (!"".equals(adurl)){
					Uri uriUrl = Uri.parse( adurl ); 
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW , uriUrl); 
					startActivity( launchBrowser);
				}
			}
		});
		
		RelativeLayout topbar=(RelativeLayout)findViewById(R.id.topbar);
		// Only the yg resource type makes the top bar visible here; any other type leaves whatever
		// visibility the layout sets.
		if (app.resourcetype.equals(IMonitorApp.ResourceType.yg.toString())) {
			topbar.setVisibility(View.VISIBLE);
		}
		Button backBtn=(Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txtCompanyName=(TextView)findViewById(R.id.txttop);
		txtCompanyName.setText(app.companyname);
		
		
		// The extras Bundle must be present; a missing "tabNum" key reads as 0.
		tabNum = this.getIntent().getExtras().getInt("tabNum");
		tabHost = getTabHost(); 
		//全部
		intent = new Intent().setClass(this, VehicleListActivity.class); 
		tabSpec = tabHost.newTabSpec("all").setIndicator("全部车辆", getResources().getDrawable(R.drawable.btnvechiletablist_selector)) 
					.setContent(intent); 
		tabHost.addTab(tabSpec);
		//关注
		intent = new Intent().setClass(this, LoveListActivity.class); 
		tabSpec = tabHost.newTabSpec("love").setIndicator("关注车辆", getResources().getDrawable(R.drawable.btnvechiletabfocu_selector)) 
				.setContent(intent); 
		tabHost.addTab(tabSpec);
		//查询
		intent = new Intent().setClass(this, SearchListActivity.class); 
		tabSpec = tabHost.newTabSpec("search").setIndicator("查询车辆", getResources().getDrawable(R.drawable.btnvechiletabsearch_selector)) 
				.setContent(intent); 
		tabHost.addTab(tabSpec); 
		
		// Tab indices follow the order of addTab above: 0 is all vehicles, 1 is followed vehicles
		// and 2 is search.
		tabHost.setCurrentTab(tabNum);
	}

}
