/*
 * Records one status change of an order as sixteen strings: when it happened, the new status code,
 * reason, complaint, reward type, the ids, avatars, phones and names of both the user and the
 * repairer, and the order type. Setters store every value as given, so keeping the status code and
 * the reason fields consistent is left to the code that fills them.
 */
package com.draravio.entity;

/**
 * 订单状态（用户抢单、维修商服务完成、维修商取消订单、用户评价订单）
 */
public class ApiOrderZt {
	
	/**
	 * The operation time is free text; no format is enforced.
	 */
	private String czsj;				//操作时间
	private String ddzt;				//订单状态（0:待接单 1:待维修 2:待评价 3:订单取消 4:订单完成）
	private String czyy;				//操作原因
	/**
	 * Nothing here ties tsy to czyy; each is set on its own.
	 */
	private String tsy;					//投诉原因
	private String jllx;				//奖励类型
	private String wxsfdh;				//维修商电话
	private String yhlxdh;				//用户联系电话
	private String whxid;				//维修商环信id
	private String wtx;					//维修商头像
	private String uhxid;				//用户环信id
	private String utx;					//用户头像
	private String yhmc;				//用户昵称
	private String wxsfid;				//维修商id
	private String wxsfname;			//维修商名称
	/**
	 * The order type is text, so "1" and "01" are not equal as strings.
	 */
	private String ddtype;				//订单类型 0 普通订单  1 VIP 订单
	private String userid;				//订单用户id
	
	public String getDdtype() {
		return ddtype;
	}
	public void setDdtype(String ddtype) {
		this.ddtype = ddtype;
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
	public String getWhxid() {
		return whxid;
	}
	public void setWhxid(String whxid) {
		this.whxid = whxid;
	}
	public String getWtx() {
		return wtx;
	}
	public void setWtx(String wtx) {
		this.wtx = wtx;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getYhmc() {
		return yhmc;
	}
	public void setYhmc(String yhmc) {
		this.yhmc = yhmc;
	}
	public String getUhxid() {
		return uhxid;
	}
	public void setUhxid(String uhxid) {
		this.uhxid = uhxid;
	}
	public String getUtx() {
		return utx;
	}
	public void setUtx(String utx) {
		this.utx = utx;
	}
	public String getYhlxdh() {
		return yhlxdh;
	}
	public void setYhlxdh(String yhlxdh) {
		this.yhlxdh = yhlxdh;
	}
	public String getWxsfdh() {
		return wxsfdh;
	}
	public void setWxsfdh(String wxsfdh) {
		this.wxsfdh = wxsfdh;
	}
	public String getJllx() {
		return jllx;
	}
	public void setJllx(String jllx) {
		this.jllx = jllx;
	}
	public String getTsy() {
		return tsy;
	}
	public void setTsy(String tsy) {
		this.tsy = tsy;
	}
	public String getCzyy() {
		return czyy;
	}
	public void setCzyy(String czyy) {
		this.czyy = czyy;
	}
	public String getCzsj() {
		return czsj;
	}
	public void setCzsj(String czsj) {
		this.czsj = czsj;
	}
	public String getDdzt() {
		return ddzt;
	}
	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}
}
