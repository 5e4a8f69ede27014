/*
 * Shared Universal Image Loader display settings, built once when the class loads. Every option
 * caches in memory and on disk, decodes as RGB_565, and uses one placeholder for loading, failure
 * and an empty URI. The variants differ only in placeholder and displayer, and headOption is the
 * same object as circleOption, not a copy.
 */
package com.pririfen.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.company.pririfen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 简介:图片显示配置(同CommonUtil.mySelfOption的方式)
 * 
 */
public class ImageOption {

	/** 普通图片 */
	public static DisplayImageOptions normalOption = builder(R.drawable.pictuire_default).build();

	/** 相册列表图片 */
	public static DisplayImageOptions listOption = builder(R.drawable.default_icon).build();

	/** 圆形头像 */
	public static DisplayImageOptions circleOption = builder(R.drawable.fast_head)
			.displayer(new RoundedBitmapDisplayer(1000)).build();

	/** 带浅色描边的圆形头像 */
	public static DisplayImageOptions lightCircleOption = builder(R.drawable.fast_head)
			.displayer(new CircleBitmapDisplayer(Color.WHITE, 2)).build();

	/** 会话列表头像 */
	public static DisplayImageOptions headOption = circleOption;

	/**
	 * Returns an unfinished Builder so that each option can add a displayer before calling
	 * build(); RGB_565 stores two bytes per pixel and has no alpha channel.
	 */
	private static DisplayImageOptions.Builder builder(int defaultImg) {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(defaultImg).showImageOnFail(defaultImg)
				.showImageForEmptyUri(defaultImg);
	}
}
