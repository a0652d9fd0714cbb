/*
 * Holds one record of six text values: a date, a vehicle name, three time values and a record
 * count, each with a getter and setter. Setters are named set plus the capitalized field name, so
 * IVehicleUtil.parseJsonObject can fill an instance from the keys ONDATE, VEHICLENAME and so on.
 */
package com.evrelia.ivehicle.dto;

/**
 * 获取历史轨迹信息封装类
 * 
 */
public class OnlineInfo {
	private String ondate;
	private String vehiclename;
	private String runtime;
	private String stoptime;
	private String outtime;
	/**
	 * The count is text, so callers must parse it before doing arithmetic.
	 */
	private String recordcount;

	public String getOndate() {
		return ondate;
	}

	public void setOndate(String ondate) {
		this.ondate = ondate;
	}

	public String getVehiclename() {
		return vehiclename;
	}

	public void setVehiclename(String vehiclename) {
		this.vehiclename = vehiclename;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public String getStoptime() {
		return stoptime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}

	public String getOuttime() {
		return outtime;
	}

	public void setOuttime(String outtime) {
		this.outtime = outtime;
	}

	public String getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(String recordcount) {
		this.recordcount = recordcount;
	}

}
