/*
 * Holds one shared image display setup and two helpers that turn an int into a whole-number string
 * that is never below 1.
 */
package com.draravio.common;

import android.graphics.Bitmap;

import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CommonUtil {
	/**可以用同一个*/
	public static DisplayImageOptions mySelfOption = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.mdtx)
	.showImageOnFail(R.drawable.mdtx)
	.showImageForEmptyUri(R.drawable.mdtx)
	.displayer(new RoundedBitmapDisplayer(1000)).build();
	/**
	 * Values under 1000, negatives included, give "1"; others are divided by 1000 and truncated,
	 * so 2500 gives "2".
	 */
	public static String getDistance(int distance) {
		String mile = "";
		if (distance < 1000) {
			mile = "1";
		} else {
			int len = distance / 1000;
			mile = len + "";
		}
		return mile;
	}
	/**
	 * Same scheme in steps of 250: 249 gives "1", 1000 gives "4", and 1100 also gives "4".
	 */
	public static String getTime(int distance) {
		String time = "";
		if (distance < 250) {
			time = "1";
		} else {
			int len = distance / 250;
			time = len + "";
		}
		return time;
	}
}
