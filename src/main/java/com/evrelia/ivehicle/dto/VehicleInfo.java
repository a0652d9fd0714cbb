/*
 * Holds one vehicle's details and its latest position report, all stored as strings. Serializable
 * lets instances travel as serialized objects. Longitude and latitude are kept as text but read
 * back as double through parsing getters. Every other getter returns the stored string unchanged.
 */
package com.evrelia.ivehicle.dto;

import java.io.Serializable;

/**
 * 历史轨迹或实时轨迹的信息封装类，实现Serializable接口以便序列化传递
 * 
 */
public class VehicleInfo implements Serializable {
	private String suid; // 车辆ID
	private String vname; // 车辆名称
	private String phone; // 手机号码
	private String model; // 车辆型号
	private String company; // 所属物流
	private String lastlon; // 经度坐标
	private String lastlat; // 纬度坐标
	private String lasttime; // 最新上传时间
	private String lastmileage; // 最新里程
	private String lastaddress; // 最新地址
	private String recordcount; // 记录数目
	private String pic; 		// 图片数据

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * Parses on each call: "116.4" gives 116.4, a null value throws NullPointerException, and
	 * non-numeric text throws NumberFormatException.
	 */
	public double getLastlon() {
		return Double.parseDouble(lastlon);
	}

	/**
	 * The setter takes a String to match the field type, so parseJsonObject's lookup of
	 * setLastlon(String) finds it even though the getter returns double.
	 */
	public void setLastlon(String lastlon) {
		this.lastlon = lastlon;
	}

	public double getLastlat() {
		return Double.parseDouble(lastlat);
	}

	public void setLastlat(String lastlat) {
		this.lastlat = lastlat;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getLastmileage() {
		return lastmileage;
	}

	public void setLastmileage(String lastmileage) {
		this.lastmileage = lastmileage;
	}

	public String getLastaddress() {
		return lastaddress;
	}

	public void setLastaddress(String lastaddress) {
		this.lastaddress = lastaddress;
	}

	public String getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(String recordcount) {
		this.recordcount = recordcount;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
