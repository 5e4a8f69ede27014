// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), a server: a reverse
// geocode answers later, on the main thread, from the places file (com.baidu.stub.Places): the
// nearest place first, then those around the point.
package com.baidu.mapapi.search.geocode;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.stub.Places;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: a lookup still under way answers no one. */
	public void destroy() {
		listener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng at = option.location;
		new Handler(Looper.getMainLooper()).post(() -> {
			ReverseGeoCodeResult result = new ReverseGeoCodeResult();
			result.poiList = new ArrayList<PoiInfo>();
			for (Places.Place p : Places.around(at)) {
				PoiInfo poi = new PoiInfo();
				poi.name = p.name;
				poi.location = p.latLng();
				result.poiList.add(poi);
			}
			if (listener != null) listener.onGetReverseGeoCodeResult(result);
		});
		return true;
	}
}
