/*
 * Shows all vehicles the server returns for the user's group as markers on one map. onCreate
 * prepares the shared map manager and a hidden popup the same way as the single-vehicle screen. It
 * then fetches the vehicle list on a worker thread, and on the main thread builds the overlay from
 * that list and centres the map at zoom 14. The list is kept in cars, which the focus listener
 * searches by vehicle name to fill the popup for the focused marker. onPause stops the shared
 * manager and onResume starts it again.
 */
package com.evrelia.ivehicle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.HutsItemizedOverlay;
import com.evrelia.ivehicle.dto.VehicleInfo;

import java.util.List;

public class PositionListActivity extends BaseActivity {

	private MapView mMapView = null;
	private View popView;
	/**
	 * Written by the worker thread. The focus listener reads it only through the overlay, which is
	 * built after cars is set.
	 */
	private List<VehicleInfo> cars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTopBar(View.VISIBLE);
		this.baseSetContentView(R.layout.mapview);
		this.showAdInfo();
		txtTop.setText(app.companyname + "车辆位置");
		// Only the qy resource type gets the larger, stretched title.
		if (app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
			txtTop.setTextSize(20);
			txtTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
		}
		// Created and initialised once on the application object, then started on every create.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new IMonitorApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		popView = View.inflate(PositionListActivity.this,
				R.layout.activity_map_pop, null);
		// Added without a point; the focus listener sets one before showing the popup.
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				80));
		popView.setVisibility(View.GONE);

		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		// 创建mark
		final Drawable marker = getResources().getDrawable(R.drawable.car);
		// 为maker定义位置和边界
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// The vehicles are fetched on a worker thread; the markers are placed on the main thread
		// through this Handler. Without an answer the map stays empty.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				cars = GetVehicleList();
				handler.post(new Runnable() {
					public void run() {
						// A null answer adds no overlay, so the map stays empty and the focus
						// listener never runs with cars null.
						if (cars == null)
							return;
						// 添加ItemizedOverlay实现类
						ItemizedOverlay<OverlayItem> itemizedoverlay = new HutsItemizedOverlay(
								marker, PositionListActivity.this, cars);

						itemizedoverlay.setOnFocusChangeListener(onFocusChangeListener);
						// 添加Overlay，否则地图上不会显示
						mMapView.getOverlays().add(itemizedoverlay);

						mMapView.getController().setZoom(14);
						mMapView.getController().setCenter(itemizedoverlay.getCenter());
					}
				});
			}
		});
		thread.start();
	}

	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		public void onFocusChanged(ItemizedOverlay overlay,
				OverlayItem newFocus) {

			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (newFocus == null)
				return;
			GeoPoint pt = newFocus.getPoint();
			MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
			geoLP.point = pt;

			// Markers are matched to vehicles by title against vname. If two vehicles share a
			// name, the later one's text is shown; if none matches, the popup keeps the text it
			// had before.
			for (VehicleInfo vi : cars) {
				if (newFocus.getTitle().equals(vi.getVname())) {
					TextView txtNo = (TextView) popView
							.findViewById(R.id.txt_map_pop_carno);
					txtNo.setText("车牌号：" + vi.getVname());
					TextView txtSpeed = (TextView) popView
							.findViewById(R.id.txt_map_pop_speed);
					txtSpeed.setText("联系电话：" + vi.getPhone());
					TextView txtAddr = (TextView) popView
							.findViewById(R.id.txt_map_pop_addr);
					txtAddr.setText("位置：" + vi.getLastaddress());
					TextView txtTime = (TextView) popView
							.findViewById(R.id.txt_map_pop_time);
					txtTime.setText("定位时间：" + vi.getLasttime());
				}
			}

			// The popup is moved and shown even when no vehicle matched.
			mMapView.updateViewLayout(popView, geoLP);
			popView.setVisibility(View.VISIBLE);
		}
	};

	private List<VehicleInfo> GetVehicleList() {
		// Asks for page 1 with a page size of Integer.MAX_VALUE, so every vehicle comes back in
		// one call. groupidn must parse as an int, otherwise the worker thread throws before
		// anything is posted.
		return ServerInterface.getVehicleInfos(app.phone,
				Integer.parseInt(app.groupidn), "", app.handleraddress, 1,
				Integer.MAX_VALUE);
	}

	@Override
	protected void onPause() {
		// Stops the shared manager while the screen is paused; onResume starts it again.
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
