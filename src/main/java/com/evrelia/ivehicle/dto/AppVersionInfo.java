/*
 * Carries a single version string with a plain getter and setter.
 */
package com.evrelia.ivehicle.dto;

/**
 * 程序版本信息
 */
public class AppVersionInfo {
	private String version; // 版本号

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
