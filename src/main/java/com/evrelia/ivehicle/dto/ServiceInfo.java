/*
 * Carries service status values: two integer codes, a handler address and an integer run time,
 * each with a getter and setter.
 */
package com.evrelia.ivehicle.dto;

/**
 * 服务信息类
 * 
 */
public class ServiceInfo {
	/**
	 * When filled by parseJsonObject, an int field stays 0 if its key is missing or its value does
	 * not fit the int setter.
	 */
	private int status; // 查询服务状态
	private int verstatus; // 服务器版本状态
	private String handleraddress; // 数据上传点
	private int data; // 服务器运行时间

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVerstatus() {
		return verstatus;
	}

	public void setVerstatus(int verstatus) {
		this.verstatus = verstatus;
	}

	public String getHandleraddress() {
		return handleraddress;
	}

	public void setHandleraddress(String handleraddress) {
		this.handleraddress = handleraddress;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

}
