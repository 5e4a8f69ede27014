/*
 * Adds a footer to a ListView and calls OnLoadNextPage when the list is scrolled to its end, at
 * most once until loadComplete resets the guard. The PageManager created by getPagerManager is the
 * one FastDataLoader fills. Its last-page flag decides both whether another load is requested and
 * whether the footer's inner layout is shown.
 */
package com.pririfen.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.company.pririfen.R;

/**
 * 监听列表滚动，滚动到底部时加载下一页
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

	private ListView listView;
	public OnLoadNextPage next;
	private PageManager mPm;
	/**
	 * 1 means no load has been requested since the last loadComplete or reset. onScroll raises it
	 * each time the end is seen, so repeated scroll events trigger only one load.
	 */
	private int repeatTime = 1;
	private View footView;
	private LinearLayout liner;

	public ListScrollListener(ListView mlist, OnLoadNextPage nextPage) {
		this.next = nextPage;
		listView = mlist;
		listView.setOnScrollListener(this);
		footView = LayoutInflater.from(listView.getContext()).inflate(
				R.layout.fast_footer_layout, null, false);
		listView.addFooterView(footView);
		liner = (LinearLayout) footView.findViewById(R.id.fast_footer_inner);
		liner.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: first visible 5 and 6 visible with 11 total gives 11, the end. The total
		// includes the footer view.
		int allCount = firstVisibleItem + visibleItemCount;
		if (allCount == totalItemCount) {// 到底了
			if (repeatTime == 1) {// 重复检测
				// mPm is set only by getPagerManager or reset, so one of them must run before the
				// list reaches its end.
				if (totalItemCount > 3 && !mPm.isLastPage()) {// 假加载过滤
					// 更新数据
					if (next != null) {
						next.loadNextPage();
					}
				}
			}
			repeatTime++;
		}
	}

	public void loadComplete(JSONObject result) {
		repeatTime = 1;
		if (mPm.isLastPage()) {
			liner.setVisibility(View.GONE);
		} else {
			liner.setVisibility(View.VISIBLE);
		}
	}

	public PageManager getPagerManager() {
		if (mPm == null)
			mPm = new PageManager();
		return mPm;
	}

	/**
	 * The new PageManager starts again at page 0, and the next sendRequest with this listener
	 * picks it up.
	 */
	public void reset() {
		repeatTime = 1;
		mPm = new PageManager();
	}

	public static interface OnLoadNextPage {
		void loadNextPage();
	}
}
