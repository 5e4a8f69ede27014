/*
 * Converts dp to pixels by screen density, rounded: 15dp at density 1.5 gives 23.
 */
package com.pririfen.util;

import com.pririfen.common.PririFen;

/**
 * 简介:像素转换工具类
 * 
 */
public class PixelUtil {

	public static int dp2px(float dp) {
		float density = PririFen.getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
