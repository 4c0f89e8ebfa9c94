/*
 * A TextView that claims to be focused so that its marquee keeps running; isFocused reads the
 * useSystemFocus flag, which this class only ever sets to false.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 始终报告已获得焦点，使跑马灯效果持续滚动
 */
public class MarqueeTextView extends AppCompatTextView {
    private boolean useSystemFocus = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void disableSystemFocus() {
        this.useSystemFocus = false;
    }

    @Override
    public boolean isFocused() {
        // While the flag is false, the real focus state is ignored, and the view reports focus
        // even when another view holds it.
        return (useSystemFocus) ? super.isFocused() : true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag on detach, so a view attached again later still reports itself focused.
        disableSystemFocus();
    }
}
