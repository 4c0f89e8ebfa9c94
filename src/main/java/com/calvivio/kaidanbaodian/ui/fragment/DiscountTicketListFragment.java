/*
 * Shows the user's discount tickets in a RecyclerView and handles picking one. Tapping a ticket
 * first rejects expired, used or unowned tickets with a toast. Then, depending on
 * MyDiscountTicketActivity.instance.activityType, it either opens RechargeDllActivity through
 * PersonCenterFragment or returns the ticket id to the calling activity as a result. setTickets,
 * requestTickets and reloadTickets forward to the helper presenter, waiting once for 300 ms if it
 * does not exist yet. The empty view doubles as a retry button once its text shows the reload
 * prompt.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.bean.DiscountTicketBean;
import com.calvivio.kaidanbaodian.presenter.PlaceholderPresenter;
import com.calvivio.kaidanbaodian.presenter2.DiscountTicketPresenter2;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;
import com.calvivio.kaidanbaodian.ui.activity.RechargeDllActivity;
import com.calvivio.kaidanbaodian.ui.adapter.DiscountTicketAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class DiscountTicketListFragment extends BaseFragment implements View.OnClickListener {

    public DiscountTicketAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout7;

    public View emptyView;
    public TextView emptyText;

    /**
     * Paging state starts at page 1; onClick resets it to page 1 before a reload.
     */
    public int pageIndex2 = 1;
    public boolean isLoadingMore;
    /**
     * 1 is the only value onClick treats as allowing a reload.
     */
    public int loadStatus = 1;

    private void initAdapter() {
        // Created with no data; tickets are supplied later through the helper presenter.
        adapter = new DiscountTicketAdapter(R.layout.ac_discount_ticket_item, null);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    public void setTickets(final ArrayList<DiscountTicketBean> tickets) {
        // Calls can arrive before the helper is created; the update is then retried once on the
        // main thread 300 ms later.
        if (helper == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DiscountTicketPresenter2) helper).updateTicketList(tickets);
                }
            }, 300);
        } else {
            ((DiscountTicketPresenter2) helper).updateTicketList(tickets);
        }
    }

    @Override
    protected void onData(JSONObject jo) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_discount_list_fragment;
    }

    @Override
    protected void initData() {
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                DiscountTicketBean bean = (DiscountTicketBean) adapter.getData().get(position);
                // Checks run in this order, so a ticket that is both expired and used reports
                // expiry, and ownership is checked last.
                if (bean.isLate == 1) {
                    Toast.makeText(MyApplication.instance, "已过期", Toast.LENGTH_LONG).show();
                } else if (bean.used == 1) {
                    Toast.makeText(MyApplication.instance, "已使用", Toast.LENGTH_LONG).show();
                } else if (bean.isCanUse == 0) {
                    Toast.makeText(MyApplication.instance, "您未获得这个优惠券", Toast.LENGTH_LONG).show();
                } else {
                    // Type 1 opens the recharge screen with the chosen ticket id, started from
                    // PersonCenterFragment with request code 4096 so the result goes there. When
                    // that fragment has no instance, nothing happens and this screen stays open.
                    if (MyDiscountTicketActivity.instance.activityType == 1) {
                        Intent intent = new Intent(MyApplication.instance, RechargeDllActivity.class);
                        intent.putExtra("selectTicektId", bean.id);
                        if (PersonCenterFragment.instance != null) {
                            PersonCenterFragment.instance.startActivityForResult(
                                    intent, 4096);
                            MyDiscountTicketActivity.instance.finish();
                        }
                    } else if (MyDiscountTicketActivity.instance.activityType == 2) {
                        // The threshold applies only when ticketType is not 0. For example, a
                        // selected price of 50 with threshold 100 and type 1 shows the toast; with
                        // type 0 the ticket is accepted.
                        if (MyDiscountTicketActivity.instance.selectedRechargePrice < bean.threshold && bean.ticketType != 0) {
                            Toast.makeText(MyApplication.instance, "充值花费至少为￥" + bean.threshold + "才能使用", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("selectTicektId", bean.id);
                            // Result code 256 with extra selectTicektId carries the chosen ticket
                            // back to whoever started the list activity.
                            MyDiscountTicketActivity.instance.setResult(256, intent);
                            MyDiscountTicketActivity.instance.finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }


    @Override
    protected void initView() {
        // The empty view starts in the loading state and disabled, so taps are ignored until it is
        // switched to the reload prompt.
        emptyView = contentView.findViewById(R.id.no_info);
        emptyView.setOnClickListener(this);
        emptyText = (TextView) contentView.findViewById(R.id.tv_noinfo);
        emptyText.setText("信息获取中 ...");
        emptyView.setEnabled(false);

        initAdapter();
        recyclerView = (RecyclerView) contentView.findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout7 = (SwipeRefreshLayout) contentView.findViewById(R.id.srl);
        // Pull-to-refresh is set up here but switched off again after the adapter is attached.
        setupRefresh(refreshLayout7);

        recyclerView.setAdapter(adapter);
        refreshLayout7.setEnabled(false);
    }

    @Override
    protected PlaceholderPresenter createModel() {
        return new PlaceholderPresenter(this);
    }

    @Override
    protected DiscountTicketPresenter2 createHelper() {
        return new DiscountTicketPresenter2(this);
    }

    public void requestTickets() {
        if (helper == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DiscountTicketPresenter2) helper).showEmptyView();
                }
            }, 300);
        } else {
            ((DiscountTicketPresenter2) helper).showEmptyView();
        }
    }

    public void reloadTickets() {
        if (helper == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DiscountTicketPresenter2) helper).showRetryView();
                }
            }, 300);
        } else {
            ((DiscountTicketPresenter2) helper).showRetryView();
        }
    }

    public void showLoading() {
        // Guards calls made before initView has found the views.
        if (emptyText != null) {
            emptyText.setText("信息获取中 ...");
            emptyView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_info:
                // Paging is reset on every tap, even when no reload follows.
                pageIndex2 = 1;
                isLoadingMore = false;
                if (MyDiscountTicketActivity.instance != null) {
                    if (loadStatus == 1) {
                        // A reload starts only when loadStatus is 1 and the text is exactly the
                        // reload prompt, so taps during loading do nothing.
                        if (emptyText.getText().toString().trim().equals("点击屏幕,重新加载")) {
                            MyDiscountTicketActivity.instance.loadData();
                        }
                    }
                }
                break;
        }
    }



}
