/*
 * Holds seven strings for one entry keyed by userid, with getters and setters that keep each value
 * exactly as given.
 */
package com.draravio.entity;

/**
 * 明星师傅
 */
public class ApiMxsf {

	private String userid;
	private String txurl;
	private String realname;
	private String xj;
	private String hxid;
	/**
	 * fwxm and fwxmName are set separately; changing fwxm does not refresh fwxmName, so callers
	 * must set both to keep them consistent.
	 */
	private String fwxm;
	private String fwxmName;
	
	public String getFwxmName() {
		return fwxmName;
	}
	public void setFwxmName(String fwxmName) {
		this.fwxmName = fwxmName;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTxurl() {
		return txurl;
	}
	public void setTxurl(String txurl) {
		this.txurl = txurl;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getXj() {
		return xj;
	}
	public void setXj(String xj) {
		this.xj = xj;
	}
	public String getHxid() {
		return hxid;
	}
	public void setHxid(String hxid) {
		this.hxid = hxid;
	}
	public String getFwxm() {
		return fwxm;
	}
	public void setFwxm(String fwxm) {
		this.fwxm = fwxm;
	}
}
