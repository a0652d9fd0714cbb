/*
 * Holds one detail row as five strings, passed through unchanged by plain accessors, with no
 * parsing or checking. The meaning of each field is given by its own comment rather than its name,
 * and every getter returns null until its setter has run.
 */
package com.evrelia.ivehicle.dto;

/**
 * 超速报警明细
 */
public class SpeedInfo {
	private String vehiclename; // 车牌号
	private String stime; // 时间
	private String etime; // 地点
	private String speedtime; // 速度
	private String recordcount; // 记录数目

	public String getVehiclename() {
		return vehiclename;
	}

	public void setVehiclename(String vehiclename) {
		this.vehiclename = vehiclename;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getSpeedtime() {
		return speedtime;
	}

	public void setSpeedtime(String speedtime) {
		this.speedtime = speedtime;
	}

	public String getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(String recordcount) {
		this.recordcount = recordcount;
	}
}
