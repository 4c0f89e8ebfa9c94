/*
 * Runs keyword searches for SearchOrderActivity and patches a single list row after a follow-up is
 * saved. search validates the trimmed text, records it in history, hides the keyboard and asks the
 * activity for page 1. updateFollowRecord marks the order's status as "1" and, when its row is
 * attached, writes the follow-up label and time into it.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.FollowListBean;
import com.calvivio.kaidanbaodian.bean.FollowRecord;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.ui.activity.SearchOrderActivity;

/**
 * 根据关键字搜索订单列表
 */

public class SearchOrderPresenter extends RequestGroup<SearchOrderActivity> {
    public SearchOrderPresenter(SearchOrderActivity data) {
        super(data);
    }

    /**
     * position is an adapter index. Status changes even for off-screen rows, but the record and
     * the text change only when the row view exists and data is non-null. For example, position 7
     * with first visible 5 gives child index 3.
     */
    public void updateFollowRecord(int position,
                                          FollowListBean data) {
        //跟进查单后刷新对应位置
        OrderBean orderBean = dataRef.get().orderAdapter.getData().get(position);
        if(orderBean != null){
            orderBean.setStatus("1");
            //更新ui
            View itemView = dataRef.get().recyclerView.getChildAt(position - dataRef.get().layoutManager.findFirstVisibleItemPosition()+1);
            if(itemView != null && data != null) {
                orderBean.setFollowRecord(new FollowRecord(data.id, data.orderId, data.userId, data.label, data.remark, data.dataTime));

                TextView textView = itemView.findViewById(R.id.tv_followUp);
                TextView textView1 = itemView.findViewById(R.id.tv_add_detail_time);
                // An empty label leaves the row's text as it was, although the record is still
                // stored on the order.
                if (!data.label.equals("")) {
                    textView.setText(data.label);
                    textView1.setText(data.dataTime);
                }
            }
        }
    }

    /**
     * Empty or whitespace-only input only shows a toast and starts no request.
     */
    public void search(){
        String keyword = dataRef.get().searchEdit.getText().toString().trim();
        if(!keyword.equals("")){
            ((com.calvivio.kaidanbaodian.presenter2.SearchOrderPresenter)dataRef.get().helper).addSearchHistory(keyword);
            //隐藏输入法
            dataRef.get().inputManager.hideSoftInputFromWindow(dataRef.get().searchEdit.getWindowToken(),0);
            // Resetting pageIndex to 1 makes a new keyword start from the first page.
            dataRef.get().pageIndex=1;
            dataRef.get().searchOrders(keyword);
        }
        else{ Toast.makeText(MyApplication.instance, "请先输入搜索内容", Toast.LENGTH_SHORT).show();}

    }
}
