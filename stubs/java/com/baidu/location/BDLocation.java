// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix, taken from the
// places file (com.baidu.stub.Places) at the device's place.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import com.baidu.stub.Places;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final List<Poi> poiList = new ArrayList<Poi>();

	BDLocation(Places.Place at) {
		latitude = at.latitude;
		longitude = at.longitude;
		for (Places.Place p : Places.around(at.latLng())) {
			poiList.add(new Poi(p.name));
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}
