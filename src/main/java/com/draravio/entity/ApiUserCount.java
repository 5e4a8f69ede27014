/*
 * Holds two Integer counts, wx and yh, which are null until set, so unboxing them unguarded
 * throws.
 */
package com.draravio.entity;

public class ApiUserCount {
	
	private Integer wx;
	private Integer yh;
	
	public Integer getWx() {
		return wx;
	}
	public void setWx(Integer wx) {
		this.wx = wx;
	}
	public Integer getYh() {
		return yh;
	}
	public void setYh(Integer yh) {
		this.yh = yh;
	}

}
