// Stand-in for the Baidu map SDK's Overlay (something drawn over the map).
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	// A tap on the map, offered to each overlay from the top down; true when handled.
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
