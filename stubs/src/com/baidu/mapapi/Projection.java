// Stand-in for the Baidu map SDK's Projection (geo point to screen pixel).
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
