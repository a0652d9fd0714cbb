/*
 * Holds twelve String values for one record, from dangerid to dangerendtime, each behind a plain
 * getter and setter with no parsing or checks, so unset fields read as null.
 */
package com.evrelia.ivehicle.dto;

/**
 * 危险行驶详细信息数据实体
 */
public class DangerRun {
	/**
	 * The identifier is kept as text, and no equals or hashCode is defined, so two objects with
	 * the same dangerid are still unequal unless the strings are compared.
	 */
	private String dangerid; 			//危险行驶编号
	private String vehiclename;			//车牌号
	private String vehicleid;			//车辆标识
	private String dangertype;			//危险等级
	private String dangername;			//危险种类
	/**
	 * Numeric-looking values such as dangernum stay strings, so any comparison or sum is up to the
	 * caller after parsing.
	 */
	private String dangernum;			//危险指标
	private String dangerdriver;		//从业人员
	private String dangerguard;			//安全人员
	/**
	 * Both times, dangerruntime and dangerendtime, are stored as text in whatever format the
	 * setter receives, so no ordering between them is enforced.
	 */
	private String dangerruntime;		//行驶时间
	/**
	 * The two address fields are independent; setting one never touches the other.
	 */
	private String dangersaddress;		//其内地址
	private String dangereaddress;		//其外地址
	private String dangerendtime;		//结束时间
	public String getDangerid() {
		return dangerid;
	}
	public void setDangerid(String dangerid) {
		this.dangerid = dangerid;
	}
	public String getVehiclename() {
		return vehiclename;
	}
	public void setVehiclename(String vehiclename) {
		this.vehiclename = vehiclename;
	}
	public String getVehicleid() {
		return vehicleid;
	}
	public void setVehicleid(String vehicleid) {
		this.vehicleid = vehicleid;
	}
	public String getDangertype() {
		return dangertype;
	}
	public void setDangertype(String dangertype) {
		this.dangertype = dangertype;
	}
	public String getDangername() {
		return dangername;
	}
	public void setDangername(String dangername) {
		this.dangername = dangername;
	}
	public String getDangernum() {
		return dangernum;
	}
	public void setDangernum(String dangernum) {
		this.dangernum = dangernum;
	}
	public String getDangerdriver() {
		return dangerdriver;
	}
	public void setDangerdriver(String dangerdriver) {
		this.dangerdriver = dangerdriver;
	}
	public String getDangerguard() {
		return dangerguard;
	}
	public void setDangerguard(String dangerguard) {
		this.dangerguard = dangerguard;
	}
	public String getDangerruntime() {
		return dangerruntime;
	}
	public void setDangerruntime(String dangerruntime) {
		this.dangerruntime = dangerruntime;
	}
	public String getDangersaddress() {
		return dangersaddress;
	}
	public void setDangersaddress(String dangersaddress) {
		this.dangersaddress = dangersaddress;
	}
	public String getDangereaddress() {
		return dangereaddress;
	}
	public void setDangereaddress(String dangereaddress) {
		this.dangereaddress = dangereaddress;
	}
	public String getDangerendtime() {
		return dangerendtime;
	}
	public void setDangerendtime(String dangerendtime) {
		this.dangerendtime = dangerendtime;
	}
}
