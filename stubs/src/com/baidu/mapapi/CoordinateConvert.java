// Stand-in for the Baidu map SDK's CoordinateConvert (WGS84 to map coordinates).
package com.baidu.mapapi;

public class CoordinateConvert {
	// No offset table is rebuilt here: the stand-in map uses WGS84 as its own coordinates, so the
	// conversion hands back a new point with the same values.
	public static GeoPoint fromWgs84ToBaidu(GeoPoint p) {
		return new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
	}

	// The "encoded" point above is already plain, so decoding returns its values unchanged.
	public static GeoPoint bundleDecode(GeoPoint p) {
		return new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
	}
}
