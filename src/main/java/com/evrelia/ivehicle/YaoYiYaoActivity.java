/*
 * Detects a shake with the accelerometer and then moves on to the next screen. Every 200 ms at
 * most, onSensorChanged adds the absolute change on each axis to shake. Once shake passes 80 it
 * plays the loaded sound, finishes, and opens ComplexActivity or CompanyTabActivity depending on
 * app.resourcetype; the button does the same at once. onResume registers the listener and clears
 * the baseline, and onPause removes the listener. The check box stores its state in the yaoyiyao
 * column of the user table through DBHelper.
 */
package com.evrelia.ivehicle;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.evrelia.ivehicle.dao.DBHelper;

import java.util.HashMap;

/**
 * 摇一摇
 */
public class YaoYiYaoActivity extends BaseActivity implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;		 
	/**
	 * Time of the last accepted sample in milliseconds; it starts at 0, so the first event always
	 * passes the 200 ms gate.
	 */
	private long lastTime;	
	private long curTime;
	/**
	 * Previous accepted sample per axis; all three at 0 means no baseline has been taken yet.
	 */
	private float last_x;
	private float last_y;
	private float last_z;
	/**
	 * Running sum of axis changes; it is reset only by the baseline branch, by onCreate, by
	 * onResume or after a detected shake.
	 */
	private float shake;
	private RelativeLayout shakeLayout;
	private SoundPool mySoundpool;
	private HashMap<Integer,Integer> soundPoolMap;
	private CheckBox chkNext;
	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.yaoyiyao);
		final DBHelper dbh = new DBHelper(YaoYiYaoActivity.this);
		showAdInfo();
		shakeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout04);
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE); 
    	mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ; 
    	mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);   
        shake=  0.0f;
        last_x = 0.0f;   
        last_y = 0.0f;   
        last_z = 0.0f;   
        
        // Up to four streams at once on the music stream; the key 1 entry below holds the sample
        // id that playSound looks up.
        mySoundpool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100); 
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, mySoundpool.load(this, R.raw.mls,1));
        
        Button shakeImgBtn = (Button)findViewById(R.id.shakeImgBtn);
        shakeImgBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shakeLayout.setBackgroundResource(R.drawable.yyysy1);
    			finish();
    			// finish() only marks the activity to close, so the sound and the startActivity
    			// call below still run.
    			playSound(1,0);
    			System.out.println("app.resourcetype:"+app.resourcetype);
    			// Compares against the enum constant's name; footType is set only on the
    			// ComplexActivity path.
    			if(app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())){
    				app.footType = 3;
					startActivity(new Intent(getApplicationContext(),ComplexActivity.class));
    			}else{
    				startActivity(new Intent(getApplicationContext(),CompanyTabActivity.class));
    			}
			}
        });
        
        chkNext = (CheckBox)findViewById(R.id.chknextpage);
		chkNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		 @Override
		 public void onCheckedChanged(CompoundButton buttonView,
		   boolean isChecked) {
			System.out.println("isChecked:"+isChecked);
			SQLiteDatabase db = dbh.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("yaoyiyao", isChecked?1:0);
			// A null where clause updates every row of user, so all saved users get the same 1 or
			// 0.
			db.update("user", cv, null, null);
			db.close();
		 }
		});
	}
	
	@Override 
	public void onResume() { 
		super.onResume();
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		// Clearing the baseline makes the next sample a fresh start, so movement between pause and
		// resume is not added.
		shake=  0.0f;
        last_x = 0.0f;   
        last_y = 0.0f;   
        last_z = 0.0f;        
	}
	
	@Override 
	protected void onPause() { 
		super.onPause(); 
		// No sensor events arrive while the activity is paused, so no shake can be detected then.
		mSensorManager.unregisterListener(this); 
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];   
        float y = event.values[1];   
        float z = event.values[2];   
        curTime = System.currentTimeMillis();   
        // Events inside the 200 ms window are not added, yet the shake check below still runs for
        // them.
        if (curTime - lastTime > 200)   // 每200毫秒检测一次   
        {   
            lastTime = curTime;   
            // A real reading of exactly 0 on all three axes would also be taken as a new baseline.
            if (last_x == 0.0f && last_y == 0.0f && last_z == 0.0f){    //值未初始化，初始化   
                last_x = x;   
                last_y = y;   
                last_z = z;   
                shake = 0.0f;   
            }   
            else{   // 计算三个方向上的加速度变化值和，作为摇晃标志值   
                // shake only grows until it passes 80. For example, per-sample changes of 10, 12 and 8 add 30, so
                // three such samples reach 90, which is above 80.
                shake += Math.abs(x - last_x) + Math.abs(y- last_y) + Math.abs(z - last_z);   
                last_x = x;
                last_y = y;
                last_z = z;
            }   
        }
        if(shake>80.0){
			// Reset, so that samples arriving before onPause unregisters this listener don't
			// open the next screen again.
			shake = 0.0f;
			playSound(1,0);
			finish();
			shakeLayout.setBackgroundResource(R.drawable.yyysy1);
			
			if(app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())){
				app.footType = 3;
				startActivity(new Intent(getApplicationContext(),ComplexActivity.class));
			}else{
				startActivity(new Intent(getApplicationContext(),CompanyTabActivity.class));
			}
		}
	}
	
	private void playSound(int sound, int loop) { 
		AudioManager mgr = (AudioManager)this.getSystemService(AUDIO_SERVICE);   
 		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);     
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
        // Plays at the music stream's current level for both channels, e.g. volume 6 of 15 gives
        // 0.4; loop 0 plays once.
        float volume = streamVolumeCurrent / streamVolumeMax;   
        mySoundpool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f);   
   } 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed on key down and handed to alertMyFinish, so the default back handling
		// never runs for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) { 
			  //判断用户是否点击了“返回键” 
			  alertMyFinish();
			  return true;
		}
		
        return super.onKeyDown(keyCode, event);
    }
}
