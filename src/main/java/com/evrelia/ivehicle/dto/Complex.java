/*
 * Holds sixteen String values in two groups of eight, one whose names start with s and one with w.
 * Each name ending in 2 pairs with the same name without it. Every getter returns exactly what its
 * setter stored, with no parsing or checks, and a fresh object returns null until set.
 */
package com.evrelia.ivehicle.dto;

/**
 * 客运统计数据
 */
public class Complex {
	/**
	 * Values stay text, so any parsing into numbers, and handling of null or non-numeric strings,
	 * is left to callers.
	 */
	private String sintotal;		//小于5分钟月数据实体
	private String sintotal2;		//小于5分钟日数据实体
	private String sinl; 			//超长低速月数据实体
	private String sinl2; 			//超长低速日数据实体
	private String snol; 			//夜间运营月数据实体
	private String snol2; 			//夜间运营日数据实体
	private String sinp;			//连续驾驶月数据实体
	private String sinp2;			//连续驾驶日数据实体
	/**
	 * Second group of eight, parallel to the first field for field.
	 */
	private String wintotal;		//全天候月数据实体
	private String wintotal2;		//全天候日数据实体
	private String winl; 			//超长低速月数据实体
	private String winl2; 			//超长低速日数据实体
	private String wnol; 			//夜间运营月数据实体
	private String wnol2; 			//夜间运营日数据实体
	private String winp;			//连续驾驶月数据实体
	private String winp2;			//连续驾驶日数据实体
	/**
	 * Accessors follow the field order, each a plain getter then setter with no side effects.
	 */
	public String getSintotal() {
		return sintotal;
	}
	public void setSintotal(String sintotal) {
		this.sintotal = sintotal;
	}
	public String getSintotal2() {
		return sintotal2;
	}
	public void setSintotal2(String sintotal2) {
		this.sintotal2 = sintotal2;
	}
	public String getSinl() {
		return sinl;
	}
	public void setSinl(String sinl) {
		this.sinl = sinl;
	}
	public String getSinl2() {
		return sinl2;
	}
	public void setSinl2(String sinl2) {
		this.sinl2 = sinl2;
	}
	public String getSnol() {
		return snol;
	}
	public void setSnol(String snol) {
		this.snol = snol;
	}
	public String getSnol2() {
		return snol2;
	}
	public void setSnol2(String snol2) {
		this.snol2 = snol2;
	}
	public String getSinp() {
		return sinp;
	}
	public void setSinp(String sinp) {
		this.sinp = sinp;
	}
	public String getSinp2() {
		return sinp2;
	}
	public void setSinp2(String sinp2) {
		this.sinp2 = sinp2;
	}
	public String getWintotal() {
		return wintotal;
	}
	public void setWintotal(String wintotal) {
		this.wintotal = wintotal;
	}
	public String getWintotal2() {
		return wintotal2;
	}
	public void setWintotal2(String wintotal2) {
		this.wintotal2 = wintotal2;
	}
	public String getWinl() {
		return winl;
	}
	public void setWinl(String winl) {
		this.winl = winl;
	}
	public String getWinl2() {
		return winl2;
	}
	public void setWinl2(String winl2) {
		this.winl2 = winl2;
	}
	public String getWnol() {
		return wnol;
	}
	public void setWnol(String wnol) {
		this.wnol = wnol;
	}
	public String getWnol2() {
		return wnol2;
	}
	public void setWnol2(String wnol2) {
		this.wnol2 = wnol2;
	}
	public String getWinp() {
		return winp;
	}
	public void setWinp(String winp) {
		this.winp = winp;
	}
	public String getWinp2() {
		return winp2;
	}
	public void setWinp2(String winp2) {
		this.winp2 = winp2;
	}
}
