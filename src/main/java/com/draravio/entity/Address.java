/*
 * A data bean for one place suggestion: a name, its district, and a Location holding the
 * coordinates; it has only getters and setters.
 */
package com.draravio.entity;

/**
 * 百度地点输入提示的一项（result 数组的元素）
 */
public class Address {

	private String name;
	private String district;
	private Location location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
