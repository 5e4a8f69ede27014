/*
 * A base activity that records every live activity in a static list, in creation order, and keeps
 * a static pointer to the current one, so helpers without a Context can reach an activity.
 * onCreate appends and marks the activity as current, and onResume marks it again. onDestroy
 * removes it and, if it was current, falls back to the last-created survivor. The class also wires
 * the shared title bar: the centre text plus a left image that finishes the activity.
 */
package com.pririfen.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.company.pririfen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简介:所有界面的基类，记录存活的Activity并初始化标题栏
 * 
 */
public class FastBaseActivity extends FragmentActivity {

	// 存活的Activity，按创建顺序
	private static List<Activity> activitys = new ArrayList<Activity>();
	// 当前Activity，onCreate时即已设置，供无上下文的工具类使用
	private static Activity currentActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activitys.add(this);
		currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		activitys.remove(this);
		// Only the destroyed current activity hands off. Example: with A, B and C alive and C
		// current, destroying C makes B current, while destroying A leaves C current.
		if (currentActivity == this) {
			currentActivity = activitys.isEmpty() ? null : activitys
					.get(activitys.size() - 1);
		}
		super.onDestroy();
	}

	/**
	 * 初始化标题栏(fast_actionbar_layout)，左侧图片关闭界面
	 */
	public void initTitle(String title) {
		initFragmentTitle(getWindow().getDecorView(), title);
	}

	/**
	 * 初始化Fragment中的标题栏
	 */
	public void initFragmentTitle(View v, String title) {
		TextView center = (TextView) v.findViewById(R.id.actionbar_center_txt);
		center.setText(title);
		v.findViewById(R.id.actionbar_left_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Finishes the activity that owns this title bar, so for a fragment's view
						// it closes the hosting activity.
						finish();
					}
				});
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 获取存活的某类Activity，没有返回null
	 */
	public static Activity containActivity(Class<?> cls) {
		for (Activity act : activitys) {
			// An exact class match, so subclasses of cls are not found; the earliest-created match
			// wins.
			if (act.getClass() == cls) {
				return act;
			}
		}
		return null;
	}

	/**
	 * 关闭除except以外的所有Activity，except为null时全部关闭
	 */
	public static void destoryActivitys(Class<?> except) {
		// Iterates over a copy so that removals from the live list during onDestroy cannot disturb
		// the loop.
		for (Activity act : new ArrayList<Activity>(activitys)) {
			// With except null, no activity's class equals it, so every activity is finished.
			if (act.getClass() != except) {
				act.finish();
			}
		}
	}

	/**
	 * 退出程序
	 */
	public static void exit() {
		destoryActivitys(null);
	}
}
