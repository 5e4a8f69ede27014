// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), a renderer: keeps the overlays,
// the info window and the map status in memory for its MapView to draw, and calls the app's listeners
// when the MapView is touched or a marker or the map is tapped. Status updates apply at once.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	private MapStatus status = new MapStatus(new LatLng(39.914884, 116.403883), 12);
	private final UiSettings uiSettings = new UiSettings();
	private OnMapTouchListener touchListener;
	private OnMarkerClickListener markerListener;
	private OnMapClickListener clickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/** The plain map has the one (normal) look. */
	public void setMapType(int mapType) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.requestLayout();
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) view.removeView(infoWindow.view);
		infoWindow = null;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	void touched(MotionEvent event) {
		if (touchListener != null) touchListener.onTouch(event);
	}

	/** A tap at (x, y) of the MapView: on the topmost marker whose icon is there, else on the map. */
	void tapped(int x, int y) {
		Projection projection = getProjection();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (!(overlays.get(i) instanceof Marker)) continue;
			Marker m = (Marker) overlays.get(i);
			Bitmap icon = m.icon.getBitmap(view.getContext());
			Point p = projection.toScreenLocation(m.getPosition());
			if (Math.abs(x - p.x) <= icon.getWidth() / 2 && y <= p.y && y >= p.y - icon.getHeight()) {
				if (markerListener != null) markerListener.onMarkerClick(m);
				return;
			}
		}
		if (clickListener != null) clickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
	}
}
