// Not part of any SDK: the places file (places.json on the class path) that the Baidu stand-ins share
// (location fixes, reverse geocoding, place suggestions), and the setting that says where the device is:
// the system property baidu.device.place names a place of the file (default: its first place).
package com.baidu.stub;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class Places {

	public static final String DEVICE_PLACE = "baidu.device.place";
	/** Places within this many metres count as around a point. */
	static final double AROUND = 3000;

	public static class Place {
		public String name;
		public String district;
		public double latitude;
		public double longitude;

		public LatLng latLng() {
			return new LatLng(latitude, longitude);
		}
	}

	private static List<Place> all;

	public static synchronized List<Place> all() {
		if (all == null) {
			try (InputStream in = Places.class.getResourceAsStream("/places.json")) {
				all = JSON.parseArray(new String(in.readAllBytes(), "UTF-8"), Place.class);
			} catch (IOException e) {
				throw new IllegalStateException("places.json not readable", e);
			}
		}
		return all;
	}

	/** Where the device is: the place named by the property baidu.device.place. */
	public static Place device() {
		String name = System.getProperty(DEVICE_PLACE, all().get(0).name);
		for (Place p : all()) {
			if (p.name.equals(name)) return p;
		}
		throw new IllegalArgumentException(DEVICE_PLACE + " names no place of places.json: " + name);
	}

	/** The nearest place first, then the others within AROUND metres, nearer first. */
	public static List<Place> around(LatLng pt) {
		List<Place> sorted = new ArrayList<Place>(all());
		sorted.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(pt, p.latLng())));
		List<Place> list = new ArrayList<Place>();
		for (Place p : sorted) {
			if (list.isEmpty() || DistanceUtil.getDistance(pt, p.latLng()) <= AROUND) list.add(p);
		}
		return list;
	}

	/** The places whose name holds the query. */
	public static List<Place> matching(String query) {
		List<Place> list = new ArrayList<Place>();
		for (Place p : all()) {
			if (p.name.contains(query)) list.add(p);
		}
		return list;
	}
}
