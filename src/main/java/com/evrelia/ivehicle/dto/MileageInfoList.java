/*
 * Holds one per-day row as three strings: the date in gpstime, the mileage and the record count.
 * Nothing is parsed or checked, and every getter returns null until its setter has run.
 */
package com.evrelia.ivehicle.dto;

/**
 * 里程按日统计
 */
public class MileageInfoList {
	private String gpstime; // 日期
	private String mileage; // 里程
	private String recordcount; // 记录数目

	public String getGpstime() {
		return gpstime;
	}

	public void setGpstime(String gpstime) {
		this.gpstime = gpstime;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(String recordcount) {
		this.recordcount = recordcount;
	}
}
