// Stand-in for the ConvenientBanner library's com.bigkoo.convenientbanner.ConvenientBanner: a
// support-v4 ViewPager with one page per data item, each made by a holder from the
// CBViewHolderCreator, a row of dots marking the current page, and turning that moves to the
// next page every given ms, from the last back to the first.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

	private static final int DOT_COLOR_SELECTED = 0xFFFFFFFF;
	private static final int DOT_COLOR = 0x80000000;

	private final ViewPager viewPager;
	private final LinearLayout pageIndicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long turningTime;

	private final Runnable turningTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Past the last page this jumps back to index 0 on an ordinary ViewPager, while
				// the library runs on a looping pager, so its turning keeps moving forward.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
			}
			handler.postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pageIndicator = new LinearLayout(context);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		indicatorParams.bottomMargin = dp(8);
		addView(pageIndicator, indicatorParams);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markPage(position);
			}
		});
	}

	/** 设置页面，再次调用时替换原有页面 */
	public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator, final List<T> data) {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Holder<T> holder = holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.updateUI(getContext(), position, data.get(position));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Dots are always built here, in fixed colours; the library shows no indicator until
		// setPageIndicator is given drawables.
		pageIndicator.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
			dotParams.leftMargin = dp(3);
			dotParams.rightMargin = dp(3);
			pageIndicator.addView(dot, dotParams);
		}
		markPage(viewPager.getCurrentItem());
		return this;
	}

	/** 每隔ms毫秒翻到下一页，最后一页之后回到第一页 */
	public ConvenientBanner<T> startTurning(long ms) {
		turningTime = ms;
		handler.removeCallbacks(turningTask);
		handler.postDelayed(turningTask, ms);
		return this;
	}

	public void stopTurning() {
		handler.removeCallbacks(turningTask);
	}

	private void markPage(int position) {
		for (int i = 0; i < pageIndicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? DOT_COLOR_SELECTED : DOT_COLOR);
			pageIndicator.getChildAt(i).setBackground(dot);
		}
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
