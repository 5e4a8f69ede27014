// Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map): between points and pixels of the
// MapView, linear around the map's centre (256 * 2^zoom pixels per 360 degrees of longitude).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
	}

	private double latitudeFactor() {
		return Math.cos(Math.toRadians(map.getMapStatus().target.latitude));
	}

	public Point toScreenLocation(LatLng pt) {
		LatLng c = map.getMapStatus().target;
		double k = pixelsPerDegree();
		return new Point((int) Math.round(map.view.getWidth() / 2.0 + (pt.longitude - c.longitude) * k),
				(int) Math.round(map.view.getHeight() / 2.0 - (pt.latitude - c.latitude) * k / latitudeFactor()));
	}

	public LatLng fromScreenLocation(Point p) {
		LatLng c = map.getMapStatus().target;
		double k = pixelsPerDegree();
		return new LatLng(c.latitude - (p.y - map.view.getHeight() / 2.0) * latitudeFactor() / k,
				c.longitude + (p.x - map.view.getWidth() / 2.0) / k);
	}
}
