/*
 * Pairs two strings, dangertime and dangernum; the setters take the shorter parameter names dtime
 * and num but store them unchanged.
 */
package com.evrelia.ivehicle.dto;

/**
 * 危险行驶统计数据实体
 */
public class DangerRunList {
	private String dangertime;		//危险等级
	private String dangernum;		//危险记录
	public String getDangertime() {
		return dangertime;
	}
	public void setDangertime(String dtime) {
		this.dangertime = dtime;
	}
	public String getDangernum() {
		return dangernum;
	}
	public void setDangernum(String num) {
		this.dangernum = num;
	}
}
