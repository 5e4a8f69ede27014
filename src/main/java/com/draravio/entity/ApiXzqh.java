/*
 * A data bean for one administrative-region node; ct tells whether the node has children, with
 * null or "0" meaning it has none.
 */
package com.draravio.entity;

/**
 * 行政区划：ct 为下级区划数，空或 "0" 表示没有下级
 */
public class ApiXzqh {

	private String id;
	private String name;
	private String ct;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}
}
