/*
 * Lists the user's point records under a header that shows total and today's points. loadData
 * posts to amaldar/getMyIntegralList, and onRecordsLoaded parses recordList with Gson into rows
 * and fills the header from the same response. The header is inflated in initHeader and added to
 * the adapter, so initAdapter must run before initHeader. isRefreshing and pageNumber decide
 * whether new rows are appended or replace the list and whether an empty result shows the empty
 * view. The rules link uses WebIntentFactory with request code 200, which
 * onRequestPermissionsResult handles.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.IntegralDetailPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.RewardIntegralListBean;
import com.calvivio.kaidanbaodian.presenter2.IntegralDetailModel;
import com.calvivio.kaidanbaodian.ui.adapter.RewardIntegralAdapter;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细
 */
public class IntegralDetailActivity extends BaseActivity
        implements View.OnClickListener {

    public View noInfoView;
    public TextView noInfoText;
    public TextView rightText;
    public RecyclerView recyclerView;
    public TextView totalIntegralText;
    public TextView todayIntegralText;
    /**
     * Created with no data in initAdapter; the header view is added to it before it is attached to
     * the recycler view.
     */
    public RewardIntegralAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * When true, the next non-empty result is appended with addData and the flag is reset; when
     * false, setNewData replaces all rows.
     */
    public boolean isRefreshing;
    /**
     * Starts at 1; with isRefreshing false, an empty result on page 1 shows the empty view.
     */
    public int pageNumber = 1;

    private void initAdapter() {
        adapter = new RewardIntegralAdapter(R.layout.integral_detail_item, null);
    }

    private void initHeader() {
        // Inflated with the application context and no parent; the two text views found here are
        // the ones onRecordsLoaded writes the totals into.
        View headView = View.inflate(MyApplication.instance, R.layout.integral_detail_list_head, null);
        totalIntegralText = headView.findViewById(R.id.tv_total_integral);
        todayIntegralText = headView.findViewById(R.id.tv_today_integral);
        adapter.addHeaderView(headView);
    }

    /**
     * Protected factory behind createModel; onRecordsLoaded and loadData rely on model being this
     * presenter type.
     */
    protected IntegralDetailPresenter createIntegralDetailPresenter() {
        return new IntegralDetailPresenter(this);
    }

    protected IntegralDetailModel createIntegralDetailModel() {
        return new IntegralDetailModel(this);
    }

    /**
     * A null object means the request failed; otherwise the outcome depends on recordList as
     * traced below.
     */
    public void onRecordsLoaded(JSONObject jsonObject) {
        if (jsonObject == null) {
            ((IntegralDetailModel) helper).showLoadFailed();
        } else {
            JSONArray array = jsonObject.optJSONArray("recordList");
            // A missing recordList gives null, mapped to "" so the check below sends it to the
            // failure view instead of parsing it.
            String str = array == null ? "" : array.toString();
            if (!str.equals("") && array != null) {
                ArrayList<RewardIntegralListBean> dataList = (ArrayList<RewardIntegralListBean>) gson.fromJson(str, new TypeToken<ArrayList<RewardIntegralListBean>>() {
                }.getType());
                int size = dataList.size();
                // An empty list shows the empty view only on page 1 when not refreshing; in any
                // other case nothing on screen changes, and a refresh that returns zero rows
                // leaves isRefreshing true.
                if (size == 0) {
                    if (!isRefreshing && pageNumber == 1) {//刷新不显示无数据界面
                        ((IntegralDetailModel) helper).showEmpty();
                    }
                } else {
                    if (isRefreshing) {
                        isRefreshing = false;
                        adapter.addData(dataList);
                    } else {
                        adapter.setNewData(dataList);
                    }
                    adapter.disableLoadMoreIfNotFullPage();
                    adapter.loadMoreComplete();
                    // Header totals are only updated when at least one record arrives, so an empty
                    // result keeps the previously shown numbers.
                    int totalIntegration = jsonObject.optInt("totalIntegration");
                    totalIntegralText.setText(totalIntegration + "");
                    int todayIntegration = jsonObject.optInt("nowIntegration");
                    todayIntegralText.setText(todayIntegration + "");
                    ((IntegralDetailModel) helper).hideLoading();
                }
            } else {
                ((IntegralDetailModel) helper).showLoadFailed();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ingtegra_detail;
    }

    @Override
    protected Object createModel() {
        return createIntegralDetailPresenter();
    }

    @Override
    protected Object createHelper() {
        return createIntegralDetailModel();
    }

    @Override
    protected void initData() {
        noInfoView.setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The loading view is shown only when the recycler view has no laid-out child views yet or
        // the no-info view is visible; a reload with rows on screen runs without it.
        if ((recyclerView.getChildCount() == 0) || (noInfoView.getVisibility() == View.VISIBLE)) {
            ((IntegralDetailModel) helper).showLoading();
        }
        ((IntegralDetailPresenter) model).startRequest(new HashMap<String, Object>(), "amaldar/getMyIntegralList");
    }

    @Override
    protected void initView() {
        noInfoView = findViewById(R.id.no_info);
        noInfoText = findViewById(R.id.tv_noinfo);
        ((TextView) findViewById(R.id.tv_public_title)).setText("积分明细");
        rightText = findViewById(R.id.tv_public_right);
        rightText.setText("积分规则");
        rightText.setVisibility(View.VISIBLE);
        // initAdapter must precede initHeader, which adds the header to the adapter it creates,
        // and both precede setAdapter.
        initAdapter();
        initHeader();
        recyclerView = findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.srl);
        setupRefresh(swipeRefreshLayout);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.no_info:
                // A retry resets to page 1 and non-refresh mode, so a successful reply replaces
                // the rows and an empty one shows the empty view.
                pageNumber = 1;
                isRefreshing = false;
                loadData();
                break;
            case R.id.img_public_left:
                finish();
                break;
            case R.id.tv_public_right:
                // Request code 200 here matches the only case onRequestPermissionsResult handles.
                WebIntentFactory.createWebIntent(this, "积分规则", "https://app.example/web/integration_rule/index.html",
                        200, "NORMAL_WEB_VIEW", true);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Both storage permissions are read directly rather than from grantResults, so the rules
        // page opens only when read and write are both granted at that moment.
        boolean readAllow = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writeAllow = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case 200:
                if (readAllow && writeAllow) {
                    //用户同意使用
                    Intent pyInstrue = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "https://app.example/web/integration_rule/index.html");
                    bundle.putString("webTitle", "积分规则");
                    pyInstrue.putExtras(bundle);
                    startActivity(pyInstrue);
                }
                break;
        }
    }

}
