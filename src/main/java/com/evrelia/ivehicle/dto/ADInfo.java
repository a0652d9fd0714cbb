/*
 * Holds two String values, adaddress and picaddress, each read and written through a plain getter
 * and setter with no checks.
 */
package com.evrelia.ivehicle.dto;

/**
 * 广告实体
 */
public class ADInfo {
	private String adaddress;
	private String picaddress;
	public String getAdaddress() {
		return adaddress;
	}
	public void setAdaddress(String adaddress) {
		this.adaddress = adaddress;
	}
	public String getPicaddress() {
		return picaddress;
	}
	public void setPicaddress(String picaddress) {
		this.picaddress = picaddress;
	}
}
