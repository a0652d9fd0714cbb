/*
 * Holds one track point as strings (longitude, latitude, fix time, speed and direction) with plain
 * accessors and no parsing. It declares no serialVersionUID, so Java computes a default one from
 * the class shape.
 */
package com.evrelia.ivehicle.dto;

import java.io.Serializable;

/**
 * 轨迹点信息，实现Serializable接口以便序列化传递
 */
public class TrackInfo implements Serializable {
	private String lon; // 经度
	private String lat; // 纬度
	private String gpstime; // 定位时间
	private String speed; // 速度
	private String dir; // 方向

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getGpstime() {
		return gpstime;
	}

	public void setGpstime(String gpstime) {
		this.gpstime = gpstime;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
