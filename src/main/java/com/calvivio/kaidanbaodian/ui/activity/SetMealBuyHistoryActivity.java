/*
 * Shows set-meal purchase records in a refreshable list, with an empty state and a retry state.
 * loadData shows the helper's loading indicator and asks the model presenter for the records.
 * onHistoryLoaded turns the response's list array into beans, then replaces or appends the adapter
 * data according to the base class's paging flags. The empty-state view doubles as a retry button,
 * and the title bar's back icon closes the screen.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.SetMealBuyHistoryPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.SetMealBuyHistoryListBean;
import com.calvivio.kaidanbaodian.ui.adapter.SetMealBuyHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 套餐购买记录统计界面
 */
public class SetMealBuyHistoryActivity extends BaseActivity implements View.OnClickListener {
    public View noInfoView;
    public TextView noInfoText;
    private RecyclerView recyclerView;
    public SetMealBuyHistoryAdapter historyAdapter;
    public SwipeRefreshLayout refreshLayout;

    protected SetMealBuyHistoryPresenter createHistoryPresenter() {
        return new SetMealBuyHistoryPresenter(this);
    }

    /**
     * 处理套餐购买记录列表请求结果
     */
    public void onHistoryLoaded(JSONObject historyDetail) {
        // A null response and a missing list array both show the retry text and enable the empty
        // view, so a tap calls loadData again.
        if (historyDetail == null) {
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("请求失败 点击重试");
            noInfoView.setEnabled(true);
            return;
        }

        JSONArray jsonArray = historyDetail.optJSONArray("list");
        if (jsonArray == null) {
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("请求失败 点击重试");
            noInfoView.setEnabled(true);
            return;
        }

        ArrayList<SetMealBuyHistoryListBean> historyList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<SetMealBuyHistoryListBean>>() {
        }.getType());
        // Only the first page shows the no-records text; an empty later page just ends load-more,
        // and that branch leaves the loading indicator alone.
        if (historyList.size() == 0) {
            if (pageIndex == 1) {
                historyAdapter.setNewData((List) null);
                noInfoView.setEnabled(true);
                noInfoView.setVisibility(View.VISIBLE);
                noInfoText.setText("没有套餐购买记录~");
            }
            loadingMore = false;
            historyAdapter.loadMoreEnd();
        } else {
            ((com.calvivio.kaidanbaodian.presenter2.SetMealBuyHistoryPresenter) helper).hideLoading();
            // The helper's loading indicator is hidden just above, only on this branch where
            // records arrived. Load-more appends the records; otherwise they replace the list and
            // load-more stops when the page is not full.
            if (loadingMore) {
                loadingMore = false;
                historyAdapter.addData(historyList);
            } else {
                historyAdapter.setNewData(historyList);
                historyAdapter.disableLoadMoreIfNotFullPage();
            }
            historyAdapter.loadMoreComplete();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_meal_buy_history;
    }

    @Override
    protected Object createModel() {
        return createHistoryPresenter();
    }

    @Override
    protected Object createHelper() {
        return createHistoryController();
    }

    @Override
    protected void loadData() {
        // Skips the request once load-more has ended; unlike the search screen, this method does
        // not set that flag itself.
        if (loadMoreEnded) {
            return;
        }

        ((com.calvivio.kaidanbaodian.presenter2.SetMealBuyHistoryPresenter) helper).showLoading();
        // The request map stays empty, so no page number or page size is sent with it.
        HashMap<String, Object> map = new HashMap<>();
        ((SetMealBuyHistoryPresenter) model).startRequest(map, "amaldar/getTaocanRecords");
    }

    protected com.calvivio.kaidanbaodian.presenter2.SetMealBuyHistoryPresenter createHistoryController() {
        return new com.calvivio.kaidanbaodian.presenter2.SetMealBuyHistoryPresenter(this);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_public_title);
        title.setText("购买套餐记录");
        recyclerView = (RecyclerView) findViewById(R.id.lv_set_meal_history_list);
        noInfoView = findViewById(R.id.no_info);
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);
        // Tapping the empty or retry view sends the request again.
        noInfoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        historyAdapter = new SetMealBuyHistoryAdapter(R.layout.item_set_meal_buy_history_ac, null, this);
        // openLoadAnimation(1) is applied only when the device is not flagged as low-memory.
        if (!MyApplication.lowMemoryDevice) {
            historyAdapter.openLoadAnimation(1);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        setupRefresh(refreshLayout);
        refreshLayout.setTag(historyAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
    }
}
