/*
 * Holds four strings, xxxid, xxxmc, sjlx and kxz, for one item, with getters and setters that
 * store values as given and perform no checks.
 */
package com.draravio.entity;

/**
 * 维修项目
 */
public class ApiWxxx {

	private String xxxid;
	private String xxxmc;
	private String sjlx;
	private String kxz;
	
	public String getXxxid() {
		return xxxid;
	}
	public void setXxxid(String xxxid) {
		this.xxxid = xxxid;
	}
	public String getXxxmc() {
		return xxxmc;
	}
	public void setXxxmc(String xxxmc) {
		this.xxxmc = xxxmc;
	}
	public String getSjlx() {
		return sjlx;
	}
	public void setSjlx(String sjlx) {
		this.sjlx = sjlx;
	}
	public String getKxz() {
		return kxz;
	}
	public void setKxz(String kxz) {
		this.kxz = kxz;
	}
}
