/*
 * Repeats the six strings and ApiGrade of ApiWxsf and adds service item and region codes with
 * their names, an Integer count, a work start time, and lists of ApiPl comments and ApiAuth
 * entries. It does not inherit from ApiWxsf, so a change to the shared fields must be made in both
 * classes. List setters keep the caller's list and getters hand it back, so both sides share it.
 */
package com.draravio.entity;

import java.util.List;

/**
 * 维修商详情
 */
public class ApiWxsfDetail {
	
	private String userid;
	private String txurl;
	private String realname;
	private String xj;
	private String hxid;
	private String fwcs;
	private ApiGrade grade;
	/**
	 * fwxm and fwxmName are filled separately; nothing keeps them in step.
	 */
	private String fwxm;								//服务项目
	private String fwxmName;							//服务项目名
	private String xzqh;								//行政区划
	private String xzqhName;							//行政区划名
	/**
	 * zzsl is the only numeric field; as an Integer it may be null, and unboxing it then throws
	 * NullPointerException.
	 */
	private Integer zzsl;								//在造数量
	private String cysj;								//从业时间
	/**
	 * Either list may be null when never set; check before iterating.
	 */
	private List<ApiPl> plList;							//评论
	private List<ApiAuth> authList;						//认证类型
	
	public List<ApiAuth> getAuthList() {
		return authList;
	}
	public void setAuthList(List<ApiAuth> authList) {
		this.authList = authList;
	}
	public List<ApiPl> getPlList() {
		return plList;
	}
	public void setPlList(List<ApiPl> plList) {
		this.plList = plList;
	}
	public String getCysj() {
		return cysj;
	}
	public void setCysj(String cysj) {
		this.cysj = cysj;
	}
	public Integer getZzsl() {
		return zzsl;
	}
	public void setZzsl(Integer zzsl) {
		this.zzsl = zzsl;
	}
	public String getXzqh() {
		return xzqh;
	}
	public void setXzqh(String xzqh) {
		this.xzqh = xzqh;
	}
	public String getXzqhName() {
		return xzqhName;
	}
	public void setXzqhName(String xzqhName) {
		this.xzqhName = xzqhName;
	}
	public String getFwxmName() {
		return fwxmName;
	}
	public void setFwxmName(String fwxmName) {
		this.fwxmName = fwxmName;
	}
	public String getFwxm() {
		return fwxm;
	}
	public void setFwxm(String fwxm) {
		this.fwxm = fwxm;
	}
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
