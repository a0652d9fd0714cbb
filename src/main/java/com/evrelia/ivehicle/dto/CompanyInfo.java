/*
 * Holds one company entry as plain strings (name, id, group and record count) with no parsing or
 * checking. Every getter returns null until its setter has run.
 */
package com.evrelia.ivehicle.dto;

/**
 * 企业信息
 */
public class CompanyInfo {
	private String companyname; // 企业名称
	private String companyid; // 企业ID
	private String groupidn; // 组织标识
	private String recordcount; // 记录数目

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

	public String getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(String recordcount) {
		this.recordcount = recordcount;
	}
}
