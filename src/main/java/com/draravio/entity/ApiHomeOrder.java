/*
 * Carries four strings for an order summary, its id, appointment time and the repairer's id and
 * name, with setters that store values as given.
 */
package com.draravio.entity;

public class ApiHomeOrder {
	
	private String orderid;				//订单编号
	/**
	 * The appointment time stays as text; no format is enforced here.
	 */
	private String yysmsj;				//预约时间
	private String wxsfid;				//维修商id
	private String wxsfname;			//维修商名称
	
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getYysmsj() {
		return yysmsj;
	}
	public void setYysmsj(String yysmsj) {
		this.yysmsj = yysmsj;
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
}
