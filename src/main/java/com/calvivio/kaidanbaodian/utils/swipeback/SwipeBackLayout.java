/*
 * Lets the user close an activity by dragging from its left edge. bindActivity() wraps the
 * window's content view in this layout. Touch handling then moves the content right as the finger
 * moves, and on release a Scroller animates it back to 0 or fully off screen, where
 * computeScroll() finishes the activity. Content moves right through negative scrollX values, and
 * a shadow is drawn just left of the content's edge. bindActivity() has to run before any swipe,
 * because computeScroll() calls finish() on the stored activity.
 */
package com.calvivio.kaidanbaodian.utils.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.calvivio.kaidanbaodian.R;

public class SwipeBackLayout extends FrameLayout {
    private Scroller scroller;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private Activity activity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.left_shadow);
        // The cast truncates the product after the multiply: density 2.75 gives 16.5, so 16 px.
        shadowWidth = (int) (getResources().getDisplayMetrics().density * 6);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void drawShadow(Canvas canvas) {
        // The shadow is as wide as shadowWidth and as tall as the view. It is shifted left by its
        // own width so that it lies just outside the content's left edge, where it shows only once
        // the content has been scrolled right.
        shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        canvas.translate(-shadowWidth, 0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        // 将 DecorView 的内容视图移入本布局，再把本布局放回 DecorView
        ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
        // The decor view's first child is taken to be the content. It is removed first because a
        // view can have only one parent.
        View childView = decorView.getChildAt(0);
        decorView.removeView(childView);
        addView(childView);
        decorView.addView(this);
    }

    @Override
    public void computeScroll() {
        // This is true while an animation started by scrollToOrigin() or scrollOutOfScreen() runs.
        // postInvalidate() asks for another frame, and that frame calls this method again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            // 完全滑出屏幕后关闭 Activity
            if (-getScrollX() >= getWidth()) {
                // Reached only when the slide-out animation has ended at -width. After a return to
                // the origin, scrollX is 0 and nothing happens.
                activity.finish();
            }
        }
    }

    /**
     * These positions belong to onInterceptTouchEvent and are kept apart from the touch fields
     * that onTouchEvent uses.
     */
    private int interceptDownX;
    private int interceptLastX;
    private int interceptLastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = x;
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - interceptLastX;
                int deltaY = y - interceptLastY;
                // Children lose the gesture only if it started in the leftmost tenth of the width
                // and the step is more horizontal than vertical. On a 1080 px view, that means the
                // down x is below 108.
                if (interceptDownX < getWidth() / 10 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    intercepted = true;
                    // onTouchEvent gets no ACTION_DOWN for an intercepted gesture, so setting its
                    // last position here gives its first move a correct starting point.
                    touchLastX = x;
                    touchLastY = y;
                }
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Falls through into default, which does nothing more.
                interceptDownX = interceptLastY = interceptLastX = 0;
            default:
                break;
        }
        return intercepted;
    }

    private boolean dragging = false;
    private int touchDownX;
    private int touchLastX;
    private int touchLastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchLastX = x;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - touchLastX;
                int deltaY = y - touchLastY;
                // Once dragging is set, it stays true until ACTION_UP, so later moves keep
                // scrolling even when they are mostly vertical.
                if (!dragging && touchDownX < getWidth() / 10 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    dragging = true;
                }

                if (dragging) {
                    // tempX is the negated step: a 20 px move to the right gives -20, which moves
                    // the content 20 px right. Any step that would bring scrollX to 0 or above
                    // clamps it at 0, so the content never moves left of its resting place.
                    int tempX = touchLastX - (int) event.getX();
                    if (getScrollX() + tempX >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(tempX, 0);
                    }
                }
                touchLastX = x;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                touchLastX = touchDownX = touchLastY = 0;
                // A drag shorter than a quarter of the width springs back. On a 1080 px view, a
                // 269 px drag returns and a drag of 270 px or more slides out.
                if (-getScrollX() < getWidth() / 4) {
                    scrollToOrigin();
                } else {
                    scrollOutOfScreen();
                }
                break;
            default:
                break;
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    private void scrollOutOfScreen() {
        int startX = getScrollX();
        // dx takes scrollX from its current value to -width. At -300 on a 1080 px view, dx is 300
        // - 1080 = -780, so the content ends at -1080 after 300 ms.
        int dx = -getScrollX() - getWidth();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    private void scrollToOrigin() {
        int startX = getScrollX();
        // dx of -scrollX makes the animation end at 0.
        int dx = -getScrollX();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }
}
