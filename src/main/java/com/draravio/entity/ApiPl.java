/*
 * Holds one comment entry as seven strings, including fs, ms, pjid, pjsj and the commenting
 * userid, through plain accessors; ApiWxsfDetail keeps a list of these.
 */
package com.draravio.entity;

public class ApiPl {
	
	private String tx;
	private String zsxm;
	private String ms;
	/**
	 * fs is a string, so any arithmetic on it needs parsing and handling of non-numeric text.
	 */
	private String fs;
	private String pjid;
	private String pjsj;
	private String userid;
	
	public String getPjid() {
		return pjid;
	}
	public void setPjid(String pjid) {
		this.pjid = pjid;
	}
	public String getFs() {
		return fs;
	}
	public void setFs(String fs) {
		this.fs = fs;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getPjsj() {
		return pjsj;
	}
	public void setPjsj(String pjsj) {
		this.pjsj = pjsj;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTx() {
		return tx;
	}
	public void setTx(String tx) {
		this.tx = tx;
	}
	public String getZsxm() {
		return zsxm;
	}
	public void setZsxm(String zsxm) {
		this.zsxm = zsxm;
	}

}
