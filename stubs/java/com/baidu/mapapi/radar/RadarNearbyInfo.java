// Stand-in for the Baidu radar SDK's RadarNearbyInfo (com.baidu.mapapi.radar): one user of a nearby
// search, distance in metres from the search centre.
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarNearbyInfo {
	public String comments;
	public int distance;
	public LatLng pt;
	public String mobileName;
}
