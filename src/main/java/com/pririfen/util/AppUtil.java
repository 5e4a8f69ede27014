/*
 * Static app helpers: empty-string test, package name and version code, two-decimal rounding, and
 * a process-wide one-second click throttle.
 */
package com.pririfen.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pririfen.common.PririFen;

import java.math.BigDecimal;

/**
 * 简介:应用常用工具类
 * 
 */
public class AppUtil {

	private static long lastClickTime = 0;

	/**
	 * null或""为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * 应用名称，用包名保证不变(Preferences文件以此命名)
	 */
	public static String getAppName() {
		return PririFen.getContext().getPackageName();
	}

	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 保留两位小数，空串按0处理
	 */
	public static String getNumByTwo(String num) {
		if (isEmpty(num)) {
			num = "0";
		}
		// Rounds half up, so "2.345" gives "2.35" and "1" gives "1.00"; non-numeric text throws
		// NumberFormatException.
		return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 一秒内再次点击视为重复点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not move lastClickTime: accepted at 0 ms, a call at 600 ms returns
		// true and one at 1000 ms returns false.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
