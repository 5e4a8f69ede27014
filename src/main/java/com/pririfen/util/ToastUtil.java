/*
 * Shows toasts through the PririFen context; the one-argument form uses Toast.LENGTH_SHORT and
 * null messages show nothing.
 */
package com.pririfen.util;

import android.widget.Toast;

import com.pririfen.common.PririFen;

/**
 * 简介:Toast提示工具类
 * 
 */
public class ToastUtil {

	public static void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 服务器返回的showMsg可能为null，此时不提示
	 */
	public static void showToast(String msg, int duration) {
		if (msg == null) {
			return;
		}
		Toast.makeText(PririFen.getContext(), msg, duration).show();
	}
}
