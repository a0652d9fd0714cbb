/*
 * Draws a vehicle track on a Baidu map as a blue polyline through the points passed to
 * addLinePoint, in the order they were added. The ItemizedOverlay base class draws the start and
 * end markers passed to addOverlay on top of the line. Markers go into mGeoList, which createItem
 * and size expose to the base class; line points are kept apart and are read only by draw and
 * getCenter. getCenter returns the middle of the points' bounding box so the map can be centred on
 * the whole track.
 */
package com.evrelia.ivehicle.dto;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹线图层：按顺序连接轨迹点，并显示起点、终点标记
 */
public class LineItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	// 无轨迹点时地图的中心（苏州）
	private static final GeoPoint defaultCenter = new GeoPoint(31300000, 120620000);

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private List<GeoPoint> linePoints = new ArrayList<GeoPoint>();

	public LineItemizedOverlay() {
		// populate is called on the empty list so that the base class starts with zero items.
		super(null);
		populate();
	}

	/** 添加起点或终点标记 */
	public void addOverlay(OverlayItem item) {
		mGeoList.add(item);
		// populate must follow every change to mGeoList so that the base class reads size and
		// createItem again.
		populate();
	}

	/** 添加轨迹点 */
	public void addLinePoint(GeoPoint point) {
		// No populate call here: line points are not overlay items and are read only at the next
		// draw.
		linePoints.add(point);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Path path = new Path();
		// Points are projected to screen pixels on every draw, so the line follows zoom and pan.
		// The first point starts the path and each later point extends it; with a single point the
		// path has no segment and nothing visible is drawn.
		for (int i = 0; i < linePoints.size(); i++) {
			Point p = projection.toPixels(linePoints.get(i), null);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);
		canvas.drawPath(path, paint);
		// The base draw runs after the line so that the markers appear above it.
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected OverlayItem createItem(int index) {
		return mGeoList.get(index);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	/** 轨迹点范围的中心；无轨迹点时为默认中心 */
	@Override
	public GeoPoint getCenter() {
		if (linePoints.size() == 0)
			return defaultCenter;
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (GeoPoint p : linePoints) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		// E6 coordinates are at most 180000000 in magnitude, so the sums stay inside int range.
		// For example, latitudes 31300000 and 31400000 give a centre latitude of 31350000.
		return new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2);
	}
}
