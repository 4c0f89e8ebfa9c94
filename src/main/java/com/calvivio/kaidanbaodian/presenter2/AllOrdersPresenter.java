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
 * Presenter for the order list shown inside HomePageFragment. It clears orderFragment.filtering
 * while loading and sets it back afterwards.
 */
public class AllOrdersPresenter extends ResponseCallback<ListFragment> {
    private HomePageFragment orderFragment;

    public AllOrdersPresenter(ListFragment viewRef) {
        super(viewRef);
        // Resolved once. j() must return a HomePageFragment or null here, or the cast throws.
        orderFragment = (HomePageFragment) dataRef.get().j();
    }

    public void showLoading() {
        if (dataRef.get().adapter.h().size() == 0) {
            dataRef.get().emptyLayout.setVisibility(View.VISIBLE);
            dataRef.get().emptyLayout.setEnabled(false);
        }
        // With a null orderFragment, the method returns before the loading texts are set.
        if (dataRef.get().j() instanceof HomePageFragment) {
            if(orderFragment == null){
                return;
            }
            orderFragment.filtering = false;
        }

        dataRef.get().emptyText.setText("信息获取中 ...");
        dataRef.get().emptyBottomText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(Throwable tr, String apiName) {
        if (apiName.equals("amaldar/v2/getAllOrders")) {
            // A failed page is rolled back so the same page is requested again; page 1 never goes
            // lower.
            if(dataRef.get().pageIndex!= 1){
                dataRef.get().pageIndex--;
            }
            // && binds tighter than ||. The list resets on a failed first load, or on any failure
            // while returnStatus is false, and pageIndex is then forced to 1.
            if (dataRef.get().pageIndex == 1 && !dataRef.get().loadingMore || !dataRef.get().returnStatus) {
                dataRef.get().pageIndex = 1;
                dataRef.get().emptyLayout.setVisibility(View.VISIBLE);
                dataRef.get().emptyText.setText("请求失败 点击重试");
                dataRef.get().emptyLayout.setEnabled(true);
                dataRef.get().adapter.a((List) null);
                dataRef.get().adapter.c();
            }
            dataRef.get().refreshLayout.setRefreshing(false);
            dataRef.get().loadingHelper.a();
            dataRef.get().loadMoreEnded = false;
            dataRef.get().loadingMore = false;

            // filtering is restored and the toast shown only when orderFragment exists.
            if (orderFragment != null) {
                orderFragment.filtering = true;
                Toast.makeText(MyApplication.instance, "" + tr.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject in, final String apiName, BaseCallBackBean bean) {
        if (apiName.equals("amaldar/v2/getAllOrders")) {
            dataRef.get().refreshLayout.setRefreshing(false);
            dataRef.get().loadingHelper.a();
            dataRef.get().loadMoreEnded = false;
            dataRef.get().onData(in);
            if (orderFragment != null) {
                orderFragment.filtering = true;
            }
        }
    }

    public void hideEmptyView() {
        dataRef.get().emptyLayout.setEnabled(true);
        dataRef.get().emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Shared by all instances; animateBottomMargin only ever resets it to false.
     */
    public static boolean animating = false;

    public void animateBottomMargin(final float from, final float to) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Rounds to the nearest pixel, e.g. 12.6 becomes 13. Negative values round toward
                // zero, e.g. -12.6 becomes -12.
                dataRef.get().bottomBarParams.bottomMargin = (int) (v + 0.5);
                dataRef.get().bottomBar.setLayoutParams(dataRef.get().bottomBarParams);
                // The flag reset and listener removal depend on v equalling to exactly.
                if (v == to) {
                    animating = false;
                    valueAnimator.removeAllUpdateListeners();
                }
            }
        });
        valueAnimator.start();
    }
}
