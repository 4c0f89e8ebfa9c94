/*
 * A vertical ScrollView that reports each scroll-position change to one optional ScrollListener,
 * set through setScrollViewListener; with no listener it scrolls like a plain ScrollView.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {


    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 滚动位置变化的监听
    private ScrollListener scrollListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calls the parent before notifying, so the listener sees the view after its own scroll
        // bookkeeping.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrollChanged3(this, l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns notifications off.
     */
    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public interface ScrollListener {
        void onScrollChanged3(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}
