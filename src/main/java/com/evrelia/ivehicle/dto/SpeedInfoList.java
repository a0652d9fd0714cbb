/*
 * Holds one per-day row as three strings: the date in stime, a count in speedcount, and
 * recordcount. Nothing is parsed or checked, and every getter returns null until its setter has
 * run.
 */
package com.evrelia.ivehicle.dto;

/**
 * 超速报警按日统计
 */
public class SpeedInfoList {
	private String stime; // 日期
	private String speedcount; // 次数
	private String recordcount; // 记录数目

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getSpeedcount() {
		return speedcount;
	}

	public void setSpeedcount(String speedcount) {
		this.speedcount = speedcount;
	}

	public String getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(String recordcount) {
		this.recordcount = recordcount;
	}
}
