/*
 * Shows summary figures for the company in app.groupidn: LoadInfo fetches a list of Complex on a
 * worker thread and fills paired TextViews (suffixes 1 and 2) on the main thread. Four of the
 * figures are clickable; a nonzero value opens VehicleListDownloadActivity with a type from 1 to
 * 4, and "0" shows a toast instead. The title, back button and back key depend on whether
 * app.resourcetype is qy.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.Complex;

import java.util.List;

//实时车辆信息汇总
public class ComplexActivity extends BaseActivity {
	/**
	 * Result of the last fetch; written on the worker thread and read in the posted Runnable.
	 */
	private List<Complex> complexs = null;
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showAdInfo();

		setTopBar(View.VISIBLE);
		baseSetContentView(R.layout.complex);
		setFootBar(View.VISIBLE);
		
		showProgressDialog("数据加載中...");
		txtTop.setText(app.companyname + "综合信息");
		// For the qy resource type the title takes the full bar width and the back button is
		// hidden; onKeyDown then handles the back key through alertMyFinish.
		if (app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
			txtTop.setTextSize(20);
			txtTop.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			backBtn.setVisibility(View.INVISIBLE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
		}
		// LoadInfo fetches on a worker thread and closes the dialog once the figures are shown.
		LoadInfo();
	}

	private void LoadInfo()
	{
		// The request runs on a worker thread; the views are filled, and the dialog closed, on
		// the main thread through this Handler.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				 // app.groupidn is stored as a string by the list screens and is parsed to an int
				 // here.
				 complexs = ServerInterface.getComplexInfo(app.phone,Integer.parseInt(app.groupidn),
							app.handleraddress);
				handler.post(new Runnable() {
					public void run() {
						// With a null or empty result the views keep their layout values and only
						// the dialog is closed.
						if (complexs != null && complexs.size() > 0) {
							// Every item writes to the same views, so with several items the
							// values of the last one remain on screen.
							for (int i = 0; i < complexs.size(); i++) {
								// final so the click listeners below can capture it.
								final Complex cpx = complexs.get(i);
								TextView tvsrwzs1 = (TextView) findViewById(R.id.tvsrwzs1);
								tvsrwzs1.setText(cpx.getSintotal());
								TextView tvsrwzs2 = (TextView) findViewById(R.id.tvsrwzs2);
								tvsrwzs2.setText(cpx.getSintotal2());
								TextView tvonLine1 = (TextView) findViewById(R.id.tvonLine1);
								tvonLine1.setText(cpx.getSinl());
								TextView tvonLine2 = (TextView) findViewById(R.id.tvonLine2);
								tvonLine2.setText(cpx.getSinl2());
								TextView tvnoLine1 = (TextView) findViewById(R.id.tvnoLine1);
								tvnoLine1.setText(cpx.getSnol());
				
								// Clicks compare the text figure with "0"; the type extras 1, 2, 3
								// and 4 belong to snol, snol2, wnol and wnol2 in that order.
								tvnoLine1.setOnClickListener(new View.OnClickListener(){

									public void onClick(View v) {
										if(!cpx.getSnol().equals("0")){
											Intent intent = new Intent();
											intent.setClass(ComplexActivity.this, VehicleListDownloadActivity.class);
											intent.putExtra("type", 1);
											startActivity(intent);  
										}else{
											toast("无车辆信息！");
										}
									}		
								});
				
								TextView tvnoLine2 = (TextView) findViewById(R.id.tvnoLine2);
								tvnoLine2.setText(cpx.getSnol2());
								tvnoLine2.setOnClickListener(new View.OnClickListener(){

									public void onClick(View v) {
										if(!cpx.getSnol2().equals("0")){
											Intent intent = new Intent();
											intent.setClass(ComplexActivity.this, VehicleListDownloadActivity.class);
											intent.putExtra("type", 2);
											startActivity(intent);  
										}else{
											toast("无车辆信息！");
										}
						
									}		
								});
								TextView SInp1 = (TextView) findViewById(R.id.SInp1);
								SInp1.setText(cpx.getSinp());
								TextView SInp2 = (TextView) findViewById(R.id.SInp2);
								SInp2.setText(cpx.getSinp2());
								TextView tvWin1 = (TextView) findViewById(R.id.tvWin1);
								tvWin1.setText(cpx.getWintotal());
								TextView tvWin2 = (TextView) findViewById(R.id.tvWin2);
								tvWin2.setText(cpx.getWintotal2());
								TextView tvwonl1 = (TextView) findViewById(R.id.tvwonl1);
								tvwonl1.setText(cpx.getWinl());
								TextView tvwonl2 = (TextView) findViewById(R.id.tvwonl2);
								tvwonl2.setText(cpx.getWinl2());
				
								TextView tvwnol1 = (TextView) findViewById(R.id.tvwnol1);
								tvwnol1.setText(cpx.getWnol());
								tvwnol1.setOnClickListener(new View.OnClickListener(){
									public void onClick(View v) {
										if(!cpx.getWnol().equals("0")){
											Intent intent = new Intent();
											intent.setClass(ComplexActivity.this, VehicleListDownloadActivity.class);
											intent.putExtra("type", 3);
											startActivity(intent);  
										}else{
											toast("无车辆信息！");
										}						
									}		
								});
				
								TextView tvwnol2 = (TextView) findViewById(R.id.tvwnol2);
								tvwnol2.setText(cpx.getWnol2());
								tvwnol2.setOnClickListener(new View.OnClickListener(){

									public void onClick(View v) {
										if(!cpx.getWnol2().equals("0")){
											Intent intent = new Intent();
											intent.setClass(ComplexActivity.this, VehicleListDownloadActivity.class);
											intent.putExtra("type", 4);
											startActivity(intent);  
										}else{
											toast("无车辆信息！");
										}
						
									}		
								});
				
								TextView tvwzxl1 = (TextView) findViewById(R.id.tvwzxl1);
								tvwzxl1.setText(cpx.getWinp());
								TextView tvwzxl2 = (TextView) findViewById(R.id.tvwzxl2);
								tvwzxl2.setText(cpx.getWinp2());
							}
						}
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}
	
	/**
	 * Only qy users get the back-key confirmation; for everyone else the key falls through to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 企业用户按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
			alertMyFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
