/*
 * Pairs a vehicle name with a count, both kept as strings; each getter returns null until its
 * setter has run.
 */
package com.evrelia.ivehicle.dto;

/**
 * 某日按车辆统计
 */
public class SpeedCarInfo {
	private String vname; // 车牌号
	private String speedcount; // 次数

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getSpeedcount() {
		return speedcount;
	}

	public void setSpeedcount(String speedcount) {
		this.speedcount = speedcount;
	}
}
