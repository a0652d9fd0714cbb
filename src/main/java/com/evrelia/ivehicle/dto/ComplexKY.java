/*
 * Holds ten String values as two parallel groups of five, the s-prefixed and the w-prefixed, with
 * matching suffixes intotal, online, notline, stop and onlp. Each accessor is a plain getter or
 * setter, and unset fields read as null.
 */
package com.evrelia.ivehicle.dto;

/**
 * 客运数据统计
 */
public class ComplexKY {
	/**
	 * Counts arrive as text; any numeric use needs parsing by the caller.
	 */
	private String sintotal;
	private String sonline;
	private String snotline;
	private String sstop;
	private String sonlp;
	/**
	 * Second group, in the same suffix order as the first.
	 */
	private String wintotal;
	private String wonline;
	private String wnotline;
	private String wstop;
	private String wonlp;
	public String getSintotal() {
		return sintotal;
	}
	public void setSintotal(String sintotal) {
		this.sintotal = sintotal;
	}
	public String getSonline() {
		return sonline;
	}
	public void setSonline(String sonline) {
		this.sonline = sonline;
	}
	public String getSnotline() {
		return snotline;
	}
	public void setSnotline(String snotline) {
		this.snotline = snotline;
	}
	public String getSstop() {
		return sstop;
	}
	public void setSstop(String sstop) {
		this.sstop = sstop;
	}
	public String getSonlp() {
		return sonlp;
	}
	public void setSonlp(String sonlp) {
		this.sonlp = sonlp;
	}
	public String getWintotal() {
		return wintotal;
	}
	public void setWintotal(String wintotal) {
		this.wintotal = wintotal;
	}
	public String getWonline() {
		return wonline;
	}
	public void setWonline(String wonline) {
		this.wonline = wonline;
	}
	public String getWnotline() {
		return wnotline;
	}
	public void setWnotline(String wnotline) {
		this.wnotline = wnotline;
	}
	public String getWstop() {
		return wstop;
	}
	public void setWstop(String wstop) {
		this.wstop = wstop;
	}
	public String getWonlp() {
		return wonlp;
	}
	public void setWonlp(String wonlp) {
		this.wonlp = wonlp;
	}
}
