/*
 * Shows the reminder list for one order, taken from the "orderId" intent extra, and lets the user
 * page through it, retry, add a reminder or delete one. loadData builds a request for a page of
 * six items and hands it to the model presenter. The response comes back through showRemindList,
 * which fills or extends the adapter and switches the empty/retry view. A long press opens an
 * OrderItemDialog over the row, and its delete action sends the reminder id through the same
 * model. The firstLoad flag and the inherited loadMoreEnded and loadingMore flags decide when a
 * request is actually sent.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.AllNotifyPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.NotifyListBean;
import com.calvivio.kaidanbaodian.ui.adapter.NotifyListAdapter;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;
import com.calvivio.kaidanbaodian.utils.utilViews.OrderItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部提醒页面
 */

public class AllNotifyActivity extends BaseActivity<AllNotifyPresenter, com.calvivio.kaidanbaodian.presenter2.AllNotifyPresenter> implements View.OnClickListener {

    public TextView titleText;
    public TextView rightText;
    public View noInfoView;
    public TextView noInfoText;
    public RecyclerView notifyList;
    public NotifyListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    private boolean firstLoad = true;//解决刚开始加载数据时候不请求两次
    public LoadingDialog progressDialog;

    public View popupCover; //显示dialog的时候遮罩下方其他点击事件
    public View popupAnchorView;
    /**
     * Adapter position of the row last long-pressed; it is set together with popupAnchorView
     * before the dialog opens.
     */
    public int clickedPosition;
    public String orderId;


    @Override
    public int getLayoutId() {
        // orderId comes from the launching intent; a missing extra leaves it null, and that null
        // is put into every page request and passed on to AddNotifyActivity.
        orderId = getIntent().getStringExtra("orderId");
        return R.layout.activity_all_notify;
    }

    @Override
    protected AllNotifyPresenter createModel() {
        return new AllNotifyPresenter(this);
    }

    @Override
    protected com.calvivio.kaidanbaodian.presenter2.AllNotifyPresenter createHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.AllNotifyPresenter(this);
    }


    @Override
    protected void initView() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("正在提交");
        titleText = (TextView) findViewById(R.id.tv_public_title);
        titleText.setText("全部提醒");
        rightText = (TextView) findViewById(R.id.tv_public_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("添加提醒");
        noInfoView = findViewById(R.id.no_info);
        noInfoView.setOnClickListener(new View.OnClickListener() {// 点击重试
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);
        adapter = new NotifyListAdapter(R.layout.notify_list_item, null, this);
        // The list load animation is turned on only for devices not flagged as low-memory.
        if (!MyApplication.lowMemoryDevice) {
            adapter.openLoadAnimation(1);
        }
        // An 11dp strip in color_f5f3f3 is added to the adapter as a footer after the last item.
        View footerView = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenUtils.dpToPx(11.0);
        footerView.setBackgroundColor(getResources().getColor(R.color.color_f5f3f3));
        footerView.setLayoutParams(layoutParams);
        adapter.addFooterView(footerView);
        notifyList = (RecyclerView) findViewById(R.id.lv_notify_list);
        notifyList.setLayoutManager(new LinearLayoutManager(this));
        notifyList.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl);
        setupRefresh(swipeRefresh);
        swipeRefresh.setTag(adapter);
        popupCover = findViewById(R.id.popup_cover);
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        rightText.setOnClickListener(this);
        adapter.setLongPressListener(new NotifyListAdapter.ItemLongPressListener() {
            @Override
            public void onItemLongPress(final int position, float x, float y) {
                // getChildAt takes an index among the currently attached children, not an adapter
                // position, so the first visible position is subtracted: long-pressing position 7
                // while position 5 is at the top gives child index 2.
                int visibleIndex = position - ((LinearLayoutManager) notifyList.getLayoutManager()).findFirstVisibleItemPosition();
                // Items with delFlag 1 get no menu; the check reads the adapter data, so position
                // must be a data index.
                if (adapter.getData().get(position).delFlag == 1) {
                    return;
                }

                popupAnchorView = notifyList.getChildAt(visibleIndex);
                clickedPosition = position;
                OrderItemDialog orderItemDialog = new OrderItemDialog(AllNotifyActivity.this, x, y, popupCover);
                orderItemDialog.setListener(new OrderItemDialog.DialogActionListener() {
                    @Override
                    public void onDone() {
                        // The done action only shows the progress dialog and sends no request.
                        progressDialog.show();
                    }

                    @Override
                    public void onDelete() {
                        progressDialog.show();
                        HashMap<String, Object> map = new HashMap<>();
                        // The reminder id is sent as a string built by concatenation.
                        map.put("remindId", adapter.getData().get(position).id + "");
                        model.startRequest(map, "amaldar/updateRemindRecordByDe");
                    }
                });
                orderItemDialog.show();
            }
        });
    }

    @Override
    protected void loadData() {
        // Nothing is sent while loadMoreEnded is true. The first call that passes this check only
        // clears firstLoad. Every later call shows the loading view, sets loadMoreEnded so repeat
        // calls return early until it is cleared, and requests page pageIndex with six items for
        // this order.
        if (!loadMoreEnded) {
            if (firstLoad) {
                firstLoad = false;
            } else {
                helper.showLoading();
                loadMoreEnded = true;
                HashMap<String, Object> map = new HashMap<>();
                map.put("pageNumber", pageIndex + "");
                map.put("pageSize", "6");
                map.put("orderId", orderId);
                model.startRequest(map, "amaldar/selectRemindRecordList");
                firstLoad = false;
            }
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.tv_public_right:
                intent = new Intent(MyApplication.instance, AddNotifyActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen, for example from AddNotifyActivity, reloads the list, but only
        // once loadData has run at least once; before that firstLoad is still true and nothing
        // happens.
        if (!firstLoad) {
            loadData();
        }
    }

    // 提醒列表获取完成
    public void showRemindList(JSONObject data) {
        // A null response and a response without a "list" array are both treated as failure: the
        // empty view shows a retry text and is enabled, so tapping it calls loadData.
        if (data == null) {
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("请求失败 点击重试");
            noInfoView.setEnabled(true);
        } else {
            JSONArray jsonArray = data.optJSONArray("list");
            if (jsonArray == null) {
                noInfoView.setVisibility(View.VISIBLE);
                noInfoText.setText("请求失败 点击重试");
                noInfoView.setEnabled(true);
            } else {
                ArrayList<NotifyListBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<NotifyListBean>>() {
                }.getType());
                // An empty page clears the adapter and shows the no-data text only when it is page
                // 1 of a fresh load; during load-more it just ends paging. In both cases
                // loadingMore is reset and loadMoreEnd is signalled.
                if (list.size() == 0) {// 没有新数据
                    if (!loadingMore && pageIndex == 1) {
                        adapter.setNewData((List<NotifyListBean>) null);
                        noInfoView.setEnabled(true);
                        noInfoView.setVisibility(View.VISIBLE);
                        noInfoText.setText("没有提醒数据~");
                    }
                    loadingMore = false;
                    adapter.loadMoreEnd();
                } else {

                    helper.hideLoading();
                    // A load-more page is appended. A fresh page replaces the list, and load-more
                    // is disabled if the first page does not fill the screen.
                    if (loadingMore) {
                        loadingMore = false;
                        adapter.addData(list);
                    } else {
                        adapter.setNewData(list);
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                    adapter.loadMoreComplete();
                }
            }
        }
    }
}
