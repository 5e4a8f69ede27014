/*
 * Carries one order's list-level data as thirteen strings, among them id, item name, time, amount
 * paid, status code and the repairer's id and name. Setters store values as given, so the status
 * code, its display name and the date text are only as consistent as the code that fills them.
 */
package com.draravio.entity;

public class ApiOrder {
	
	private String orderid;				//订单编号
	private String bxmc;				//电器名称（维修项目名称）
	/**
	 * The date pattern is not enforced; any string is accepted.
	 */
	private String ddsj;				//订单时间（yyyy年MM月dd日 HH:mm）
	/**
	 * The paid amount is text; parse it before doing arithmetic.
	 */
	private String sjzffy;				//实际支付费用
	private String ddzt;				//订单状态（0:待接单 1:待维修 2:待评价 3:订单取消 4:订单完成）
	/**
	 * ddztName is independent of ddzt; setting ddzt alone keeps the old name, so when ddzt becomes
	 * "3" the caller must also set the matching name.
	 */
	private String ddztName;			//订单状态名称
	private String bz;					//备注
	private String wxsfid;				//维修商id
	private String wxsfname;			//维修商名称
	private String wxdz;				//维修地址
	private String yjgzid;				//意见改进id
	private String fwxmid;				//服务项目id
	private String realname;
	
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getFwxmid() {
		return fwxmid;
	}
	public void setFwxmid(String fwxmid) {
		this.fwxmid = fwxmid;
	}
	public String getYjgzid() {
		return yjgzid;
	}
	public void setYjgzid(String yjgzid) {
		this.yjgzid = yjgzid;
	}
	public String getWxdz() {
		return wxdz;
	}
	public void setWxdz(String wxdz) {
		this.wxdz = wxdz;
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
	public String getDdsj() {
		return ddsj;
	}
	public void setDdsj(String ddsj) {
		this.ddsj = ddsj;
	}
	public String getSjzffy() {
		return sjzffy;
	}
	public void setSjzffy(String sjzffy) {
		this.sjzffy = sjzffy;
	}
	public String getDdzt() {
		return ddzt;
	}
	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getWxsfid() {
		return wxsfid;
	}
	public void setWxsfid(String wxsfid) {
		this.wxsfid = wxsfid;
	}
	public String getWxsfname() {
		return wxsfname;
	}
	public void setWxsfname(String wxsfname) {
		this.wxsfname = wxsfname;
	}
	public String getDdztName() {
		return ddztName;
	}
	public void setDdztName(String ddztName) {
		this.ddztName = ddztName;
	}
}
