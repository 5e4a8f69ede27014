// Stand-in for the Baidu radar SDK's RadarNearbySearchOption (com.baidu.mapapi.radar).
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarNearbySearchOption {

	LatLng centerPt;
	int pageNum;
	int pageCapacity;
	int radius;
	RadarNearbySearchSortType sortType;

	public RadarNearbySearchOption centerPt(LatLng centerPt) {
		this.centerPt = centerPt;
		return this;
	}

	public RadarNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public RadarNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public RadarNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public RadarNearbySearchOption sortType(RadarNearbySearchSortType sortType) {
		this.sortType = sortType;
		return this;
	}
}
