/*
 * Holds five strings for one entry, flid, flmc, logurl, onstatus and ct, through accessors that
 * store and return them unchecked.
 */
package com.draravio.entity;

public class ApiXmfl {

	private String flid;
	private String flmc;
	private String logurl;
	/**
	 * onstatus is text, so any test on it compares strings.
	 */
	private String onstatus;
	private String ct;
	
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getFlid() {
		return flid;
	}
	public void setFlid(String flid) {
		this.flid = flid;
	}
	public String getFlmc() {
		return flmc;
	}
	public void setFlmc(String flmc) {
		this.flmc = flmc;
	}
	public String getLogurl() {
		return logurl;
	}
	public void setLogurl(String logurl) {
		this.logurl = logurl;
	}
	public String getOnstatus() {
		return onstatus;
	}
	public void setOnstatus(String onstatus) {
		this.onstatus = onstatus;
	}
}
