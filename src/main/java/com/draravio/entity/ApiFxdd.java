/*
 * Bundles the string fields of a repair request, from contact details and address to coordinates
 * and appointment time, behind setters that accept any value without parsing or checks. Every
 * field is a String, so coordinates and times keep whatever text the caller supplies and must be
 * parsed elsewhere before use.
 */
package com.draravio.entity;

public class ApiFxdd {
	
	private String lxdh;				//联系电话
	private String orderid;				//订单编号
	private String bxmc;				//维修项目名称（电器名称）
	private String wzms;				//报修物主描述
	private String yylj;				//录音路径
	private String lxr;					//联系人
	private String wxdz;				//维修地址
	/**
	 * Longitude and latitude are kept as text, not numbers; nothing here checks their range or
	 * format, so a caller needing arithmetic must parse them and handle failures.
	 */
	private String jd;					//经度
	private String wd;					//纬度
	private String xzqh;				//区域编号
	private String yysmsj;				//预约上门时间
	/**
	 * All picture paths sit in one string, unlike the ddtp list in ApiOrderDetail; any separator
	 * between paths is decided by whoever fills it.
	 */
	private String tpurls;				//图片路径
	/**
	 * xzqhName is stored apart from xzqh; setting one never updates the other, so both must be set
	 * to stay in step.
	 */
	private String xzqhName;			//区域名称
	
	public String getXzqhName() {
		return xzqhName;
	}
	public void setXzqhName(String xzqhName) {
		this.xzqhName = xzqhName;
	}
	public String getLxdh() {
		return lxdh;
	}
	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getBxmc() {
		return bxmc;
	}
	public void setBxmc(String bxmc) {
		this.bxmc = bxmc;
	}
	public String getWzms() {
		return wzms;
	}
	public void setWzms(String wzms) {
		this.wzms = wzms;
	}
	public String getYylj() {
		return yylj;
	}
	public void setYylj(String yylj) {
		this.yylj = yylj;
	}
	public String getLxr() {
		return lxr;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public String getWxdz() {
		return wxdz;
	}
	public void setWxdz(String wxdz) {
		this.wxdz = wxdz;
	}
	public String getJd() {
		return jd;
	}
	public void setJd(String jd) {
		this.jd = jd;
	}
	public String getWd() {
		return wd;
	}
	public void setWd(String wd) {
		this.wd = wd;
	}
	public String getXzqh() {
		return xzqh;
	}
	public void setXzqh(String xzqh) {
		this.xzqh = xzqh;
	}
	public String getYysmsj() {
		return yysmsj;
	}
	public void setYysmsj(String yysmsj) {
		this.yysmsj = yysmsj;
	}
	public String getTpurls() {
		return tpurls;
	}
	public void setTpurls(String tpurls) {
		this.tpurls = tpurls;
	}
}
