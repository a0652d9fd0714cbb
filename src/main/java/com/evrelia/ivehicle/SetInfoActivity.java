/*
 * Runs the settings screen. Logging out clears the save flags in the local user table, resets
 * login fields on the app object, opens LoginActivity and calls myExit. Four rows open the
 * password, about, feedback and guide screens. A toggle button mirrors the save value of the first
 * usertime row read at start-up. Each tap flips the value, writes it back (updating if a row was
 * seen, inserting otherwise) and swaps the on/off image.
 */
package com.evrelia.ivehicle;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dao.DBHelper;

public class SetInfoActivity extends BaseActivity {
	/**
	 * Phone from the first usertime row. It stays "" when the table is empty.
	 */
	private String strPhone = "";
	/**
	 * Current toggle state, 0 for off and 1 for on, matching the save column.
	 */
	private int isSave = 0;
	/**
	 * Chooses update or insert on the next toggle, so only the first tap on an empty table inserts
	 * a row.
	 */
	private boolean isHavePhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(View.VISIBLE);
		setFootBar(View.VISIBLE);
		baseSetContentView(R.layout.setinfo);
		showAdInfo();
		
		// A single helper is shared by the logout and toggle listeners, which open and close their
		// own database handles.
		final DBHelper dbh = new DBHelper(this);
		 
		Button btnLoginout = (Button) findViewById(R.id.btnLoginout);
		btnLoginout.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SQLiteDatabase db = dbh.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("save", 0);
				cv.put("yaoyiyao", 0);
				// A null where clause updates every row of the user table, not only the current
				// user.
				db.update("user", cv, null, null);
				db.close();
				
				app.companyname = "";
				app.carno = "";
				app.footType = 3;
				
				Intent i = new Intent();
				i.setClass(SetInfoActivity.this, LoginActivity.class);
				SetInfoActivity.this.startActivity(i);
				// myExit is called only after LoginActivity has been started.
				myExit();
			}
		});
		
		txtTop.setText("设置");
		txtTop.setTextSize(20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		txtTop.setLayoutParams(params);
		
		// The back button appears only for the yg resource type.
		if(app.resourcetype.equals(IMonitorApp.ResourceType.yg.toString()))
			backBtn.setVisibility(View.VISIBLE);
		else
			backBtn.setVisibility(View.INVISIBLE);
		
		LinearLayout btnmm = (LinearLayout) findViewById(R.id.btnmm);
		btnmm.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SetInfoActivity.this, EditPwdActivity.class);
				SetInfoActivity.this.startActivity(i);
			}
		});
		
		LinearLayout btngy = (LinearLayout) findViewById(R.id.btngy);
		btngy.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SetInfoActivity.this, AboutActivity.class);
				SetInfoActivity.this.startActivity(i);
			}
		});
		
		LinearLayout btnfk = (LinearLayout) findViewById(R.id.btnfk);
		btnfk.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SetInfoActivity.this, FeedBackActivity.class);
				SetInfoActivity.this.startActivity(i);
			}
		});
		
		LinearLayout btnhy = (LinearLayout) findViewById(R.id.btnhy);
		btnhy.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				// The guide is opened with isFirst "0".
				i.putExtra("isFirst", "0");
		        i.setClass(SetInfoActivity.this, ViewPagerActivity.class);
		        SetInfoActivity.this.startActivity(i);
			}
		});
		
		SQLiteDatabase db = dbh.getReadableDatabase();
		// Only the first row is read. If the table is empty, strPhone stays "" and isSave stays 0,
		// so the toggle starts off.
		Cursor cursor = db.query("usertime", new String[]{"phone", "save"}, null, null, null, null, null);
			
		if (cursor.moveToNext()) 
		{
			strPhone = cursor.getString(cursor.getColumnIndex("phone"));
			isSave = cursor.getInt(cursor.getColumnIndex("save"));
		}
		cursor.close();
		db.close();
		
		// A row is assumed to exist only if its phone is non-empty. A row with an empty phone
		// therefore counts as absent, and the next tap inserts another.
		isHavePhone = strPhone.length() != 0; 
		Button btnTime = (Button) findViewById(R.id.btnTime);
		if(isSave == 0)
			btnTime.setBackgroundResource(R.drawable.off);
		else
			btnTime.setBackgroundResource(R.drawable.on);
		btnTime.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SQLiteDatabase db = dbh.getWritableDatabase();
				
				// Any non-zero value flips to 0, and 0 flips to 1.
				isSave = isSave == 0 ? 1 : 0; 
				
				ContentValues cv = new ContentValues();
				// The phone written comes from the app object, not from strPhone.
				cv.put("phone", app.phone);
				cv.put("save", isSave);
				if(isHavePhone)
					db.update("usertime", cv, null, null); //modify
				else {
					db.insert("usertime", null, cv);
					// Set after the first insert so that later taps update rather than add rows.
					isHavePhone = true;
				}
				db.close();
				
				if(isSave == 0)
					v.setBackgroundResource(R.drawable.off);
				else
					v.setBackgroundResource(R.drawable.on);
            }
        });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;   
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Under the qy resource type the back key always asks alertMyFinish. Other keys, and
			// back otherwise, go to the default handling.
			if(app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
				alertMyFinish();
				result = true;
			} else
				result = super.onKeyDown(keyCode, event);
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

}
