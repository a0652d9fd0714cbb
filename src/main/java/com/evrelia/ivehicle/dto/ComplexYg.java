/*
 * Holds six String values, from companyname to recordcount, behind plain getters and setters.
 */
package com.evrelia.ivehicle.dto;

import java.io.Serializable;

/**
 * Serializable, so an instance can go into an Intent extra or a Bundle; all fields are Strings,
 * which serialize as well.
 */
public class ComplexYg implements Serializable{
	private String companyname;				//组织名称
	private String companyid;					//组织ID
	private String groupidn;					//组织标识
	private String areacode;					//区划编码
	private String uploadnum;					//上传数量
	private String recordcount;					//上传数据量
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public String getGroupidn() {
		return groupidn;
	}
	public void setGroupidn(String groupidn) {
		this.groupidn = groupidn;
	}
	public String getAreacode() {
		return areacode;
	}
	/**
	 * The parameter is spelled areaCode, but the value is stored in areacode exactly as passed.
	 */
	public void setAreacode(String areaCode) {
		this.areacode = areaCode;
	}
	public String getUploadnum() {
		return uploadnum;
	}
	public void setUploadnum(String uploadnum) {
		this.uploadnum = uploadnum;
	}
	public String getRecordcount() {
		return recordcount;
	}
	public void setRecordcount(String recordcount) {
		this.recordcount = recordcount;
	}
}
