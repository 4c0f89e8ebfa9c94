/*
 * Drives the discount-order list screen held through dataRef. It shows and hides the empty/loading
 * placeholder, animates the up button's bottom margin, and reacts to the
 * "amaldar/getDiscountOrder" response. On success it ends the refresh and pull state and passes
 * the JSON to the fragment's onData. On failure it rolls back the page counter, may switch to a
 * tap-to-retry placeholder with an emptied list, and shows the error in a toast.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.fragment.FindOrderFragment;

import java.util.List;

import org.json.JSONObject;

public class DiscountOrderPresenter extends ResponseCallback<FindOrderFragment> {

    /**
     * Static, so every instance shares it; this class only clears it, once an animation reaches
     * its target.
     */
    public static boolean animating = false;
    public DiscountOrderPresenter(FindOrderFragment dataRef) {
        super(dataRef);
    }

    public void showLoading(){
        // The placeholder appears only when the list is empty, so a reload keeps existing rows
        // visible. It is disabled so taps do nothing until onError offers a retry.
        if(dataRef.get().adapter.getData().size()==0){
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoView.setEnabled(false);
        }
        dataRef.get().noInfoText.setText("信息获取中 ...");
        dataRef.get().actionButton.setVisibility(View.INVISIBLE);
    }

    public void hideLoading(){
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.GONE);
    }

    public void animateBottomMargin(float from, float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        // 500 * 0.5 gives a 250 ms animation.
        valueAnimator.setDuration((long) (500 * 0.5f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 12.6 becomes
                // 13.
                dataRef.get().upButtonParams.bottomMargin = (int) (value + 0.5);
                dataRef.get().upButton.setLayoutParams(dataRef.get().upButtonParams);
                if (value == to) {
                    animating = false;
                    valueAnimator.removeAllUpdateListeners();
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onSuccess(JSONObject info, String api, BaseCallBackBean data) {
        switch (api){
            case "amaldar/getDiscountOrder":
                dataRef.get().refreshLayout.setRefreshing(false);
                dataRef.get().pageInfo.releasePull();
                dataRef.get().loadMoreEnded = false;
                dataRef.get().onData(info);
                break;
        }
    }

    @Override
    public void onError(Throwable error, String api) {
        switch (api){
            case "amaldar/getDiscountOrder":
                // Undoes the page step taken for the failed request, never going below 1: page 3
                // falls back to 2.
                if(dataRef.get().pageIndex != 1)
                    dataRef.get().pageIndex--;

                // A failed first-page refresh, or any failure before data was ever loaded, resets
                // to page 1 and clears the list so only the retry placeholder shows.
                if((dataRef.get().pageIndex == 1 && !dataRef.get().loadingMore) || !dataRef.get().loaded){
                    dataRef.get().pageIndex = 1;
                    dataRef.get().noInfoView.setVisibility(View.VISIBLE);
                    dataRef.get().noInfoText.setText("请求失败 点击重试");
                    dataRef.get().noInfoView.setEnabled(true);
                    dataRef.get().adapter.setNewData((List) null);
                    dataRef.get().adapter.notifyDataSetChanged();
                }

                dataRef.get().refreshLayout.setRefreshing(false);
                dataRef.get().pageInfo.releasePull();
                dataRef.get().loadMoreEnded = false;
                dataRef.get().loadingMore = false;
                // Appending "" turns a null message into the text "null".
                Toast.makeText(MyApplication.instance, error.getMessage() + "", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
