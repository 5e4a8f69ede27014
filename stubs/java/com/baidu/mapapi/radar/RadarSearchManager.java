// Stand-in for the Baidu radar SDK's RadarSearchManager (com.baidu.mapapi.radar), a server: one
// registry per process of the infos users upload (user id, point, comments, device model). Each
// request answers later, on the main thread, to the listeners the manager has then. A nearby search
// answers the users within the radius of the centre, the caller too, with their distance, sorted and
// paged as asked (RADAR_NO_RESULT for an empty page); a request without its point returns false and
// is not sent, as with the SDK. setUserID(null) means this device's id. After destroy(), getInstance()
// makes a new manager.
package com.baidu.mapapi.radar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class RadarSearchManager {

	private static final String DEVICE_ID = "device-" + UUID.randomUUID();
	/** User id to the last info that user uploaded (distance unused). */
	private static final Map<String, RadarNearbyInfo> REGISTRY = new LinkedHashMap<String, RadarNearbyInfo>();
	private static RadarSearchManager instance;

	private final List<RadarSearchListener> listeners = new ArrayList<RadarSearchListener>();
	private String userID = DEVICE_ID;

	public static synchronized RadarSearchManager getInstance() {
		if (instance == null) instance = new RadarSearchManager();
		return instance;
	}

	public void addNearbyInfoListener(RadarSearchListener listener) {
		listeners.add(listener);
	}

	public void removeNearbyInfoListener(RadarSearchListener listener) {
		listeners.remove(listener);
	}

	public void setUserID(String id) {
		userID = id != null ? id : DEVICE_ID;
	}

	public boolean uploadInfoRequest(RadarUploadInfo info) {
		if (info.pt == null) return false;
		final String id = userID;
		final RadarNearbyInfo entry = new RadarNearbyInfo();
		entry.pt = info.pt;
		entry.comments = info.comments;
		entry.mobileName = Build.MODEL;
		post(() -> {
			REGISTRY.put(id, entry);
			for (RadarSearchListener l : new ArrayList<RadarSearchListener>(listeners)) l.onGetUploadState(RadarSearchError.RADAR_NO_ERROR);
		});
		return true;
	}

	public boolean clearUserInfo() {
		final String id = userID;
		post(() -> {
			REGISTRY.remove(id);
			for (RadarSearchListener l : new ArrayList<RadarSearchListener>(listeners)) l.onGetClearInfoState(RadarSearchError.RADAR_NO_ERROR);
		});
		return true;
	}

	public boolean nearbyInfoRequest(final RadarNearbySearchOption option) {
		if (option.centerPt == null) return false;
		final LatLng center = option.centerPt;
		final int radius = option.radius, pageNum = option.pageNum, pageCapacity = option.pageCapacity;
		final RadarNearbySearchSortType sortType = option.sortType;
		post(() -> {
			List<RadarNearbyInfo> found = new ArrayList<RadarNearbyInfo>();
			for (RadarNearbyInfo e : REGISTRY.values()) {
				double d = DistanceUtil.getDistance(center, e.pt);
				if (d > radius) continue;
				RadarNearbyInfo info = new RadarNearbyInfo();
				info.pt = new LatLng(e.pt.latitude, e.pt.longitude);
				info.comments = e.comments;
				info.mobileName = e.mobileName;
				info.distance = (int) Math.round(d);
				found.add(info);
			}
			Comparator<RadarNearbyInfo> near = Comparator.comparingInt(i -> i.distance);
			Collections.sort(found, sortType == RadarNearbySearchSortType.distance_from_far_to_near ? near.reversed() : near);
			int from = Math.min(found.size(), pageNum * pageCapacity);
			RadarNearbyResult result = new RadarNearbyResult();
			result.infoList = new ArrayList<RadarNearbyInfo>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
			RadarSearchError error = result.infoList.isEmpty() ? RadarSearchError.RADAR_NO_RESULT : RadarSearchError.RADAR_NO_ERROR;
			for (RadarSearchListener l : new ArrayList<RadarSearchListener>(listeners)) l.onGetNearbyInfoList(result, error);
		});
		return true;
	}

	public void destroy() {
		listeners.clear();
		synchronized (RadarSearchManager.class) {
			if (instance == this) instance = null;
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
