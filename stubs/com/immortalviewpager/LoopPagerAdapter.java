// Stand-in for the banner library's looping pager adapter (com.immortalviewpager): count banner
// pages inflated from one layout and filled by a PageBinder, with a copy of the last page before
// the first and of the first after the last (pager item 1 is banner 0), so AutoScrollViewPager can
// go round without end; and a row of indicator dots that follows the current banner.
package com.immortalviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LoopPagerAdapter extends PagerAdapter {

    private final Context context;
    private int count;
    private int pageLayout;
    private PageBinder binder;

    private LinearLayout indicator;
    private int selectedRes;
    private int unselectedRes;
    private int selectedDot = -1;

    public LoopPagerAdapter(Context context) {
        this.context = context;
    }

    /** Fills container with count dots inflated from dotLayout, marginPx apart, the first one selected. */
    public void setIndicator(LinearLayout container, int dotLayout, int count, int selectedRes, int unselectedRes, int marginPx) {
        this.indicator = container;
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = View.inflate(context, dotLayout, null);
            dot.setBackgroundResource(i == 0 ? selectedRes : unselectedRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = marginPx;
            }
            container.addView(dot, params);
        }
        selectedDot = 0;
    }

    public void setPages(int count, int pageLayout, PageBinder binder) {
        this.count = count;
        this.pageLayout = pageLayout;
        this.binder = binder;
    }

    /** The banner index shown at a pager item. */
    public int toRealPosition(int position) {
        return count > 1 ? (position - 1 + count) % count : position;
    }

    @Override
    public int getCount() {
        return count > 1 ? count + 2 : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = View.inflate(context, pageLayout, null);
        binder.bind(page, toRealPosition(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        int real = toRealPosition(position);
        if (real == selectedDot) {
            return;
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundResource(i == real ? selectedRes : unselectedRes);
        }
        selectedDot = real;
    }
}
