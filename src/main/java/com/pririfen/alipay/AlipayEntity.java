/*
 * Holds the four Alipay settings as plain strings. FastUtil.getAlipayEntity fills three of them
 * from manifest meta-data and sets notify_url from the server address.
 */
package com.pririfen.alipay;

/**
 * 简介:支付宝配置信息(合作者身份ID、收款账号、商户私钥、服务器异步通知地址)
 * 
 */
public class AlipayEntity {

	private String partner;
	private String seller;
	private String rsa_private;
	private String notify_url;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getRsa_private() {
		return rsa_private;
	}

	public void setRsa_private(String rsa_private) {
		this.rsa_private = rsa_private;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
}
