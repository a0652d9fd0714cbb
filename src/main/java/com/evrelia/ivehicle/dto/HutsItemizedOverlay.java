/*
 * Shows a list of vehicles as markers on a Baidu map. Each constructor turns every car's last
 * latitude and longitude into micro-degree integers and converts the point from WGS84 to Baidu
 * coordinates. It then wraps the point with the vehicle name as title and calls populate, which
 * reads the list through size and createItem. draw optionally writes each title in blue beside its
 * point before the markers, and getCenter averages the counted points.
 */
package com.evrelia.ivehicle.dto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 可视化工具
 */
public class HutsItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Backing list for size and createItem; it is filled in the constructors before populate.
	 */
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	/**
	 * True unless the four-argument constructor passes false.
	 */
	private boolean isShowText = true;

	public HutsItemizedOverlay(Drawable marker, Context context, List<VehicleInfo> cars) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		for (VehicleInfo car : cars) {
			// Degrees times 1E6 cast to int, e.g. 31.2345678 becomes 31234567, dropping the rest
			// of the fraction.
			GeoPoint wgspoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(
					(int) (car.getLastlat() * 1E6),
					(int) (car.getLastlon() * 1E6)));
			GeoPoint gpoint = CoordinateConvert.bundleDecode(wgspoint);
			OverlayItem overlayItem = new OverlayItem(gpoint, car.getVname(),"");
			mGeoList.add(overlayItem);
		}
		// Must follow the loop, since populate reads size and createItem over the filled list.
		populate();
	}
	
	public HutsItemizedOverlay(Drawable marker, Context context, List<VehicleInfo> cars,boolean isShow) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.isShowText = isShow;
		for (VehicleInfo car : cars) {
			GeoPoint wgspoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(
					(int) (car.getLastlat() * 1E6),
					(int) (car.getLastlon() * 1E6)));
			GeoPoint gpoint = CoordinateConvert.bundleDecode(wgspoint);
			OverlayItem overlayItem = new OverlayItem(gpoint, car.getVname(),"");
			mGeoList.add(overlayItem);
		}
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView,boolean shadow) {
		Projection projection = mapView.getProjection();
		for (int index = size() - 1; index >= 0; index--) {
			OverlayItem overLayItem = getItem(index);
			String title = overLayItem.getTitle();
			Point point = projection.toPixels(overLayItem.getPoint(), null);
			Paint paintText = new Paint();
			paintText.setColor(Color.BLUE);
			paintText.setTextSize(12);
			// Text starts 25 px left of and 10 px below the projected point, e.g. point (200,300)
			// puts it at (175,310).
			if(this.isShowText)
				canvas.drawText(title, point.x-25, point.y+10, paintText);
		}
		// Markers are drawn after the titles, so a marker covers text where they overlap.
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int index) {
		return mGeoList.get(index);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	public GeoPoint getCenter() {
		// Sums are long because adding several E6 coordinates can pass the int limit, e.g. 20
		// longitudes of 120000000 make 2400000000.
		long latE6 = 0;
		long lonE6 = 0;
		int num = mGeoList.size();
		// points below 600000 (E6) are not counted in the average
		for (OverlayItem item : mGeoList) {
			// A point that fails on latitude is skipped before longitude is checked, so each
			// skipped point lowers num only once.
			if (item.getPoint().getLatitudeE6() < 600000) {
				num--;
				continue;
			}
			if (item.getPoint().getLongitudeE6() < 600000) {
				num--;
				continue;
			}
			latE6 = latE6 + item.getPoint().getLatitudeE6();
			lonE6 = lonE6 + item.getPoint().getLongitudeE6();
		}
		// For example, (30000000,120000000), (32000000,122000000) and (0,0) give num 2 and a
		// centre of (31000000,121000000). With no point counted the overlay's own centre is used.
		if (num == 0)
			return super.getCenter();
		latE6 = latE6 / num;
		lonE6 = lonE6 / num;
		return new GeoPoint((int) latE6, (int) lonE6);
	}

	@Override
	protected boolean onTap(int index) {
		setFocus(mGeoList.get(index));
		return super.onTap(index);
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return super.onTap(pt, mapView);
	}
}
