/*
 * Shows one vehicle, received in the intent as a serialized VehicleInfo, as a marker on a map.
 * onCreate creates the application-wide map manager on first use and starts it, then adds a hidden
 * popup view to the map. It then adds a one-item overlay and centres the map on it at zoom 14.
 * Focusing the marker moves the popup to the marker's point and fills it from the same
 * VehicleInfo. onPause stops the shared manager and onResume starts it again.
 */
package com.evrelia.ivehicle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.evrelia.ivehicle.dto.HutsItemizedOverlay;
import com.evrelia.ivehicle.dto.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class PositionActivity extends BaseActivity {

	MapView mMapView = null;
	private VehicleInfo vehicleinfo;
	private View popView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTopBar(View.VISIBLE);
		this.baseSetContentView(R.layout.mapview);
		this.showAdInfo();

		txtTop.setText(app.companyname + "车辆位置");
		// Only for the qy resource type is the title enlarged and stretched to fill the bar.
		if (app.resourcetype.equals(IMonitorApp.ResourceType.qy.toString())) {
			txtTop.setTextSize(20);
			txtTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
		}

		vehicleinfo = (VehicleInfo) this.getIntent().getSerializableExtra(
				"vehicleinfo");

		// The manager lives on the application object, so it is created and initialised once and
		// reused on later visits; it is started on every create.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new IMonitorApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		popView = View.inflate(PositionActivity.this,
				R.layout.activity_map_pop, null);
		// The popup is added with no geographic point; the focus listener sets one before the
		// popup is made visible.
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				80));
		popView.setVisibility(View.GONE);

		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		// 创建mark
		Drawable marker = getResources().getDrawable(R.drawable.car);
		// 为maker定义位置和边界
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// The overlay takes a list, so the single vehicle is wrapped in a one-element list.
		List<VehicleInfo> cars = new ArrayList<VehicleInfo>();
		cars.add(vehicleinfo);
		// 添加ItemizedOverlay实现类
		ItemizedOverlay<OverlayItem> itemizedoverlay = new HutsItemizedOverlay(
				marker, this, cars);
		itemizedoverlay.setOnFocusChangeListener(onFocusChangeListener);
		// 添加Overlay，否则地图上不会显示
		mMapView.getOverlays().add(itemizedoverlay);

		mMapView.getController().setZoom(14);
		mMapView.getController().setCenter(itemizedoverlay.getCenter());
	}

	@Override
	protected void onPause() {
		// Stops the shared manager while the screen is paused; onResume starts it again before the
		// superclass resumes.
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}

	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		public void onFocusChanged(ItemizedOverlay overlay,
				OverlayItem newFocus) {
			// The popup is hidden first, so a focus change to nothing (null) leaves it hidden.
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (newFocus == null)
				return;
			GeoPoint pt = newFocus.getPoint();
			MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
			// Setting the point and then calling updateViewLayout moves the popup to the focused
			// marker.
			geoLP.point = pt;

			TextView txtNo = (TextView) popView
					.findViewById(R.id.txt_map_pop_carno);
			// The text always comes from the single vehicleinfo, whichever item took focus.
			txtNo.setText("车牌号：" + vehicleinfo.getVname());
			TextView txtSpeed = (TextView) popView
					.findViewById(R.id.txt_map_pop_speed);
			txtSpeed.setText("联系电话：" + vehicleinfo.getPhone());
			TextView txtAddr = (TextView) popView
					.findViewById(R.id.txt_map_pop_addr);
			txtAddr.setText("位置：" + vehicleinfo.getLastaddress());
			TextView txtTime = (TextView) popView
					.findViewById(R.id.txt_map_pop_time);
			txtTime.setText("定位时间：" + vehicleinfo.getLasttime());

			mMapView.updateViewLayout(popView, geoLP);
			popView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
