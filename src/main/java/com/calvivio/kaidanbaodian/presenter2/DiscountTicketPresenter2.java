/*
 * Applies a page of discount tickets, or an empty or failed result, to
 * DiscountTicketListFragment's adapter and empty view. updateTicketList appends when the fragment
 * is loading more and replaces the list otherwise. showEmptyView and showRetryView reuse one empty
 * view with text chosen by state. The network callbacks are empty.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;

import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.DiscountTicketBean;
import com.calvivio.kaidanbaodian.ui.fragment.DiscountTicketListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscountTicketPresenter2 extends ResponseCallback<DiscountTicketListFragment> {
    public DiscountTicketPresenter2(DiscountTicketListFragment activity) {
        super(activity);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean baseCallbackBean) {

    }

    @Override
    public void onError(Throwable e, String tag) {

    }

    public void updateTicketList(ArrayList<DiscountTicketBean> ticketList){
        // The adapter's load-more state is ended first so paging can fire again, whichever branch
        // follows.
        dataRef.get().adapter.loadMoreComplete();
        dataRef.get().emptyView.setEnabled(true);
        if (ticketList.size() == 0){

            // An empty first page outside load-more triggers requestTickets again; an empty page
            // while loading more only ends load-more, leaving the current items and the
            // isLoadingMore flag as they are.
            if (!dataRef.get().isLoadingMore){
                if (dataRef.get().pageIndex2 == 1){
                    dataRef.get().requestTickets();
                }
            }

        }else {
            dataRef.get().emptyView.setVisibility(View.INVISIBLE);
            if (dataRef.get().isLoadingMore){
                dataRef.get().isLoadingMore = false;
                dataRef.get().adapter.addData(ticketList);
            }else {
                dataRef.get().adapter.setNewData(ticketList);
            }
            dataRef.get().adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView(){
        dataRef.get().adapter.loadMoreComplete();
        dataRef.get().adapter.setNewData((List) null);
        dataRef.get().emptyView.setVisibility(View.VISIBLE);
        // loadStatus picks the message: 1 means no usable coupons, 2 none used, 3 none expired,
        // and any other value keeps the previous text.
        if (dataRef.get().loadStatus == 3){
            dataRef.get().emptyText.setText("没有已过期的优惠券~");
        }else if (dataRef.get().loadStatus == 1){
            dataRef.get().emptyText.setText("暂无可用优惠券~");
        }else if (dataRef.get().loadStatus == 2){
            dataRef.get().emptyText.setText("暂无已使用的优惠券~");
        }
    }

    public void showRetryView(){
        // Before the adapter exists this does nothing, not even showing the empty view.
        if (dataRef.get().adapter != null){
            dataRef.get().adapter.loadMoreComplete();
            dataRef.get().emptyView.setVisibility(View.VISIBLE);
            dataRef.get().emptyView.setEnabled(true);
            dataRef.get().emptyText.setText("点击屏幕,重新加载");
        }
    }

}
