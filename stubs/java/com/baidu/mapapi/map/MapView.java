// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain view instead of the SDK's
// tile renderer. It draws a plain background and the markers of its BaiduMap at their projected
// points (icon bottom centre on the point), hosts the info window's view as its child, and hands
// touches and taps to the BaiduMap. Logo, scale and zoom controls are not drawn; the lifecycle calls
// have nothing to do.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void setLogoPosition(LogoPosition position) {
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Overlay o : map.overlays) {
			if (!(o instanceof Marker)) continue;
			Marker m = (Marker) o;
			Bitmap icon = m.icon.getBitmap(getContext());
			Point p = projection.toScreenLocation(m.getPosition());
			canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		InfoWindow w = map.infoWindow;
		if (w == null) return;
		View v = w.view;
		Point p = map.getProjection().toScreenLocation(w.position);
		int l = p.x - v.getMeasuredWidth() / 2, t = p.y + w.yOffset - v.getMeasuredHeight();
		v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) map.tapped((int) event.getX(), (int) event.getY());
		return true;
	}
}
