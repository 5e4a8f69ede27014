/*
 * A lazily created singleton over one private SharedPreferences file named after the app, with a
 * single shared Editor. Every put and clear commits immediately. Each getter returns a fixed
 * default for an absent key: an empty string, 0, or false, or true for getBooleanDefaultTrue.
 * getInstance needs PririFen.onInit to have stored the context first.
 */
package com.pririfen.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririfen.util.AppUtil;

/**
 * 操作Preferences的类
 * 
 */
public class PreferencesManager {
	private static PreferencesManager mDataManager;
	private SharedPreferences mSharedPreferences = null;

	/**
	 * 保存String类型的Preferences
	 * 
	 * @param type
	 * @param v
	 */
	public void putString(String type, String v) {
		editor.putString(type, v);
		editor.commit();// 不只是保存的值，需要有个commit的操作，才是真保存了。。。
	}

	/**
	 * 保存Integer类型的Preferences
	 * 
	 * @param type
	 * @param v
	 */
	public void putInteger(String type, int v) {
		editor.putInt(type, v);
		editor.commit();// 不只是保存的值，需要有个commit的操作，才是真保存了。。。
	}

	/**
	 * 获取Boolean类型的Preferences，默认是false
	 * 
	 * @param type
	 * @return
	 */
	public Boolean getBoolean(String type) {
		return mSharedPreferences.getBoolean(type, false);
	}

	/**
	 * 获取Boolean类型的Preferences，默认是true
	 * 
	 * @param type
	 * @return
	 */
	public Boolean getBooleanDefaultTrue(String type) {
		return mSharedPreferences.getBoolean(type, true);
	}

	/**
	 * 保存Boolean类型的Preferences
	 * 
	 * @param type
	 * @param v
	 */
	public void putBoolean(String type, boolean v) {
		editor.putBoolean(type, v);
		editor.commit();// 不只是保存的值，需要有个commit的操作，才是真保存了。。。
	}

	/**
	 * 清理所有存储
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	/**
	 * Created once in the constructor and reused by every put and clear.
	 */
	private SharedPreferences.Editor editor = null;

	/**
	 * 初始化PreferencesManager的时候，需要初始化Editor，同时将其传递给全局使用的私有
	 * Editor，以操作SharedPreferences
	 * 
	 * @param context
	 */
	private PreferencesManager(Context context) {

		// The file name comes from AppUtil.getAppName, so stored values are tied to that name.
		String preferenceName = AppUtil.getAppName();
		mSharedPreferences = context.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	public static PreferencesManager getInstance() {
		// Not synchronized. The context comes from PririFen.getContext, which is null until
		// PririFen.onInit runs.
		if (null == mDataManager) {
			mDataManager = new PreferencesManager(PririFen.getContext());
		}

		return mDataManager;
	}

	/**
	 * 获取String类型的Preferences
	 * 
	 * @param type
	 * @return
	 */
	public String getString(String type) {

		return mSharedPreferences.getString(type, "");
	}

	/**
	 * 获取Integer类型的Preferences
	 * 
	 * @param type
	 * @return
	 */
	public int getInteger(String type) {

		return mSharedPreferences.getInt(type, 0);
	}

}
