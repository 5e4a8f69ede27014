/*
 * A horizontal strip that shows one view per adapter item, follows the finger while dragging, and
 * on release either slides back or moves by whole items and centers the chosen one. setAdapter
 * builds the children, pads the inner container so the first and last items can reach the screen
 * center, and records the first item's width in viewWidth. onTouchEvent tracks drag offsets, then
 * calls pre or next, which both go through setCenter. setCenter also checks the matching button in
 * FoundListWindow's static radio group, so that group must hold a button at each index it reaches.
 * A release without any movement opens MasterDetailActivity for the static itemClickPosition.
 */
package com.draravio.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.Scroller;

import com.draravio.activity.MasterDetailActivity;
import com.draravio.adapter.MasterListAdapter;

public class CenterLockHorizontalScrollview extends HorizontalScrollView {
    private MasterListAdapter adapter;
    private Context context;
    private Scroller mScroller;
    public static int itemClickPosition= 0;
    public static boolean scroll= false;
    public CenterLockHorizontalScrollview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Scrolling is done through mScroller and computeScroll instead of the built-in smooth
        // scroll.
        setSmoothScrollingEnabled(false);
        mScroller = new Scroller(context);
    }
    public void setAdapter(Context context,MasterListAdapter adapter)
    {
        // Any exception while building the views is printed and dropped, leaving the strip as far
        // as it got.
        try
        {
            this.adapter = adapter;
            fillViewWithAdapter(adapter);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private int screenWidth = 0;
    private int viewWidth = 0;
    private void fillViewWithAdapter(MasterListAdapter adapter)
    {
        // The layout must supply one child ViewGroup to hold the items; with no child or no
        // adapter nothing is built.
        if (getChildCount() == 0||adapter == null)
            return;
        // The context must be an Activity, since the screen width is read from its window manager.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        final ViewGroup parent = (ViewGroup) getChildAt(0);
        parent.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            final View view = adapter.getView(i, null, parent);
            if(i == 0)
            {
                // Only the first item is measured, and its width in viewWidth is used for every
                // step and centering calculation.
                ViewTreeObserver vto = view.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout()
                    {
                        // The listener removes itself so the padding is set once, after the first
                        // real layout.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewWidth = view.getWidth();
                        // pad both sides so the first and last items can be centered
                        int realPading = screenWidth / 2 - viewWidth / 2;
                        parent.setPadding(realPading, 0, realPading, 0);
                    }
                });
            }
            parent.addView(view);
        }
    }
    int currIndex = -1;
    int prevIndex = -1;
    int beginX = 0;
    int realBeginX = 0;
    float distance = 0.0F;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // True is always returned and super is never called, so the default scroll and fling
        // handling does not run.
        switch (ev.getAction() )
        {
            case MotionEvent.ACTION_MOVE:
                //手指拖动
                int mnow=(int)ev.getX();
                // The difference from the previous event is applied in reverse, so content follows
                // the finger step by step.
                int distance=mnow-beginX;
                if(distance!=0)
                {
                    scroll = true;
                    scrollBy(-distance, 0);
                }
                beginX=mnow;
                break;

            case MotionEvent.ACTION_DOWN:
                //手指放下
                beginX=(int)ev.getX();
                // realBeginX keeps the press position for the whole gesture, while beginX moves
                // with each event.
                realBeginX = beginX;
                scroll = false;
                break;
            case MotionEvent.ACTION_UP:
                //手指抬起
                if(!scroll)
                {
                    Log.i("IMG", "item点击事件");
                    Intent intent = new Intent(context,MasterDetailActivity.class);
                    intent.putExtra("userid", adapter.getItem(itemClickPosition).getUserid());
                    context.startActivity(intent);
                    break;
                }
                int endX = (int)ev.getX();
                int distanceX = 0;


                distanceX = endX - realBeginX;
                int halfWidth = viewWidth / 2;
                if (Math.abs(distanceX) < halfWidth)
                {
                    // The moves added up to -distanceX, so scrolling by +distanceX over 500 ms
                    // returns the strip to where the drag began.
                    mScroller.startScroll(this.getScrollX(), 0, distanceX, 0,500);
                    invalidate();
                }
                else
                {
                    int steps;
                    int yus;
                    distanceX = Math.abs(distanceX);
                    // number of items to move, rounded to the nearest item
                    steps = distanceX / viewWidth;
                    // With viewWidth 300: a 200 px drag gives 0, raised to 1 step; 700 px gives 2
                    // with remainder 100, so 2; 800 px leaves 200 over 150, so 3.
                    if (steps == 0) {
                        steps = 1;
                    } else {
                        yus = distanceX % viewWidth;
                        if (yus > halfWidth)
                        {
                            steps += 1;
                        }
                    }
                    // A drag to the right moves toward lower indexes.
                    if (endX > realBeginX) {
                        pre(steps);
                    } else {
                        next(steps);
                    }
                }
                break;
        }
        return true;
    }
    public void pre()
    {
        pre(1);
    }
    public void pre(int num)
    {
        currIndex = currIndex - num;

        setCenter(currIndex);
    }
    public void next()
    {
        next(1);
    }
    public void next(int num)
    {
        currIndex += num;

        setCenter(currIndex);
    }
    public void setCenter(int index)
    {
        // The index is clamped to 0 through the last item, so -1 or an overshoot from pre or next
        // lands on an end item.
        int count = adapter.getCount()-1;
        if(index > count)
            index = count;
        if(index <0)
            index = 0;
        currIndex = index;
        ViewGroup parent = (ViewGroup) getChildAt(0);
        // prevIndex starts at -1, which getChildAt returns as null, so the first call has nothing
        // to deselect.
        View preView = parent.getChildAt(prevIndex);
        if(preView != null)
            preView.setSelected(false);
        RadioButton child = (RadioButton) FoundListWindow.foundRadiogroup.getChildAt(index);
        child.setChecked(true);
        View v = parent.getChildAt(index);
        v.setSelected(true);
        // Example: left 690, screen 1080, width 300 give 690 - 540 + 150 = 300, the scroll that
        // puts the item's middle at the screen center.
        int scrollX = v.getLeft() - (screenWidth / 2) + (v.getWidth() / 2);
        mScroller.startScroll(this.getScrollX(),0,scrollX - this.getScrollX(),0,500);
        invalidate();
        prevIndex =index;
    }
    @Override
    public void computeScroll() {

        super.computeScroll();
        // While the animation runs, each frame jumps to the Scroller's current point and asks for
        // another frame.
        if (mScroller.computeScrollOffset()) {

            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

            postInvalidate();
        }
    }
}
