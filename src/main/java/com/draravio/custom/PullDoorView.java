/*
 * A layout that hosts one inflated pull_door_view child, which the user drags upward by scrolling
 * the layout's content. During a drag, move events set the scroll offset directly. On release, a
 * Scroller animates over 500 ms either to a full open, where the scroll equals the view height, or
 * back to zero. computeScroll applies each animation step.
 */
package com.draravio.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.solvelio.ybzx.R;

/**
 * 推拉门：内容（pull_door_view）可向上拖开，松手时拖过一半则整个推开，否则弹回；reset() 把门拉回原位。
 */
public class PullDoorView extends RelativeLayout {

	private Scroller mScroller;
	private View mView;
	/**
	 * The y of the ACTION_DOWN touch; every move is measured from this point, not from the
	 * previous move.
	 */
	private int mLastDownY = 0;

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mView = LayoutInflater.from(context).inflate(R.layout.pull_door_view, this, false);
		addView(mView);
	}

	/**
	 * 门上的内容
	 */
	public View getView() {
		return mView;
	}

	/**
	 * 门回到原位
	 */
	public void reset() {
		// dy is minus the current offset, so the animation always ends at scrollY 0.
		startScroll(-getScrollY());
	}

	private void startScroll(int dy) {
		// Animates from the current scrollY by dy; invalidate starts the draw pass that drives
		// computeScroll.
		mScroller.startScroll(0, getScrollY(), 0, dy, 500);
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = (int) event.getY();
			// Returning true on down is what lets the view receive the move and up events that
			// follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 只能向上拖
			int delY = mLastDownY - (int) event.getY();
			if (delY > 0) {
				// Example: down at y 400 and finger at 250 gives delY 150, so scrollY becomes 150;
				// moving below 400 leaves the last positive offset in place.
				scrollTo(0, delY);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: with height 800, a release at scrollY 500, which is above 400, animates by
			// 300 to 800; a release at scrollY 300 returns to 0.
			if (getScrollY() > getHeight() / 2) {
				startScroll(getHeight() - getScrollY());
			} else {
				reset();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Keeps requesting redraws until the Scroller reports that the animation is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
