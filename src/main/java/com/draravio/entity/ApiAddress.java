/*
 * A data bean for one saved address record, with fields addrid, lxr, lxdh, dz, jd and wd. All
 * fields are strings, including the coordinates, so any numeric use requires parsing by the
 * caller.
 */
package com.draravio.entity;

/**
 * 常用地址：jd 经度，wd 纬度
 */
public class ApiAddress {

	private String addrid;
	private String lxr;
	private String lxdh;
	private String dz;
	private String jd;
	private String wd;

	public String getAddrid() {
		return addrid;
	}

	public void setAddrid(String addrid) {
		this.addrid = addrid;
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

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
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
}
