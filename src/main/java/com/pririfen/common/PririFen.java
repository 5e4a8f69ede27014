/*
 * An abstract application-wide base whose single instance is the last subclass object constructed;
 * getInstance returns null before any is built. onInit stores the context and configures the
 * Universal Image Loader singleton once. The static getContext then serves that context to helpers
 * such as PreferencesManager. Subclasses supply image URLs, Alipay config, the chat id and title
 * styling, while uppay config and text-message handling have null or empty defaults.
 */
package com.pririfen.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.pririfen.alipay.AlipayEntity;
import com.pririfen.uppay.UppayEntity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public abstract class PririFen {

	private static PririFen me;
	private boolean fastInited = false;
	protected static Context appContext = null;

	protected PririFen() {
		me = this;
	}

	public static PririFen getInstance() {
		return me;
	}

	/**
	 * The first call does the setup and returns false; every later call does nothing and returns
	 * true. Being synchronized, concurrent calls run the setup only once.
	 */
	public synchronized boolean onInit(Context context) {
		if (!fastInited) {
			appContext = context;
			initImageLoader();
			fastInited = true;
			return false;
		}
		return true;
	}

	private static void initImageLoader() {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(appContext);
		// Decoded images are capped at 480 by 800 in memory. The memory cache holds 5 MB, and the
		// disk cache holds 50 MB or 100 files.
		config.memoryCacheExtraOptions(480, 800);
		config.threadPoolSize(3);
		config.memoryCache(new LruMemoryCache(5 * 1024 * 1024));
		config.memoryCacheSize(5 * 1024 * 1024);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		config.diskCacheFileCount(100);
		// LIFO loads the most recently requested images first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// The connect timeout is 5 seconds and the read timeout is 30 seconds.
		config.imageDownloader(new BaseImageDownloader(appContext, 5 * 1000, 30 * 1000));
		config.writeDebugLogs();

		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 获取图片URL
	 * 
	 * @param img
	 *            图片名
	 * @return
	 */
	public abstract String getImgUrl(String img);

	/**
	 * 获取支付宝配置信息
	 * */
	public abstract AlipayEntity getAlipayEntity();

	/**
	 * 获取环信注册ID
	 * 
	 * @return
	 */
	public abstract String getHXId();
	
	public void handleTxtMsg(EMMessage message, TextView textView){
		
	}
	/**
	 * uppay结构体,需要覆盖getUppayEntity方法
	 */
	public UppayEntity getUppayEntity(){
		// Returns null unless a subclass overrides it.
		return null;
	}

	public static Context getContext() {
		return appContext;
	}

	public abstract void setActivityTitleStyle(Activity act);

	public abstract void setFragmentTitleStyle(View v);
}
