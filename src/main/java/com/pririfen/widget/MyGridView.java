/*
 * A GridView that asks for an AT_MOST height as large as a MeasureSpec allows, so it measures
 * every row at full height instead of scrolling.
 */
package com.pririfen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 简介:显示全部内容高度的GridView，可放在ListView头部或ScrollView中
 * 
 */
public class MyGridView extends GridView {

	/**
	 * onMeasure期间为true，布局后为false
	 */
	public boolean isOnMeasure = false;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		// The top two bits of a MeasureSpec hold the mode, so >> 2 keeps the size in range.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
