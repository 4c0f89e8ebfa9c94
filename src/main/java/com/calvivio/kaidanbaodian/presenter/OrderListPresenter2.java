/*
 * Loads pages of orders for a ListFragment and adds an elastic overscroll at the list bottom.
 * loadOrders builds request parameters from the parent HomePageFragment's cities and filterBean.
 * It calls startRequest for getAllOrders and sets loadMoreEnded, so no second request starts until
 * that flag is cleared. markOrderGrabbed sets an order's status to "1" and restyles or hides its
 * row, and counts down pendingOrderCount when not every order is shown. OrderTouchListener,
 * installed by createTouchListener, turns upward drags past the last item into footer bottom
 * padding and animates it back on release, sharing listHeight, bottomView, loadMoreView, canPull
 * and pullOffset.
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
import com.calvivio.kaidanbaodian.presenter2.AllOrdersPresenter;
import com.calvivio.kaidanbaodian.ui.fragment.HomePageFragment;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListPresenter2 extends RequestGroup<ListFragment> {
    /**
     * Summed height of the attached rows, measured once while 0; loadOrders resets it to 0 for
     * page 1.
     */
    public int listHeight;
    public LoadMoreView loadMoreView;
    public View bottomView;
    /**
     * False while the spring-back animation runs, so new pulls and releases are ignored until it
     * reaches 0.
     */
    public boolean canPull = true;
    /**
     * 0 means no pull has started; each release resets it.
     */
    public float touchStartY;
    public float touchDeltaY;
    /**
     * Current extra footer bottom padding in pixels.
     */
    public int pullOffset;
    /**
     * Decremented for each grabbed order when not all orders are shown; reaching 0 clears the
     * list.
     */
    public int pendingOrderCount = 0;
    public OrderListPresenter2(ListFragment frag) {
        super(frag);
    }

    public void markOrderGrabbed(int idx) {
        OrderBean bean = (OrderBean) dataRef.get().orderAdapter.getData().get(idx);
        if (bean != null) {
            bean.setStatus("1");
            // Converts the adapter position into a child index using the first visible position + 1.
            // Rows that are not attached give null and keep their old look.
            View v = dataRef.get().recyclerView.getChildAt(idx - dataRef.get().layoutManager.findFirstVisibleItemPosition() + 1);
            RelativeLayout statusView = v != null ? (RelativeLayout) v.findViewById(R.id.rl_order_item_gb) : null;
            // In the all-orders view the row stays, marked "已被抢" on grey. Otherwise it is hidden,
            // because that view requests only status "0" orders.
            if (((HomePageFragment) dataRef.get().getParentFragment()).selectAllOrder) {
                if (v != null) {
                    TextView statusText = (TextView) v.findViewById(R.id.tv_order_status);
                    statusText.setBackgroundResource(R.drawable.order_done_bg);
                    statusText.setText("已被抢");
                    statusView.setBackgroundColor(0xFFFAFAFA);
                }
            } else {
                if (v != null) {
                    statusView.setVisibility(View.GONE);
                    v.findViewById(R.id.home_item_bottom).setVisibility(View.GONE);
                }
                ((OrderListPresenter2) dataRef.get().model).pendingOrderCount--;
                // When the last pending order goes and no request is in flight, the list is
                // emptied, paging rewound, pull refresh re-enabled and the empty message shown.
                if (((OrderListPresenter2) dataRef.get().model).pendingOrderCount == 0 && !dataRef.get().loadMoreEnded) {
                    dataRef.get().pageIndex = 1;
                    dataRef.get().orderAdapter.setNewData((List) null);
                    dataRef.get().refreshLayout.setEnabled(true);
                    dataRef.get().refreshLayout.setVisibility(View.VISIBLE);
                    dataRef.get().noInfoText.setText("当前选项没有单子~");
                }
            }

        }
    }


    public void loadOrders() {
        // loadMoreEnded acts as the in-flight guard: while it is true, calls do nothing.
        if (!dataRef.get().loadMoreEnded) {
            if (dataRef.get().pageIndex == 1) {
                // A first-page load makes the touch listener measure the list height again.
                listHeight = 0;
            }
            // Returning here, before the guard is set, lets a later call still proceed.
            if (dataRef.get().parentFragment == null) {
                return;
            }
            ((AllOrdersPresenter) dataRef.get().helper).showLoading();
            dataRef.get().loadMoreEnded = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("navigatorIndex", "" + dataRef.get().navigatorIndex);

            if (dataRef.get().parentFragment.cities == null) {
                dataRef.get().parentFragment.cities = new ArrayList<>();
            }
            List<String> cityIds = dataRef.get().parentFragment.cities;
            // With no city chosen, MyApplication.sessionId is used when it is non-empty. It is
            // added to the fragment's own cities list, so the fallback stays for later
            // calls.
            if (cityIds.size() == 0 && !MyApplication.sessionId.equals("")) {
                cityIds.add(MyApplication.sessionId);
            }

            if (cityIds.size() > 0) {
                // Cities "12" and "34" give "12,34," and then, once the trailing comma is cut,
                // "12,34".
                String regionIds = "";
                for (String s : cityIds) {
                    regionIds += (s + ",");
                }
                params.put("region", regionIds.substring(0, regionIds.length() - 1));
            } else {
                // With no city at all, the guard is cleared and the user is prompted; no request
                // is sent.
                dataRef.get().refreshLayout.setEnabled(true);
                dataRef.get().noInfoText.setText("请先选择业务城市~");
                dataRef.get().loadMoreEnded = false;
                return;
            }
            // Unless all orders are selected, only status "0" orders are requested.
            if (!dataRef.get().parentFragment.selectAllOrder) {
                params.put("status", "0");
            }

            params.put("pageNumber", "" + dataRef.get().pageIndex);
            params.put("pageSize", "" + dataRef.get().pageSize);
            // An empty string or -1 in filterBean means the filter is unset, and the parameter is
            // left out.
            if (!dataRef.get().parentFragment.filterBean.orderType.equals("")) {
                params.put("orderType", dataRef.get().parentFragment.filterBean.orderType);
            }

            if (!dataRef.get().parentFragment.filterBean.wagePayment.equals("")) {
                params.put("wagePayment", dataRef.get().parentFragment.filterBean.wagePayment);
            }

            if (dataRef.get().parentFragment.filterBean.agePre != -1)
                params.put("agePre", "" + dataRef.get().parentFragment.filterBean.agePre);

            if (dataRef.get().parentFragment.filterBean.ageAft != -1)
                params.put("ageAft", "" + dataRef.get().parentFragment.filterBean.ageAft);

            if (dataRef.get().parentFragment.filterBean.loanAmountPre != -1)
                params.put("loanAmountPre", "" + dataRef.get().parentFragment.filterBean.loanAmountPre);

            if (dataRef.get().parentFragment.filterBean.loanAmountAft != -1)
                params.put("loanAmountAft", "" + dataRef.get().parentFragment.filterBean.loanAmountAft);

            if (dataRef.get().parentFragment.filterBean.loanPeriodPre != -1)
                params.put("loanPeriodPre", "" + dataRef.get().parentFragment.filterBean.loanPeriodPre);

            if (dataRef.get().parentFragment.filterBean.loanPeriodAft != -1)
                params.put("loanPeriodAft", "" + dataRef.get().parentFragment.filterBean.loanPeriodAft);

            if (dataRef.get().parentFragment.filterBean.monthIncomePre != -1)
                params.put("monthIncomePre", "" + dataRef.get().parentFragment.filterBean.monthIncomePre);

            if (dataRef.get().parentFragment.filterBean.monthIncomeAft != -1)
                params.put("monthIncomeAft", "" + dataRef.get().parentFragment.filterBean.monthIncomeAft);

            ((OrderListPresenter2) dataRef.get().model).startRequest(params, "amaldar/v2/getAllOrders");
            // Both flags stay false after this method returns, blocking refresh and tab switching
            // while the request runs.
            dataRef.get().refreshable = false;
            dataRef.get().parentFragment.canSwitchOrderTab = false;
        }
    }

    /**
     * Installs the listener on recyclerView and returns it, so the caller can also call springBack
     * directly.
     */
    public OrderTouchListener createTouchListener() {
        OrderTouchListener listener = new OrderTouchListener();
        dataRef.get().recyclerView.setOnTouchListener(listener);
        return listener;
    }

    public class OrderTouchListener implements
            View.OnTouchListener {
        /**
         * Caches lazily. listHeight counts only rows attached at the first measurement, and the
         * footer and load-more views are fetched once.
         */
        private void measureList() {
            if (listHeight == 0) {
                for (int i = 0; i < dataRef.get().layoutManager.getChildCount(); i++) {
                    listHeight += dataRef.get().layoutManager.getChildAt(i).getHeight();
                }
            }
            if (bottomView == null) {
                bottomView = dataRef.get().orderAdapter.getFooterLayout();
            }
            if (loadMoreView == null) {
                loadMoreView = dataRef.get().orderAdapter.getLoadMoreView();
            }
        }

        /**
         * 松手回弹
         */
        public void springBack() {
            // Animates only when something was pulled and no earlier spring-back is still running.
            if (pullOffset > 0 && canPull) {
                canPull = false;

                measureList();

                ValueAnimator pullAnim = ValueAnimator.ofInt(pullOffset, 0);
                // The rate per pixel drops as the pull grows; if dpToPx(12.0) gives 36, a 30 px
                // pull lasts (long)(30*5+0.5) = 150 ms.
                if (pullOffset <= ScreenUtils.dpToPx(12.0)) {
                    pullAnim.setDuration((long) (pullOffset * 5f + 0.5));
                } else if (pullOffset <= ScreenUtils.dpToPx(30.0)) {
                    pullAnim.setDuration((long) (pullOffset * 3f + 0.5));
                } else if (pullOffset <= ScreenUtils.dpToPx(100.0)) {
                    pullAnim.setDuration((long) (pullOffset * 1.7f + 0.5));
                } else {
                    pullAnim.setDuration((long) (pullOffset * 1.1f + 0.5));
                }
                pullAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        int value = (Integer) va.getAnimatedValue();
                        if (bottomView != null) {
                            bottomView.setPadding(0, 0, 0, value);
                        }
                        // pullOffset follows the animation, and pulling is allowed again once it
                        // reaches 0.
                        pullOffset = value;
                        if (value <= 0) {
                            canPull = true;
                        }
                    }
                });
                pullAnim.start();
            } else {
                // Without an animated return, the footer padding ends at 0.
                if (bottomView != null) {
                    bottomView.setPadding(0, 0, 0, 1);
                    bottomView.setPadding(0, 0, 0, 0);
                }
            }

            // Clearing the start point makes the next drag begin a fresh pull.
            touchStartY = 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    springBack();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    measureList();
                    // 正常出现回弹 滑倒低端 当前列表总高度超过列表容器高度 没有加载更多出现 或加载更多正在加载数据
                    if (canPull && dataRef.get().layoutManager.findLastVisibleItemPosition() >= dataRef.get().orderAdapter.getData()
                            .size()
                            - 1 && listHeight >= dataRef.get().refreshLayout.getHeight() && (loadMoreView == null
                            || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT || dataRef.get().loadingMore)) {
                        // The first qualifying move only records where the finger started.
                        if (touchStartY == 0) {

                            touchStartY = event.getRawY();
                            touchDeltaY = 0;
                        } else {
                            touchDeltaY = event.getRawY() - touchStartY;

                            // Only upward drags shorter than 30% of the screen height count,
                            // damped by 0.6: a delta of -100 gives (int)(60.5) = 60 px.
                            if (touchDeltaY < 0 && touchDeltaY > -ScreenUtils.getScreenHeight() * 0.3f) {
                                pullOffset = (int) (Math.abs(touchDeltaY) * 0.6f + 0.5f);

                                if (bottomView != null) {
                                    bottomView.setPadding(0, 0, 0, pullOffset);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Returning false leaves normal scrolling to the RecyclerView.
            return false;
        }
    }
}
