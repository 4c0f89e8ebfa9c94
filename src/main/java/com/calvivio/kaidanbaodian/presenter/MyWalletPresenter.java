/*
 * Gives the wallet screen's money-detail list an elastic pull-up at its bottom. When the last item
 * is visible and the rows fill the refresh layout, upward drags grow the bottom padding of the
 * adapter's footer, and lifting the finger animates that padding back to zero. createTouchListener
 * installs BottomPullListener on the list. The listener works through the presenter's shared
 * fields startY, deltaY, pullOffset, totalHeight and canAnimate, and canAnimate blocks new drags
 * while a bounce-back is running. initViews resolves the views lazily, on the first move or
 * release.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

public class MyWalletPresenter extends RequestGroup<MyWalletActivity> {

    /**
     * Footer layout whose bottom padding shows the pull distance; it stays null until initViews
     * fetches it from the adapter.
     */
    public View paddingView;
    /**
     * Cached load-more view, used in onTouch to read the load-more status before a drag is
     * allowed.
     */
    public com.chad.library.adapter.base.loadmore.LoadMoreView adapter;

    /**
     * Raw screen Y where the current drag began; 0 means no drag is anchored yet, so the next move
     * only records a new anchor.
     */
    public float startY;
    public float deltaY;
    /**
     * Current footer padding in pixels; the drag sets it, and the bounce-back animation lowers it
     * step by step to 0.
     */
    public int pullOffset;
    /**
     * Summed child heights, computed only while the value is still 0, so later data changes do not
     * recompute it.
     */
    public int totalHeight;
    public boolean canAnimate = true;

    public MyWalletPresenter(MyWalletActivity data) {
        super(data);
    }

    /**
     * The activity's moneyDetailList must already exist; the listener is returned so the caller
     * can also call resetPadding itself.
     */
    public BottomPullListener createTouchListener() {
        BottomPullListener bottomPullListener = new BottomPullListener();
        dataRef.get().moneyDetailList.setOnTouchListener(bottomPullListener);
        return bottomPullListener;
    }

    public class BottomPullListener implements View.OnTouchListener {

        private void initViews() {
            // Only the children the layout manager currently holds are summed, so this measures
            // the attached rows rather than every data item.
            if (totalHeight == 0) {
                for (int i = 0; i < dataRef.get().layoutManager.getChildCount(); i++) {
                    totalHeight += dataRef.get().layoutManager.getChildAt(i).getHeight();
                }
            }

            if (paddingView == null) {
                paddingView = dataRef.get().adapter.getFooterLayout();
            }

            if(adapter == null){
                adapter = dataRef.get().adapter.getLoadMoreView();
            }
        }

        public void resetPadding() {
            // A bounce-back starts only when there is padding to remove and no other animation is
            // running; canAnimate is cleared first so moves during the animation are ignored.
            if (pullOffset > 0 && canAnimate) {
                canAnimate = false;
                initViews();
                ValueAnimator animator = ValueAnimator.ofInt(pullOffset, 0);
                //回弹距离越短，每像素的动画时间越长
                if (pullOffset <= ScreenUtils.dpToPx(12.0)) {
                    // Duration is pullOffset times a factor that shrinks as the offset grows,
                    // rounded by +0.5. For example, 30 px in the first band gives (long)150.5 =
                    // 150 ms; 200 px in the last band gives (long)220.5 = 220 ms.
                    animator.setDuration((long) (pullOffset * 5f + 0.5));
                } else if (pullOffset <= ScreenUtils.dpToPx(30.0)) {
                    animator.setDuration((long) (pullOffset * 3f + 0.5));
                } else if (pullOffset <= ScreenUtils.dpToPx(100.0)) {
                    animator.setDuration((long) (pullOffset * 1.7f + 0.5));
                } else {
                    animator.setDuration((long) (pullOffset * 1.1f + 0.5));
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (paddingView!=null) {
                            paddingView.setPadding(0, 0, 0, value);
                        }
                        // Mirrors the animated value so a drag that starts later sees the real
                        // remaining padding.
                        pullOffset = value;
                        // canAnimate comes back only when the animation reaches 0, which unblocks
                        // the next drag.
                        if (value <= 0) {
                            canAnimate = true;
                        }
                    }
                });
                animator.start();
            } else {
                if (paddingView!=null) {
                    // Padding goes to 1 and then to 0, so the footer always gets a changed value
                    // before it settles at zero.
                    paddingView.setPadding(0, 0, 0, 1);
                    paddingView.setPadding(0, 0, 0, 0);
                }
            }
            // Clearing the anchor makes the next drag measure from its own first move event.
            startY = 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean value = false;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    resetPadding();
                    break;
                case MotionEvent.ACTION_MOVE:
                    initViews();
                    // A drag counts only when no bounce-back is running, the last data item is
                    // visible, the measured rows are at least as tall as the refresh layout, and
                    // either there is no load-more view, its status is not 1, or the activity's
                    // loadingMore flag is set.
                    if (canAnimate
                            && dataRef.get().layoutManager.findLastVisibleItemPosition() >= dataRef.get().adapter.getData().size() - 1
                            && totalHeight >= dataRef.get().refreshLayout.getHeight()
                            && (adapter == null || adapter.getLoadMoreStatus() != 1||dataRef.get().loadingMore)) {
                        if (startY == 0){
                            startY = event.getRawY();
                            deltaY = 0;
                        }else {
                            deltaY = event.getRawY() - startY;
                            if (deltaY < 0 && deltaY > -ScreenUtils.dpToPx(200.0)) {
                                // Only upward drags shorter than 200 dp count, damped to 0.6 of
                                // the distance. For example, a 100 px upward drag gives deltaY
                                // -100 and a padding of (int)(60 + 0.5) = 60 px.
                                pullOffset = (int) (Math.abs(deltaY) * 0.6f + 0.5f);
                                if (paddingView!=null) {
                                    paddingView.setPadding(0, 0, 0, pullOffset);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Always returns false, so the list still receives every event and scrolls as usual.
            return value;
        }
    }
}
