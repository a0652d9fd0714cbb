/*
 * Signs a user in against one of two login services, chosen by the source type qy or yg, and fills
 * the shared application object before opening the next screen. onCreate reads the single stored
 * user row. When that row's save flag is 1 it logs in at once with the stored phone and password;
 * otherwise, or after a failure, it shows the form. Each of the two buttons saves the typed
 * credentials, sets source and logs in on a worker thread, and any failure message runs back on
 * the UI thread through a Handler.
 */
package com.evrelia.ivehicle;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrelia.ivehicle.dao.DBHelper;
import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.ADInfo;
import com.evrelia.ivehicle.dto.ServiceInfo;

public class LoginActivity extends BaseActivity   {
	private EditText phone, pwd;
	private ServiceInfo serviceInfo = null;
	private ADInfo adInfo=null;
	/**
	 * Result of the last button-driven login, written on the worker thread and read by the Handler
	 * callback posted after it.
	 */
	private boolean blogininfo=false;
	/**
	 * The yaoyiyao column of the stored row: 1 sends a logged-in user to the main screens, any
	 * other value sends them to YaoYiYaoActivity.
	 */
	private int iYaoYiYao=0;
	/**
	 * Chooses both the login endpoint inside logIn and the screen opened after login, so it must
	 * hold the right type before logIn is called.
	 */
	private String source="";
	/**
	 * Application id sent with the ad request: 6 for yg sources, 2 otherwise.
	 */
	private String appid="2";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.login);

		String strPhone = "", strPwd = "";
		int iSave=0;
		// 查询手机号码并绑定
		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor cursor = db.query("user", new String[] { "phone", "pwd","save","yaoyiyao","source" },
				null, null, null, null, null);
		// Only the first row is read, so the table is treated as holding one user; with no row the
		// defaults leave hasPhone false and save 0, so no auto login happens.
		if (cursor.moveToNext()) {
			strPhone = cursor.getString(cursor.getColumnIndex("phone"));
			strPwd = cursor.getString(cursor.getColumnIndex("pwd"));
			iSave = cursor.getInt(cursor.getColumnIndex("save"));
			iYaoYiYao = cursor.getInt(cursor.getColumnIndex("yaoyiyao"));
			source = cursor.getString(cursor.getColumnIndex("source"));
			
		}
		cursor.close();
		db.close();
		
		if(source.equals(IMonitorApp.ResourceType.yg.toString()))
		{
			appid="6";
		}
		else
		{
			appid="2";
		}		
		
		// Decides later whether saving credentials updates the existing row or inserts the first
		// one.
		boolean hasPhone = (strPhone.length()==0) ? false : true;
		
		// Auto login runs synchronously here, before the views are bound; on failure only a toast
		// is shown, and the form below is still filled with the stored phone.
		if(iSave==1)
		{
			if (logIn(strPhone, strPwd ,appid)) {
				//登录信息，广告信息
				app = (IMonitorApp) getApplication();
				app.phone = strPhone;
				app.pwd = strPwd;
				app.resourcetype = source;
				app.handleraddress = this.serviceInfo.getHandleraddress();
				// The service's data value becomes the group id: yg users also get an area derived
				// from it, while qy users store it as groupidn, which LoveListActivity uses to
				// filter vehicles.
				app.sgid=String.valueOf(this.serviceInfo.getData());
				if(source.equals(IMonitorApp.ResourceType.yg.toString()))
					app.area=app.getArea(app.sgid);
				else
					app.groupidn=app.sgid;
				
				if(adInfo!=null)
				{
					app.adaddress = adInfo.getAdaddress();
					app.picaddress = adInfo.getPicaddress();
				}
				else
				{	
					app.adaddress="";
					app.picaddress="";
					
				}
				app.getAdImage();
				
				// Spins until the ad image is set, so the next screen can rely on app.adpic being
				// non-null.
				while(app.adpic==null)
				{
					
				}

				Intent intent = new Intent();
				System.out.println("iYaoYiYao:"+iYaoYiYao);
				// Example: a stored yaoyiyao of 1 with source qy opens ComplexActivity, and with
				// source yg opens CompanyTabActivity; a yaoyiyao of 0 opens YaoYiYaoActivity
				// whatever the source.
				if(iYaoYiYao==1)
				{
					if(source.equals(IMonitorApp.ResourceType.qy.toString()))
						intent.setClass(this, ComplexActivity.class);
					else
						intent.setClass(this, CompanyTabActivity.class);
				}
				else
				{
					intent.setClass(this, YaoYiYaoActivity.class);
				}				
				startActivity(intent);
				finish();				
			}
			else
			{
				Toast.makeText(IMonitorApp.mIVehicleApp.getApplicationContext(), "登录失败,请重新登录！", Toast.LENGTH_LONG).show();
			}

		}
			
			phone = (EditText) findViewById(R.id.login_phone);
			phone.setText(strPhone);
			pwd = (EditText) findViewById(R.id.login_pwd);

			Button btn_login = (Button) findViewById(R.id.btn_login);
			btn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("yhj", "login click");
					// Empty phone or password shows an alert and starts no thread.
					if (CheckInput(phone.getText().toString(), pwd.getText()
							.toString())) {
						showProgressDialog( "正在登录，请稍等...");
						final Handler handler = new Handler();
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// 保存手机号码到DB
								SQLiteDatabase db = dbh.getWritableDatabase();
								ContentValues cv = new ContentValues();
								cv.put("phone", phone.getText().toString());
								cv.put("pwd", pwd.getText().toString());
								cv.put("save", 1);
								cv.put("source", IMonitorApp.ResourceType.qy.toString());
								// The update passes no where clause, so it rewrites every row of
								// user; the insert sets yaoyiyao to 0, so a first login goes to
								// YaoYiYaoActivity.
								if (hasPhone)
									db.update("user", cv, null, null);
								else
								{
									cv.put("yaoyiyao",  0);
									db.insert("user", null, cv);
								}
								db.close();
								// Must come before logIn, which picks the qy endpoint from this
								// field; appid 2 is passed to match.
								source = IMonitorApp.ResourceType.qy.toString();
								blogininfo=logIn(phone.getText().toString(),pwd.getText().toString(),"2");
								if (blogininfo) {
									//登录信息，广告信息
									app = (IMonitorApp) getApplication();
									app.phone = phone.getText().toString();
									app.pwd = pwd.getText().toString();
									app.sgid = String.valueOf(serviceInfo.getData());
									app.groupidn = app.sgid;
									app.handleraddress = serviceInfo.getHandleraddress();
									app.resourcetype=IMonitorApp.ResourceType.qy.toString();
									
									if(adInfo!=null)
									{
										app.adaddress = adInfo.getAdaddress();
										app.picaddress = adInfo.getPicaddress();
									}
									else
									{	
										app.adaddress="";
										app.picaddress="";
										
									}
									app.getAdImage();
									
									while(app.adpic==null)
									{
										
									}
									
									Intent intent = new Intent();
									System.out.println("iYaoYiYao:"+iYaoYiYao);
									// Source is always qy on this path, so a yaoyiyao of 1 always
									// leads to ComplexActivity.
									if(iYaoYiYao==1)
										intent.setClass(LoginActivity.this, ComplexActivity.class);
									else
										intent.setClass(LoginActivity.this, YaoYiYaoActivity.class);
									startActivity(intent);
									Log.d("yhj", "login finish");
									finish();
								}

								// Posted after every attempt so the progress dialog is always
								// closed; after a successful login it does nothing else.
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (blogininfo == false) {
											if(serviceInfo!=null)
											{
												// Status 1 and verstatus 1 are the two flags logIn
												// treats as failure, and each gets its own alert; a
												// null serviceInfo means no reply came, which is
												// reported as a network problem, and the failure
												// toast follows in every case.
												if(serviceInfo.getStatus()==1)
												{
													alert("手机号或密码错误,请重新登录！", false);
												}
												else if(serviceInfo.getVerstatus()==1)
													alert("您当前使用的程序已过期，请从官网下载最新版本！", true);
											}
											else
												alert("无法连接网络，请检查网络设置！", false);
											Toast.makeText(IMonitorApp.mIVehicleApp.getApplicationContext(), "登录失败,请重新登录！", Toast.LENGTH_LONG).show();
										}
										closeProgressDialog();
									}
								});
							}
						});
						thread.start();
					}
				}
			});

			
			Button btn_login_yg = (Button) findViewById(R.id.btn_login_yg);
			btn_login_yg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("yhj", "login_yg click");
					if (CheckInput(phone.getText().toString(), pwd.getText()
							.toString())) {
						showProgressDialog("正在登录，请稍等...");
						final Handler handler = new Handler();
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// 保存手机号码到DB
								SQLiteDatabase db = dbh.getWritableDatabase();
								ContentValues cv = new ContentValues();
								cv.put("phone", phone.getText().toString());
								cv.put("pwd", pwd.getText().toString());
								cv.put("save", 1);
								cv.put("source", IMonitorApp.ResourceType.yg.toString());
								if (hasPhone)
									db.update("user", cv, null, null);
								else
								{
									cv.put("yaoyiyao",  0);
									db.insert("user", null, cv);
								}
								db.close();
								source = IMonitorApp.ResourceType.yg.toString();
								// appid 6 matches the yg source set just above, so logIn calls
								// logIn_YG and requests ads for app 6.
								blogininfo=logIn(phone.getText().toString(),pwd.getText().toString(),"6");
								if (blogininfo) {
									//登录信息，广告信息
									app = (IMonitorApp) getApplication();
									app.phone = phone.getText().toString();
									app.pwd = pwd.getText().toString();
									app.sgid = String.valueOf(serviceInfo.getData());
									app.handleraddress = serviceInfo.getHandleraddress();
									app.resourcetype=IMonitorApp.ResourceType.yg.toString();
									// yg users get an area looked up from the group id; groupidn
									// is left unchanged on this path.
									app.area=app.getArea(app.sgid);
									
									if(adInfo!=null)
									{
										app.adaddress = adInfo.getAdaddress();
										app.picaddress = adInfo.getPicaddress();
									}
									else
									{	
										app.adaddress="";
										app.picaddress="";
										
									}
									
									app.getAdImage();
									
									while(app.adpic==null)
									{
										
									}									
									
									Intent intent = new Intent();
									
									System.out.println("iYaoYiYao:"+iYaoYiYao);
									if(iYaoYiYao==1)
									{
										// Source is yg at this point, so the qy branch is not
										// taken and a yaoyiyao of 1 leads to CompanyTabActivity.
										if(source.equals(IMonitorApp.ResourceType.qy.toString()))
											intent.setClass(LoginActivity.this, ComplexActivity.class);
										else
											intent.setClass(LoginActivity.this, CompanyTabActivity.class);
									}
									else
									{
										intent.setClass(LoginActivity.this, YaoYiYaoActivity.class);
									}
									
									startActivity(intent);
									Log.d("yhj", "login finish");
									finish();
								}

								handler.post(new Runnable() {
									@Override
									public void run() {
										if (blogininfo == false) {
											if(serviceInfo!=null)
											{
												if(serviceInfo.getStatus()==1)
													alert("手机号或密码错误,请重新登录！", false);
												else if(serviceInfo.getVerstatus()==1)
													alert("您当前使用的程序已过期，请从官网下载最新版本！", true);
											}
											else
												alert("无法连接网络，请检查网络设置！", false);
											Toast.makeText(IMonitorApp.mIVehicleApp.getApplicationContext(), "登录失败,请重新登录！", Toast.LENGTH_LONG).show();
										}
										closeProgressDialog();
									}
								});
							}
						});
						thread.start();
					}
				}
			});
			
	}

	/**
	 * Only empty strings are rejected; input made only of whitespace passes.
	 */
	private boolean CheckInput(String p, String w) {
		if ("".equals(p) || "".equals(w)) {
			alert("请输入用户名或密码！",false);
			return false;
		} else {
			return true;
		}
	}

	//登录并取相应ID
	private boolean logIn(String p, String w,String appid) {
		// Calls the qy or yg login service according to the source field, not the appid argument,
		// which is used only for the ad request. Ad info is fetched only when the reply has
		// neither status 1 nor verstatus 1. It returns false on a null reply or when either flag
		// is set, and serviceInfo is kept in both cases so callers can pick the error message.
		// adInfo may still be null after success, and callers then use empty addresses.
		boolean result = false;
		if(source.equals(IMonitorApp.ResourceType.qy.toString()))
		{
			serviceInfo = ServerInterface.logIn(p, w);
		}
		else
		{
			serviceInfo = ServerInterface.logIn_YG(p, w);
		}
		
		if (serviceInfo != null) {
			if (serviceInfo.getStatus()!=1 && serviceInfo.getVerstatus()!=1)
			{
				adInfo=ServerInterface.getADInfo(p,appid);
				result = true;
			}
		}
		return result;
	}

	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to alertMyFinish instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			alertMyFinish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
