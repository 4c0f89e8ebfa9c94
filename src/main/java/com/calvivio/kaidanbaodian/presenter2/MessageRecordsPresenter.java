/*
 * Drives the message-record list fragment around its fetch. A success stops the swipe-refresh
 * spinner and passes the JSON to the fragment's onData. A failure stops the spinner, shows the
 * retry view and toasts the message. showLoading, hideEmptyView and showRetryView switch the
 * shared noInfo view and its tv_noinfo text between loading, hidden and tap-to-retry states.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;

import java.util.List;

import org.json.JSONObject;

public class MessageRecordsPresenter extends ResponseCallback<MessageListFragment> {
    public MessageRecordsPresenter(MessageListFragment model) {
        super(model);
    }

    @Override
    public void onSuccess(JSONObject obj, String requestUrl, BaseCallBackBean dataError) {
        switch (requestUrl) {
            case "amaldar/getMsgRecords":
                ((MessageListFragment) dataRef.get()).mSwipeLayout.setRefreshing(false);
                ((MessageListFragment) dataRef.get()).onData(obj);
                break;

        }
    }

    @Override
    public void onError(Throwable error, String tag) {
        switch (tag) {
            case "amaldar/getMsgRecords":
                ((MessageListFragment) dataRef.get()).mSwipeLayout.setRefreshing(false);
                showRetryView();
                Toast.makeText(MyApplication.instance, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    public void showLoading() {
        // The empty view is shown, and disabled so taps are ignored, only while the adapter has no
        // rows. The loading text is set in every case.
        if (((MessageListFragment) dataRef.get()).adapter.getData().size() == 0) {
            ((MessageListFragment) dataRef.get()).noInfo.setVisibility(View.VISIBLE);
            ((MessageListFragment) dataRef.get()).noInfo.setEnabled(false);
        }
        ((MessageListFragment) dataRef.get()).tv_noinfo.setText("信息获取中 ...");
    }

    public void hideEmptyView() {
        ((MessageListFragment) dataRef.get()).noInfo.setEnabled(true);
        ((MessageListFragment) dataRef.get()).noInfo.setVisibility(View.GONE);
    }

    public void showRetryView() {
        ((MessageListFragment) dataRef.get()).mSwipeLayout.setRefreshing(false);
        // The adapter is null-checked before its rows are replaced with null and redrawn. noInfo
        // is then re-enabled so a tap can start a new load.
        if (((MessageListFragment) dataRef.get()).adapter != null) {
            ((MessageListFragment) dataRef.get()).adapter.setNewData((List) null);
            ((MessageListFragment) dataRef.get()).adapter.notifyDataSetChanged();
        }
        ((MessageListFragment) dataRef.get()).noInfo.setVisibility(View.VISIBLE);
        ((MessageListFragment) dataRef.get()).noInfo.setEnabled(true);
        ((MessageListFragment) dataRef.get()).tv_noinfo.setText("点击屏幕,重新加载");
    }
}
