/*
 * A data bean for an update-check result. verflag is a string such as "1" or "2", and versioncode
 * holds a version name as text rather than a number.
 */
package com.draravio.entity;

/**
 * 版本信息：versioncode 版本名称，verflag "1" 强制更新 "2" 一般更新，info 更新内容，downurl 下载地址
 */
public class ApiVersion {

	private String versioncode;
	private String verflag;
	private String info;
	private String downurl;

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getVerflag() {
		return verflag;
	}

	public void setVerflag(String verflag) {
		this.verflag = verflag;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
}
