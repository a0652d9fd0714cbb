/*
 * Holds one traffic violation record as four strings: time, place, act and fine amount, each with
 * a getter and setter.
 */
package com.evrelia.ivehicle.dto;

/**
 * 车辆违章信息类
 * 
 */
public class VolicatInfo {
	private String violatetime; // 违章时间
	private String violateaddress; // 违章地点
	private String violateact; // 违章行为
	/**
	 * The amount is text; callers must parse it themselves to total or compare fines.
	 */
	private String violatemoney; // 违章金额
	public String getViolatetime() {
		return violatetime;
	}
	public void setViolatetime(String violatetime) {
		this.violatetime = violatetime;
	}
	public String getViolateaddress() {
		return violateaddress;
	}
	public void setViolateaddress(String violateaddress) {
		this.violateaddress = violateaddress;
	}
	public String getViolateact() {
		return violateact;
	}
	public void setViolateact(String violateact) {
		this.violateact = violateact;
	}
	public String getViolatemoney() {
		return violatemoney;
	}
	public void setViolatemoney(String violatemoney) {
		this.violatemoney = violatemoney;
	}
	

}
