/*
 * Holds two Integer settings, unumbs and wnumbs, both null until set, so unboxing them without a
 * check throws.
 */
package com.draravio.entity;

public class ApiXtsz {
	
	private Integer unumbs;
	private Integer wnumbs;
	
	public Integer getUnumbs() {
		return unumbs;
	}
	public void setUnumbs(Integer unumbs) {
		this.unumbs = unumbs;
	}
	public Integer getWnumbs() {
		return wnumbs;
	}
	public void setWnumbs(Integer wnumbs) {
		this.wnumbs = wnumbs;
	}

}
