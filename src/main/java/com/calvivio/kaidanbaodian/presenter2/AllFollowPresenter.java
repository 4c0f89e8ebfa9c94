/*
 * Handles the paged "amaldar/selectFollowRecordList" request. A placeholder appears only while the
 * adapter is empty, success JSON goes to the activity's onFollowListLoaded, and a failure winds
 * pageIndex back. Both outcomes stop the refresh spinner and clear loadMoreEnded, so another
 * load-more can start.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.AllFollowActivity;

import org.json.JSONObject;

public class AllFollowPresenter extends ResponseCallback<AllFollowActivity> {
    public AllFollowPresenter(AllFollowActivity dataRef) {
        super(dataRef);
    }

    public void showLoading() {
        // With rows already listed the placeholder stays hidden, so a refresh does not cover them;
        // only its text changes.
        if (dataRef.get().adapter.getData().size()==0){
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoView.setEnabled(false);
        }
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    @Override
    public void onError(Throwable throwable, String path) {
        if(path.equals("amaldar/selectFollowRecordList")) {
            // firstPage is taken before the decrement, so a failed page 2 rolls back to 1 without
            // the retry placeholder; only a failed page 1 shows it.
            boolean firstPage = dataRef.get().pageIndex == 1;
            if (!firstPage){
                dataRef.get().pageIndex = dataRef.get().pageIndex - 1; //加载失败， 页标更新。
            }
            if (firstPage){
                dataRef.get().noInfoView.setVisibility(View.VISIBLE);
                dataRef.get().noInfoText.setText("请求失败 点击重试");
                dataRef.get().noInfoView.setEnabled(true);
            }
            dataRef.get().refreshLayout2.setRefreshing(false);
            dataRef.get().loadMoreEnded = false;
            Toast.makeText(MyApplication.instance,""+throwable.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonData, String path, BaseCallBackBean requestBean) {
        if(path.equals("amaldar/selectFollowRecordList")){
            hideLoading();
            dataRef.get().refreshLayout2.setRefreshing(false);
            dataRef.get().onFollowListLoaded(jsonData);
            dataRef.get().loadMoreEnded = false;
        }
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

}
