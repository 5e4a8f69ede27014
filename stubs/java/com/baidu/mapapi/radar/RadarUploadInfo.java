// Stand-in for the Baidu radar SDK's RadarUploadInfo (com.baidu.mapapi.radar).
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarUploadInfo {
	public String comments;
	public LatLng pt;
}
