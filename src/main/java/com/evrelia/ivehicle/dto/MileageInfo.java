/*
 * Holds three String values, vehiclename, mileage and recordcount, behind plain getters and
 * setters; mileage stays text, so any arithmetic on it needs parsing first.
 */
package com.evrelia.ivehicle.dto;

public class MileageInfo {
	
	private String vehiclename;
	private String mileage;
	private String recordcount;
	
	public String getVehiclename() {
		return vehiclename;
	}
	public void setVehiclename(String vehiclename) {
		this.vehiclename = vehiclename;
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
