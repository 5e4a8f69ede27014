// Stand-in for the Baidu radar SDK's RadarNearbySearchSortType (com.baidu.mapapi.radar).
package com.baidu.mapapi.radar;

public enum RadarNearbySearchSortType {
	distance_from_far_to_near
}
