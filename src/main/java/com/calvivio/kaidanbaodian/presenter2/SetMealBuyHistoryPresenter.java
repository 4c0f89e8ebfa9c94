/*
 * Ties the purchase-history request of a SetMealBuyHistoryActivity to its screen. showLoading and
 * hideLoading drive the empty-state view. The callbacks for the records tag stop the refresh
 * indicator and reset loadMoreEnded; success hands the JSON to the activity, and failure rolls
 * back the page counter.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.SetMealBuyHistoryActivity;

import org.json.JSONObject;

public class SetMealBuyHistoryPresenter extends ResponseCallback<SetMealBuyHistoryActivity> {
    public SetMealBuyHistoryPresenter(SetMealBuyHistoryActivity dataRef) {
        super(dataRef);
    }

    public void showLoading() {
        // The empty view is disabled only while no rows are shown, so it takes no clicks during
        // the request.
        if (dataRef.get().historyAdapter.getData().size() == 0) {
            dataRef.get().noInfoView.setEnabled(false);
        }
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    @Override
    public void onError(Throwable e, String tag) {
        if (tag.equals("amaldar/getTaocanRecords")) {
            // A failure steps pageIndex back unless it is already 1, and the retry prompt appears
            // only when it ends at 1. For example, failing at page 2 gives 1 and shows the prompt,
            // while failing at page 3 gives 2 and does not.
            if (dataRef.get().pageIndex != 1) {
                --dataRef.get().pageIndex;
            }

            if (dataRef.get().pageIndex == 1) {
                dataRef.get().noInfoView.setVisibility(View.VISIBLE);
                dataRef.get().noInfoText.setText("请求失败 点击重试");
                dataRef.get().noInfoView.setEnabled(true);
            }

            dataRef.get().refreshLayout.setRefreshing(false);
            dataRef.get().loadMoreEnded = false;
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject json, String tag, BaseCallBackBean baseCallBackBean) {
        if (tag.equals("amaldar/getTaocanRecords")) {
            hideLoading();
            dataRef.get().refreshLayout.setRefreshing(false);
            dataRef.get().onHistoryLoaded(json);
            dataRef.get().loadMoreEnded = false;
        }
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }
}
