/*
 * Loads discount orders page by page for a FindOrderFragment and adds a pull-up stretch effect to
 * its list. loadOrders builds a request from the home fragment's cities and the fragment's filter,
 * and the fragment's loadMoreEnded flag keeps a second call from sending while one is pending.
 * showLoadingState may show a placeholder, then hands off to the fragment's loadData.
 * PullUpTouchListener, installed by createTouchListener, widens the footer's bottom padding as the
 * finger drags up past the end of the list and animates it back to zero on release. The fields
 * below carry that drag state between touch events.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter2.DiscountOrderPresenter;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.fragment.FindOrderFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListPresenter extends RequestGroup<FindOrderFragment> {
    /**
     * Footer view whose bottom padding is stretched; fetched lazily from the adapter.
     */
    public View bottomPadView;
    public LoadMoreView loadMoreView;
    /**
     * Raw screen Y where the current pull began; 0 means no pull has started.
     */
    public float touchStartY;
    public float dragDistance;
    /**
     * Current footer padding in pixels, set by the drag and then by the release animation.
     */
    public int pullOffset;
    /**
     * Summed height of the attached rows; 0 means it must be summed again before the next pull
     * check.
     */
    public int totalHeight;

    public int pageIndex = 0;
    /**
     * False while the release animation runs, which blocks both new drags and a second animation.
     */
    public boolean canPullUp = true;

    public OrderListPresenter(FindOrderFragment fragment) {
        super(fragment);
    }

    /**
     * 标记订单为已抢状态
     */
    public void markOrderGrabbed(int position) {
        // Throws if position is outside the adapter's data.
        OrderBean orderBean = (OrderBean) dataRef.get().adapter.getData().get(position);
        if (orderBean != null) {
            orderBean.setStatus("1");

            // RecyclerView children are only the attached rows, so the adapter position is shifted
            // by the first visible one, e.g. position 7 with row 5 first visible gives child 2. An
            // off-screen row gives null, so only the bean's status changes.
            View child = dataRef.get().recyclerView.getChildAt(position - dataRef.get().layoutManager.findFirstVisibleItemPosition());
            if (child != null) {
                TextView statusTv = (TextView) child.findViewById(R.id.tv_order_status);
                statusTv.setBackgroundResource(R.drawable.order_done_bg);
                statusTv.setText("已被抢");
                RelativeLayout rl = (RelativeLayout) child.findViewById(R.id.rl_order_item_gb);
                rl.setBackgroundColor(-328966);
            }
        }
    }

    /**
     * 加载数据
     */
    public void showLoadingState() {
        // Only a status that parses to 2 shows the "fetching" placeholder and hides the action
        // button; loadData runs in every case.
        if(NumberUtils.parseLeadingInt(UserData.getInstance().status)==2){
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoView.setEnabled(false);
            dataRef.get().noInfoText.setText("信息获取中 ...");
            dataRef.get().actionButton.setVisibility(View.INVISIBLE);
        }
        dataRef.get().loadData();
    }

    /**
     * 加载数据
     */
    public void loadOrders() {
        // loadMoreEnded acts as a busy flag: it is set before the request is sent, and while it is
        // true the call does nothing.
        if (!dataRef.get().loadMoreEnded) {
            if (dataRef.get().pageIndex == 1) {
                // Page 1 means a fresh list, so the content height is summed again on the next
                // touch.
                totalHeight = 0;
            }
            // Returns before loading starts, with no request sent, when MainActivity or
            // homeFragment is missing.
            if (MainActivity.instance == null || MainActivity.instance.homeFragment == null) {
                return;
            }
            ((DiscountOrderPresenter) dataRef.get().helper).showLoading();
            dataRef.get().loadMoreEnded = true;
            HashMap<String, Object> params = new HashMap<>();
            if (MainActivity.instance != null) {
                if (MainActivity.instance.homeFragment.cities == null)
                    MainActivity.instance.homeFragment.cities = new ArrayList<>();
                // With no city chosen, a non-empty sessionId becomes the only region.
                if (MainActivity.instance.homeFragment.cities.size() == 0 && !MyApplication.sessionId.equals("")) {
                    MainActivity.instance.homeFragment.cities.add(MyApplication.sessionId);
                }
                if (MainActivity.instance.homeFragment.cities.size() > 0) {
                    String str = "";
                    for (String st : MainActivity.instance.homeFragment.cities) {
                        // Joins with commas and then drops the trailing one, so ["a","b"] becomes
                        // "a,b".
                        str += st + ",";
                    }
                    params.put("region", str.substring(0, str.length() - 1));
                } else {
                    // No region means no request: the prompt is shown, the placeholder is made
                    // clickable again, and the busy flag is cleared so a later call can retry.
                    dataRef.get().noInfoView.setEnabled(true);
                    dataRef.get().noInfoText.setText("请先选择业务城市~");
                    dataRef.get().loadMoreEnded = false;
                    return;
                }
            } else return;
            // The page number comes from the fragment's own pageIndex, not from this presenter's
            // field.
            params.put("pageNumber", dataRef.get().pageIndex + "");
            params.put("pageSize", dataRef.get().pageSize + "");
            // Each filter is sent only when set; an empty string or -1 means the filter is off.
            if (!dataRef.get().filterBean.orderType.equals(""))
                params.put("orderType", dataRef.get().filterBean.orderType);
            if (!dataRef.get().filterBean.wagePayment.equals(""))
                params.put("wagePayment", dataRef.get().filterBean.wagePayment);
            if (dataRef.get().filterBean.agePre != -1)
                params.put("agePre", dataRef.get().filterBean.agePre + "");
            if (dataRef.get().filterBean.ageAft != -1)
                params.put("ageAft", dataRef.get().filterBean.ageAft + "");
            if (dataRef.get().filterBean.loanAmountPre != -1)
                params.put("loanAmountPre", dataRef.get().filterBean.loanAmountPre + "");
            if (dataRef.get().filterBean.loanAmountAft != -1)
                params.put("loanAmountAft", dataRef.get().filterBean.loanAmountAft + "");
            if (dataRef.get().filterBean.loanPeriodPre != -1)
                params.put("loanPeriodPre", dataRef.get().filterBean.loanPeriodPre + "");
            if (dataRef.get().filterBean.loanPeriodAft != -1)
                params.put("loanPeriodAft", dataRef.get().filterBean.loanPeriodAft + "");
            if (dataRef.get().filterBean.monthIncomePre != -1)
                params.put("monthIncomePre", dataRef.get().filterBean.monthIncomePre + "");
            if (dataRef.get().filterBean.monthIncomeAft != -1)
                params.put("monthIncomeAft", dataRef.get().filterBean.monthIncomeAft + "");
            ((OrderListPresenter) dataRef.get().model).startRequest(params, "amaldar/getDiscountOrder");
            dataRef.get().pendingLoad = false;
        }
    }

    /**
     * 触摸监听器实现，用于实现上拉加载更多的滑动效果
     */
    public class PullUpTouchListener implements View.OnTouchListener {

        /**
         * 初始化触摸所需的数值
         */
        private void prepareOffsets() {
            // Summed only while totalHeight is 0. Pulling is allowed only when this total is at
            // least refreshLayout's height.
            if (totalHeight == 0) {
                // Only the attached rows are counted, so this is the height of the rows on screen,
                // not of the whole list.
                for (int i = 0; i < dataRef.get().layoutManager.getChildCount(); i++) {
                    totalHeight += dataRef.get().layoutManager.getChildAt(i).getHeight();
                }
            }
            if (bottomPadView == null) {
                bottomPadView = dataRef.get().adapter.getFooterLayout();
            }
            if (loadMoreView == null) {
                loadMoreView = dataRef.get().adapter.getLoadMoreView();
            }
        }

        /**
         * 在松开手指后，根据偏移执行动画。减速动画。
         */
        public void releasePull() {
            // A release with no offset, or while an animation is already running, only resets the
            // padding instead.
            if (pullOffset > 0 && canPullUp) {
                canPullUp = false;
                prepareOffsets();
                ValueAnimator animator = ValueAnimator.ofInt(pullOffset, 0);
                // Longer pulls get fewer milliseconds per pixel: times 5 up to 12 dp, 3 up to 30
                // dp, 1.7 up to 100 dp, else 1.1. For example, a 40 px offset in the 3x band lasts
                // 40*3+0.5, truncated to 120 ms, since the 0.5 rounds before the long cast.
                if (pullOffset <= ScreenUtils.dpToPx(12.0)) {
                    animator.setDuration((long) ((float) pullOffset * 5.0F + 0.5D));
                } else if (pullOffset <= ScreenUtils.dpToPx(30.0)) {
                    animator.setDuration((long) ((float) pullOffset * 3.0F + 0.5D));
                } else if (pullOffset <= ScreenUtils.dpToPx(100.0)) {
                    animator.setDuration((long) ((float) pullOffset * 1.7F + 0.5D));
                } else {
                    animator.setDuration((long) ((float) pullOffset * 1.1F + 0.5D));
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the value to both the footer padding and pullOffset,
                        // and reaching 0 lets pulling start again.
                        int vValue = (Integer) animation.getAnimatedValue();
                        if (bottomPadView != null) {
                            bottomPadView.setPadding(0, 0, 0, vValue);
                        }
                        pullOffset = vValue;
                        if (vValue <= 0) {
                            canPullUp = true;
                        }
                    }
                });
                animator.start();
            } else {
                if (bottomPadView != null) {
                    // Setting 1 before 0 means the final call always changes the padding, even
                    // when it was already 0.
                    bottomPadView.setPadding(0, 0, 0, 1);
                    bottomPadView.setPadding(0, 0, 0, 0);
                }
            }
            // Clearing the origin makes the next qualifying move start a new pull.
            touchStartY = 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The pull origin is not taken here but from the first move that meets the
                    // pull conditions.
                    break;
                case MotionEvent.ACTION_MOVE:
                    prepareOffsets();

                    // Pulls only when no release animation is running and the last visible item has
                    // reached the last adapter index. The content must also be at least as tall as
                    // refreshLayout. The load-more view must be absent, not in state 1, or
                    // loadingMore must be set.
                    if (canPullUp
                            && dataRef.get().layoutManager.findLastVisibleItemPosition() >= dataRef.get().adapter.getData().size() - 1
                            && totalHeight >= dataRef.get().refreshLayout.getHeight()
                            && (loadMoreView == null || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT || dataRef.get().loadingMore)) {
                        // 上拉
                        if (touchStartY == 0) {
                            // The first qualifying move only records the origin; padding starts
                            // changing on the next move.
                            touchStartY = ev.getRawY();
                            dragDistance = 0;
                        } else {
                            dragDistance = ev.getRawY() - touchStartY;
                            // 最多拉屏幕高度的 30%
                            if (dragDistance < 0 && dragDistance > -ScreenUtils.getScreenHeight() * 0.3F) {
                                // Upward drags are negative, and the padding is 60% of the
                                // distance, rounded, so a 100 px drag gives 60 px. Downward drags,
                                // or drags past the 30% limit, leave the padding at its last
                                // value.
                                pullOffset = (int) (Math.abs(dragDistance) * 0.6f + 0.5f);
                                if (bottomPadView != null) {
                                    bottomPadView.setPadding(0, 0, 0, pullOffset);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    releasePull();
                    break;
                default:
                    break;
            }
            // Returning false lets the RecyclerView still handle every event, so normal scrolling
            // keeps working.
            return false;
        }
    }

    /**
     * 创建触摸监听器
     */
    public PullUpTouchListener createTouchListener() {
        PullUpTouchListener listener = new PullUpTouchListener();
        // Installs the listener on the fragment's list and also returns it to the caller.
        dataRef.get().recyclerView.setOnTouchListener(listener);
        return listener;
    }
}
