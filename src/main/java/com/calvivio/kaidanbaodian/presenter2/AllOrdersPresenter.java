/*
 * Drives the loading, failure and success states of a ListFragment's order list for the
 * getAllOrders request, and animates the fragment's up button margin. Responses for any other API
 * name are ignored. Failures step paging back, may reset the list to a retry placeholder, and
 * always reset the pull and load-more state. Successes hand the JSON to the fragment's onData.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.fragment.HomePageFragment;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;

import java.util.List;

import org.json.JSONObject;

/**
 * Presenter for the order list shown inside HomePageFragment. It clears
 * orderFragment.canSwitchOrderTab while loading and sets it back afterwards.
 */
public class AllOrdersPresenter extends ResponseCallback<ListFragment> {
    /**
     * Parent fragment captured at construction and reused by every callback; it is null when the
     * list is not nested in another fragment.
     */
    private HomePageFragment orderFragment;

    public AllOrdersPresenter(ListFragment viewRef) {
        super(viewRef);
        // Resolved once. getParentFragment() must return a HomePageFragment or null here, or the
        // cast throws.
        orderFragment = (HomePageFragment) dataRef.get().getParentFragment();
    }

    public void showLoading() {
        // The placeholder becomes a disabled loading view only when the adapter holds no rows.
        // With rows already shown it stays as it was, so a refresh or load-more keeps the list
        // visible.
        if (dataRef.get().orderAdapter.getData().size() == 0) {
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoView.setEnabled(false);
        }
        if (dataRef.get().getParentFragment() instanceof HomePageFragment) {
            // When the parent is a HomePageFragment but orderFragment is null, the method returns
            // before the loading text and action button change.
            if(orderFragment == null){
                return;
            }
            orderFragment.canSwitchOrderTab = false;
        }

        dataRef.get().noInfoText.setText("信息获取中 ...");
        dataRef.get().actionButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(Throwable tr, String apiName) {
        if (apiName.equals("amaldar/v2/getAllOrders")) {
            // Moves pageIndex back one page, e.g. 3 becomes 2, so it again names the last page
            // that loaded. This step never takes it below 1.
            if(dataRef.get().pageIndex!= 1){
                dataRef.get().pageIndex--;
            }
            // && binds tighter than ||. The list resets on a failed first load, or on any failure
            // while dataLoaded is false, and pageIndex is then forced to 1.
            if (dataRef.get().pageIndex == 1 && !dataRef.get().loadingMore || !dataRef.get().dataLoaded) {
                dataRef.get().pageIndex = 1;
                dataRef.get().noInfoView.setVisibility(View.VISIBLE);
                dataRef.get().noInfoText.setText("请求失败 点击重试");
                dataRef.get().noInfoView.setEnabled(true);
                dataRef.get().orderAdapter.setNewData((List) null);
                dataRef.get().orderAdapter.notifyDataSetChanged();
            }
            // These resets run on every getAllOrders failure, whether or not the list was cleared,
            // so the refresh indicator, spring touch state and load-more flags are ready for the
            // next attempt.
            dataRef.get().refreshLayout.setRefreshing(false);
            dataRef.get().touchListener.springBack();
            dataRef.get().loadMoreEnded = false;
            dataRef.get().loadingMore = false;

            // canSwitchOrderTab is restored and the toast shown only when orderFragment exists.
            if (orderFragment != null) {
                orderFragment.canSwitchOrderTab = true;
                Toast.makeText(MyApplication.instance, "" + tr.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject in, final String apiName, BaseCallBackBean bean) {
        if (apiName.equals("amaldar/v2/getAllOrders")) {
            // Indicators and loadMoreEnded are reset before onData(in) consumes the response; tab
            // switching is released only after onData returns.
            dataRef.get().refreshLayout.setRefreshing(false);
            dataRef.get().touchListener.springBack();
            dataRef.get().loadMoreEnded = false;
            dataRef.get().onData(in);
            if (orderFragment != null) {
                orderFragment.canSwitchOrderTab = true;
            }
        }
    }

    public void hideEmptyView() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.GONE);
    }

    /**
     * Shared by all instances; this class only ever clears it, when an animation reaches its end
     * value.
     */
    public static boolean animating = false;

    /**
     * Animates the up button's bottom margin from the from value to the to value over 250 ms,
     * reapplying upButtonParams on each frame.
     */
    public void animateBottomMargin(final float from, final float to) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Adding 0.5 before truncating rounds to the nearest pixel for non-negative
                // margins, e.g. 12.6 becomes 13.
                dataRef.get().upButtonParams.bottomMargin = (int) (v + 0.5);
                dataRef.get().upButton.setLayoutParams(dataRef.get().upButtonParams);
                // Exact float comparison relies on the final frame yielding the to value itself;
                // that frame ends the animating state and detaches this listener.
                if (v == to) {
                    animating = false;
                    valueAnimator.removeAllUpdateListeners();
                }
            }
        });
        valueAnimator.start();
    }
}
