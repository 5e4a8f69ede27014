/*
 * Describes one repairer listing with six strings and an embedded ApiGrade, through accessors that
 * store and return values unchanged.
 */
package com.draravio.entity;

public class ApiWxsf {
	
	private String userid;
	private String txurl;
	private String realname;
	private String xj;
	private String hxid;
	/**
	 * fwcs is text; convert it before comparing or sorting counts, since "9" sorts after "10" as a
	 * string.
	 */
	private String fwcs;
	/**
	 * The grade is a shared reference; changes to the ApiGrade passed in show through this object.
	 */
	private ApiGrade grade;
	
	public ApiGrade getGrade() {
		return grade;
	}
	public void setGrade(ApiGrade grade) {
		this.grade = grade;
	}
	public String getFwcs() {
		return fwcs;
	}
	public void setFwcs(String fwcs) {
		this.fwcs = fwcs;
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
}
