/*
 * Drives the placeholder view and list of the points-history screen from the outcome of the
 * "amaldar/getMyIntegralList" request. The activity calls the show and hide methods as loading
 * starts, ends, fails or comes back empty. onSuccess and onError react only to that path. Each
 * first stops the pull-to-refresh spinner, then either hands the JSON to the activity or shows the
 * failure state.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.IntegralDetailActivity;

import java.util.List;

import org.json.JSONObject;

public class IntegralDetailModel extends ResponseCallback<IntegralDetailActivity> {

    public IntegralDetailModel(IntegralDetailActivity reference) {
        super(reference);
    }

    public void showLoading() {
        // Disabling the placeholder while loading stops it from responding to taps until the
        // request ends; the failure text then asks the user to tap it to retry.
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    public void showLoadFailed() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("请求失败 点击重试");
    }

    public void showEmpty() {
        // Ends any pending load-more and clears the list before showing the "no points records
        // yet" message.
        dataRef.get().adapter.loadMoreComplete();
        dataRef.get().adapter.setNewData((List) null);
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("您还没有任何积分记录~");
    }

    @Override
    public void onSuccess(JSONObject resultObj, String requestPath, BaseCallBackBean baseCallBackBean) {
        if (requestPath.equals("amaldar/getMyIntegralList")) {
            dataRef.get().swipeRefreshLayout.setRefreshing(false);
            dataRef.get().onRecordsLoaded(resultObj);
        }
    }

    @Override
    public void onError(Throwable error, String requestPath) {
        if (requestPath.equals("amaldar/getMyIntegralList")) {
            dataRef.get().swipeRefreshLayout.setRefreshing(false);
            showLoadFailed();
            Toast.makeText(MyApplication.instance, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
