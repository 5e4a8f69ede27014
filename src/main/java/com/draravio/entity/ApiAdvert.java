/*
 * Holds three string values, bt, tpurl and linkurl, behind plain getters and setters; nothing is
 * checked, so each stays null until its setter runs.
 */
package com.draravio.entity;

public class ApiAdvert {
	
	private String bt;
	private String tpurl;
	private String linkurl;
	
	public String getBt() {
		return bt;
	}
	
	public void setBt(String bt) {
		this.bt = bt;
	}
	
	public String getTpurl() {
		return tpurl;
	}
	
	public void setTpurl(String tpurl) {
		this.tpurl = tpurl;
	}
	
	public String getLinkurl() {
		return linkurl;
	}
	
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

}
