/*
 * Gathers what is shown for a single order: order data, the owner's description and voice path,
 * visit time, both parties' ids, avatars and phones, picture paths and repair trades. It
 * implements Serializable with a fixed serialVersionUID, so instances can be written with Java
 * serialization and read back while the field set stays compatible. Accessors store and return
 * values unchanged, including the two lists, which are shared rather than copied.
 */
package com.draravio.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization covers the declared fields only; the lists put into ddtp and wxgz must themselves
 * be serializable, such as ArrayList, or writing the object throws NotSerializableException.
 */
public class ApiOrderDetail implements Serializable{

	/**
	 * Keeping this id at 1L after adding fields lets older serialized forms still load, with the
	 * new fields left null; changing the id makes old data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String orderid;				//订单编号
	private String bxmc;				//电器名称（维修项目名称）
	private String ddsj;				//订单时间（yyyy年MM月dd日 HH:mm）
	private String sjzffy;				//实际支付费用
	private String ddzt;				//订单状态（0:待接单 1:待维修 2:待评价 3:订单取消 4:订单完成）
	private String ddztName;			//订单状态名称
	private String bz;					//备注
	private String wxsfid;				//维修商id
	private String wxsfname;			//维修商名称
	private String wxdz;				//维修地址
	private String yylj;				//语音路径
	private String wzms;				//物主描述
	private String smsj;				//上门时间（yyyy年MM月dd日 HH:mm）
	private String yjgzid;				//意见改进id
	private String fwxmid;				//服务项目id
	private String userid;				//订单用户id
	private String uhxid;				//用户环信id
	private String utx;					//用户头像
	private String yhmc;				//用户昵称
	private String wxsfdh;				//维修商电话
	private String yhlxdh;				//用户联系电话
	private String whxid;				//维修商环信id
	private String wtx;					//维修商头像
	/**
	 * ddtp may be null when never set, so callers should check before iterating.
	 */
	private List<String> ddtp;			//订单图片路径
	private List<String> wxgz;			//维修工种
	/**
	 * ddtype is text, so its values are compared as strings, not numbers.
	 */
	private String ddtype;				//订单类型 0 普通订单  1 VIP 订单
	
	/**
	 * Returns the stored list itself; adding to it changes this object's pictures.
	 */
	public List<String> getDdtp() {
		return ddtp;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show up here.
	 */
	public void setDdtp(List<String> ddtp) {
		this.ddtp = ddtp;
	}
	public String getDdtype() {
		return ddtype;
	}
	public void setDdtype(String ddtype) {
		this.ddtype = ddtype;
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
	public List<String> getWxgz() {
		return wxgz;
	}
	/**
	 * Same sharing as ddtp: the caller's list is kept, not copied.
	 */
	public void setWxgz(List<String> wxgz) {
		this.wxgz = wxgz;
	}
	public String getWxdz() {
		return wxdz;
	}
	public void setWxdz(String wxdz) {
		this.wxdz = wxdz;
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
	public String getSmsj() {
		return smsj;
	}
	public void setSmsj(String smsj) {
		this.smsj = smsj;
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
