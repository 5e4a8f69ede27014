// Stand-in for the Baidu radar SDK's RadarNearbyResult (com.baidu.mapapi.radar).
package com.baidu.mapapi.radar;

import java.util.List;

public class RadarNearbyResult {
	public List<RadarNearbyInfo> infoList;
}
