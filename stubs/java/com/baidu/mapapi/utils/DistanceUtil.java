// Stand-in for the Baidu map SDK's DistanceUtil (com.baidu.mapapi.utils): great-circle distance.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	static final double EARTH_RADIUS = 6378137;

	/** Metres between the two points (haversine); -1 when one is missing, as the SDK answers. */
	public static double getDistance(LatLng a, LatLng b) {
		if (a == null || b == null) return -1;
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
