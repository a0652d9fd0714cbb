/*
 * Replays a vehicle's recorded track on a Baidu map. onCreate takes the track points, vehicle name
 * and a GPS time from the intent, draws the whole route once through BindTrack and setPoint, and
 * shows the vehicle marker at the point whose time matches. During playback a java.util.Timer
 * fires every currMovieSpeed ms and sends a message to mHandler on the main thread. The handler
 * calls TrackMovie(curPos), which redraws the marker and popup and moves curPos ahead by
 * movieStep. The buttons change movieState, the interval and the step, and restart the timer when
 * it is playing.
 */
package com.evrelia.ivehicle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.evrelia.ivehicle.dto.HutsItemizedOverlay;
import com.evrelia.ivehicle.dto.LineItemizedOverlay;
import com.evrelia.ivehicle.dto.TrackInfo;
import com.evrelia.ivehicle.dto.VehicleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrackInfoActivity extends BaseActivity {
	MapView mMapView = null;
	private LineItemizedOverlay overlay = null;
	private ItemizedOverlay<OverlayItem> items = null;
	private TextView txtCarNo;
	private TextView txtSearchDate;
	private List<TrackInfo> trackInfoList = null;
	private Timer mTimer = null;
	private Handler mHandler = null;
	private Button btnLow;
	private Button btnStart;
	private Button btnPause;
	private Button btnStop;
	private Button btnUp;
	/**
	 * Index of the next point to show; TrackMovie sets it to pos + movieStep after drawing.
	 */
	private int curPos;
	/**
	 * 0 means stopped, 1 playing and 2 paused; only state 1 makes the speed buttons and onResume
	 * restart the timer.
	 */
	private int movieState = 0;
	private int showPop = 0;
	/**
	 * Points skipped per tick, kept in 1..3; it only rises once the interval is already at its
	 * shortest, and only falls before the interval grows.
	 */
	private int movieStep = 1;
	/**
	 * Timer interval in ms. "max" speed is the shortest interval (400) and "min" speed the longest
	 * (2000); each button tap moves the interval by 200.
	 */
	private int currMovieSpeed = 1000;
	private int maxMovieSpeed = 400;
	private int minMovieSpeed = 2000;
	private View popView;
	private Drawable marker;
	private VehicleInfo vehicleinfo;
	private String gpstime;
	private String vname;
	/**
	 * Index of the last point whose gpstime equals the intent's gpstime; stays 0 if none matches.
	 */
	private int startPos;
	private MapController mapController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(View.VISIBLE);
		baseSetContentView(R.layout.trackinfo);
		showAdInfo();
		txtTop.setTextSize(20);
		txtTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		txtTop.setText("轨迹回放");
		trackInfoList = (List<TrackInfo>) this.getIntent().getSerializableExtra(
				"trackintolist");
		System.out.println("trackInfoList.size():" + trackInfoList.size());
		gpstime = this.getIntent().getStringExtra("gpstime");
		vname = this.getIntent().getStringExtra("vname");
		txtCarNo = (TextView) findViewById(R.id.txtSearchCar);
		txtCarNo.setText(vname);
		txtSearchDate = (TextView) findViewById(R.id.txtSearchDate);
		txtSearchDate.setText(gpstime.split(" ")[0]);
		// The map manager lives on the app object and is created only once; later runs reuse it
		// and only start it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new IMonitorApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().setZoom(14);
		popView = View.inflate(this, R.layout.activity_map_pop_small, null);
		// The popup is added to the map once here; afterwards showPopView only moves it with
		// updateViewLayout.
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				100));
		mapController = mMapView.getController();
		// Must run before TrackMovie, because setPoint computes startPos.
		BindTrack();
		vehicleinfo = new VehicleInfo();
		vehicleinfo.setVname(vname);
		curPos = startPos;
		TrackMovie(curPos);
		btnLow = (Button) findViewById(R.id.btnLow);
		btnLow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slowing down first lowers the step; the tap that brings it to 1, and every later
				// tap, adds 200 ms up to 2000. Example: step 3 at 400 ms gives step 2 at 400, then
				// step 1 at 600, then 800.
				movieStep = movieStep - 1;
				if (movieStep <= 1) {
					movieStep = 1;
					currMovieSpeed = currMovieSpeed + 200;
					if (currMovieSpeed > minMovieSpeed) {
						currMovieSpeed = minMovieSpeed;
						toast("已经是最小播放速度！");
					}
				}
				// Restarting replaces the running timer so that the new interval takes effect.
				if (movieState == 1) {
					onStartMovie();
				}
			}
		});
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movieState = 1;
				// Pressing play at or past the last point restarts from startPos.
				if (curPos >= trackInfoList.size() - 1) {
					curPos = startPos;
				}
				onStartMovie();
				btnPause.setVisibility(View.VISIBLE);
				btnStart.setVisibility(View.GONE);
			}
		});
		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movieState = 2;
				if (mTimer != null) {
					mTimer.cancel();
				}
				btnPause.setVisibility(View.GONE);
				btnStart.setVisibility(View.VISIBLE);
			}
		});
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movieState = 0;
				if (mTimer != null) {
					mTimer.cancel();
				}
				// Rewinds and redraws the start point; TrackMovie then leaves curPos at startPos +
				// movieStep.
				curPos = startPos;
				TrackMovie(startPos);
				btnPause.setVisibility(View.GONE);
				btnStart.setVisibility(View.VISIBLE);
			}
		});
		btnUp = (Button) findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speeding up first shortens the interval down to 400 ms; the tap that would go
				// below that raises the step instead, to at most 3. Example: from 1000 ms, taps
				// give 800, 600, 400, then step 2, then step 3.
				currMovieSpeed = currMovieSpeed - 200;
				if (currMovieSpeed < maxMovieSpeed) {
					currMovieSpeed = maxMovieSpeed;
					movieStep = movieStep + 1;
					if (movieStep > 3) {
						movieStep = 3;
						toast("已经是最大播放速度！");
					}
				}
				if (movieState == 1) {
					onStartMovie();
				}
			}
		});
		// Created on the main thread, so timer ticks reach TrackMovie on that thread; the
		// TimerTask checks for null because TrackMovie first runs before this is assigned.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TrackMovie(curPos);
			}
		};
	}

	private void BindTrack() {
		if (trackInfoList != null) {
			// Clearing removes any earlier overlays, so the route is the only overlay before the
			// vehicle marker is added.
			mMapView.getOverlays().clear();
			mMapView.setBuiltInZoomControls(true);
			mMapView.setDrawOverlayWhenZooming(true);
			setPoint();
			mMapView.getOverlays().add(overlay);
			closeProgressDialog();
		} else {
			mMapView.setBuiltInZoomControls(true);
			mMapView.setDrawOverlayWhenZooming(true);
			overlay = new LineItemizedOverlay();
			mMapView.getOverlays().add(overlay);
			if (!checkNet(this)) {
				toast("无法连接网络，请检查网络设置！");
			} else {
				toast("没有查询到任何数据！");
			}
			closeProgressDialog();
		}
	}

	private void setPoint() {
		overlay = new LineItemizedOverlay();
		for (int i = 0; i < trackInfoList.size(); i++) {
			double lon;
			double lat;
			lon = Double.valueOf(trackInfoList.get(i).getLon());
			lat = Double.valueOf(trackInfoList.get(i).getLat());
			// Degrees are scaled to microdegrees as GeoPoint expects (31.2 becomes 31200000), then
			// converted from WGS84 to Baidu coordinates.
			GeoPoint myPoint = CoordinateConvert.bundleDecode(CoordinateConvert
					.fromWgs84ToBaidu(new GeoPoint((int) (lat * 1000000),
							(int) (lon * 1000000))));
			// The first point gets the start marker and the last point the end marker; a one-point
			// track gets only the start marker, because the else-if is skipped.
			if (i == 0) {
				OverlayItem startItem = new OverlayItem(myPoint, "", null);
				Drawable startMarker = getResources().getDrawable(
						R.drawable.qishi);
				startItem.setMarker(startMarker);
				overlay.addOverlay(startItem);
			} else if (i == (trackInfoList.size() - 1)) {
				OverlayItem endItem = new OverlayItem(myPoint, "", null);
				Drawable endMarker = getResources().getDrawable(
						R.drawable.zhongjie);
				endItem.setMarker(endMarker);
				overlay.addOverlay(endItem);
			}
			if (gpstime.equals(trackInfoList.get(i).getGpstime())) {
				startPos = i;
			}
			// Every point, including the start and end points, is added to the route line.
			overlay.addLinePoint(myPoint);
		}
	}

	private void TrackMovie(int pos) {
		// Only one vehicle marker overlay exists at a time, so the previous one is removed before
		// the new one is built.
		if (items != null) {
			mMapView.getOverlays().remove(items);
		}
		System.out.println("pos:" + pos);
		// Past the end, the position is clamped to the last point and playback stops with Start
		// shown. Example: with 10 points, step 3 and pos 12, point 9 is drawn and the timer is
		// cancelled.
		if (pos > trackInfoList.size() - 1) {
			pos = trackInfoList.size() - 1;
			if (mTimer != null) {
				mTimer.cancel();
			}
			movieState = 0;
			btnPause.setVisibility(View.GONE);
			btnStart.setVisibility(View.VISIBLE);
		}
		List<VehicleInfo> cars = new ArrayList<VehicleInfo>();
		// The single VehicleInfo is overwritten for each point; the point's speed goes into
		// lastmileage, which showPopView prints as km/h.
		vehicleinfo.setLastlat(trackInfoList.get(pos).getLat());
		vehicleinfo.setLastlon(trackInfoList.get(pos).getLon());
		vehicleinfo.setLasttime(trackInfoList.get(pos).getGpstime());
		vehicleinfo.setLastmileage(trackInfoList.get(pos).getSpeed());
		cars.add(vehicleinfo);
		System.out.println("dir:" + trackInfoList.get(pos).getDir());
		// The heading picks one of eight arrow images: within 10 of 0/360, or of 90, 180 and 270,
		// uses the axis images, and the ranges between them use the diagonal ones. Example: 45
		// falls in 11..79 and gets jian_05, while 281..349 reaches the final else. A non-numeric
		// dir makes parseInt throw.
		int degree = Integer.parseInt(trackInfoList.get(pos).getDir());
		if (degree > 10 && degree < 350) {
			if (degree >= 80 && degree <= 100) {
				marker = getResources().getDrawable(R.drawable.jian_01);
			} else if (degree >= 170 && degree <= 190) {
				marker = getResources().getDrawable(R.drawable.jian_03);
			} else if (degree >= 260 && degree <= 280) {
				marker = getResources().getDrawable(R.drawable.jian_02);
			} else if (degree > 10 && degree < 80) {
				marker = getResources().getDrawable(R.drawable.jian_05);
			} else if (degree > 100 && degree < 170) {
				marker = getResources().getDrawable(R.drawable.jian_08);
			} else if (degree > 190 && degree < 260) {
				marker = getResources().getDrawable(R.drawable.jian_07);
			} else {
				marker = getResources().getDrawable(R.drawable.jian_06);
			}
		} else {
			marker = getResources().getDrawable(R.drawable.jian_04);
		}
		// A Drawable draws only inside its bounds, so they are set to its intrinsic size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		items = new HutsItemizedOverlay(marker, this, cars, false);
		items.setOnFocusChangeListener(onFocusChangeListener);
		mMapView.getOverlays().add(items);
		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
				.getLayoutParams();
		// On every tick the popup is anchored to the single marker's point, and the map is
		// recentred so it follows the vehicle.
		geoLP.point = items.getItem(0).getPoint();
		showPopView(geoLP);
		mapController.setCenter(items.getCenter());

		// The next tick shows the point movieStep further on; the end-of-track check happens at
		// the start of that call.
		curPos = movieStep + pos;
	}

	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		@Override
		public void onFocusChanged(@SuppressWarnings("rawtypes") ItemizedOverlay overlay,
				OverlayItem newFocus) {
			// Any focus change hides the popup first; it reappears only when an item gains focus.
			if (popView != null) {
				popView.setVisibility(View.GONE);
				showPop = 0;
			}
			if (newFocus != null) {
				showPop = 1;
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
						.getLayoutParams();
				geoLP.point = newFocus.getPoint();
				showPopView(geoLP);
			}
		}
	};

	private void showPopView(MapView.LayoutParams geoLP) {
		// 区域显示内容
		TextView speed = (TextView) popView
				.findViewById(R.id.txt_map_pop_speed);
		speed.setText("速度：" + vehicleinfo.getLastmileage() + " Km/h");
		TextView time = (TextView) popView.findViewById(R.id.txt_map_pop_time);
		// Shows the text after the first space of lasttime, so that value needs at least one
		// space.
		String lasttime = vehicleinfo.getLasttime().split(" ")[1];
		time.setText("时间：" + lasttime);
		mMapView.updateViewLayout(popView, geoLP);
		popView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		/**
		 * activity挂起时停止地图管理器
		 */
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		/**
		 * activity恢复时重新启动地图管理器
		 */
		app.mBMapMan.start();
		super.onResume();
		// The timer cancelled in onStop is restarted if playback was running.
		if (movieState == 1) {
			onStartMovie();
		}
	}

	private void onStartMovie() {
		// Cancelling first keeps only one timer alive, so repeated speed taps don't stack ticks.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first tick comes after one interval and then repeats at that interval; the task runs
		// on the timer's thread, so it only sends a message.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mHandler != null) {
					Message message = Message.obtain(mHandler, 1);
					mHandler.sendMessage(message);
				}
			}
		}, currMovieSpeed, currMovieSpeed);
	}

	@Override
	protected void onStop() {
		// Playback halts while the activity is not visible; movieState stays 1, so onResume can
		// restart it.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onStop();
	}
}
