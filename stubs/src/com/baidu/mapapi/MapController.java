// Stand-in for the Baidu map SDK's MapController (zoom and centre of a MapView).
package com.baidu.mapapi;

public class MapController {
	private final MapView view;
	private int zoom = 12;
	private GeoPoint center = new GeoPoint(0, 0);

	MapController(MapView view) {
		this.view = view;
	}

	public int setZoom(int level) {
		zoom = Math.max(3, Math.min(19, level));
		view.moved();
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		view.moved();
	}

	int getZoom() {
		return zoom;
	}

	GeoPoint getCenter() {
		return center;
	}
}
