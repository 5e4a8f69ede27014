/*
 * A data bean of nine string fields for one contact. The only derived value is getHeader, which
 * reads lxr alone and returns at most one uppercase letter, or an empty string when lxr is empty.
 */
package com.draravio.entity;

import com.pririfen.util.AppUtil;
import com.pririfen.util.SpellUtil;

/**
 * Plain bean of string fields; getHeader derives its value from lxr alone.
 */
public class ApiContacts {
	private String hyid;
	private String xqid;
	private String hxid;
	private String yzid;
	/**
	 * getHeader takes the first character of SpellUtil.getFirstSpell(lxr) and uppercases it; for
	 * example, a spelling that starts with "z" gives "Z".
	 */
	private String lxr;
	private String bz;
	private String xqmc;
	private String txurl;
	private String lxdh;

	public String getTxurl() {
		return txurl;
	}

	public void setTxurl(String txurl) {
		this.txurl = txurl;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getYzid() {
		return yzid;
	}

	public void setYzid(String yzid) {
		this.yzid = yzid;
	}

	public String getHyid() {
		return hyid;
	}

	public void setHyid(String hyid) {
		this.hyid = hyid;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}

	public String getXqid() {
		return xqid;
	}

	public void setXqid(String xqid) {
		this.xqid = xqid;
	}

	public String getXqmc() {
		return xqmc;
	}

	public void setXqmc(String xqmc) {
		this.xqmc = xqmc;
	}

	/* 取联系人名称拼音的首字母（大写），名称为空时返回空串 */
	public String getHeader() {
		// getFirstSpell gives one letter a character, so a non-empty lxr has a first letter.
		return AppUtil.isEmpty(lxr) ? "" : SpellUtil.getFirstSpell(lxr).substring(0, 1)
				.toUpperCase();
	}
}
