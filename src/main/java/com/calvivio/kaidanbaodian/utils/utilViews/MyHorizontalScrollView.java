/*
 * A HorizontalScrollView that forwards each scroll-position change to one optional
 * HorizontalScrollListener, registered through setScrollViewListener.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here, with null attributes and a zero default style.
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 滚动位置变化的监听
    private HorizontalScrollListener scrollListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first, so when the listener is called the view's scroll state already
        // holds the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setScrollViewListener(HorizontalScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public interface HorizontalScrollListener {
        /**
         * x and y are the new scroll offsets, and oldx and oldy are the previous ones.
         */
        void onScrollChanged2(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
