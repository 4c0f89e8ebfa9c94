/*
 * A ViewPager whose swipe paging can be switched off and whose height follows its current content.
 * The isCanScroll flag, set through setIsCanScroll, gates both touch entry points. When the height
 * spec is not exact, onMeasure replaces it with the measured height of the child at the current
 * item index before the normal pager measure runs.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FitHightUnScrollViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager pages normally until setIsCanScroll(false) is called.
     */
    private boolean isCanScroll = true;
    private int position = 0;
    private HashMap<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    public FitHightUnScrollViewPager(Context context) {
        this(context, null);
    }

    public FitHightUnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When disabled, this returns false without asking ViewPager, so the pager never
            // steals a gesture and touches stay with its children.
            return isCanScroll ? super.onInterceptTouchEvent(ev) : isCanScroll;
        } catch (Exception e) {
            e.printStackTrace();
            // If ViewPager's intercept throws, the exception is printed and the flag alone decides
            // the result.
            return isCanScroll;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Unless its height is fixed, measures the child at the current item's index with an
        // unbounded height, then fixes the pager's height to that exact value. Without such a
        // child, the given spec is kept.
        View childen = getChildAt(getCurrentItem());
        if (childen != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            childen.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = childen.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, this returns false, so the pager consumes no touches and cannot be
        // dragged between pages.
        return isCanScroll ? super.onTouchEvent(ev) : isCanScroll;
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
        Log.e("testtag", "" + this.isCanScroll);
    }
}
