/*
 * A data bean for one bank card, holding the bank, the card number and the holder name as plain
 * strings with no validation.
 */
package com.draravio.entity;

/**
 * 银行卡：khh 开户行，yhkh 银行卡号，hm 户名
 */
public class ApiYhk {

	private String khh;
	private String yhkh;
	private String hm;

	public String getKhh() {
		return khh;
	}

	public void setKhh(String khh) {
		this.khh = khh;
	}

	public String getYhkh() {
		return yhkh;
	}

	public void setYhkh(String yhkh) {
		this.yhkh = yhkh;
	}

	public String getHm() {
		return hm;
	}

	public void setHm(String hm) {
		this.hm = hm;
	}
}
