/*
 * Shows the wallet screen: a header with the balance, a recharge entry and a collapsible five-way
 * transaction filter, above a paged transaction list. loadData asks MyWalletPresenter for one
 * 20-item page of the current requestType. onWalletDataReceived turns a result's "records" array
 * into list rows, either replacing the list or appending to it depending on loadingMore. Filter
 * taps pass an index and a new selected state to WalletPresenter.selectTab, and the confirm button
 * resets pageIndex to 1, reloads and toggles the panel. initView must run before initData, because
 * initData registers listeners on header views that initView creates.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.MyWalletPresenter;
import com.calvivio.kaidanbaodian.presenter2.WalletPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.MoneyListBean;
import com.calvivio.kaidanbaodian.bean.MoneyListSelectBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.adapter.MoneyListAdapter;
import com.calvivio.kaidanbaodian.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements  View.OnClickListener {

    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallt;
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    /**
     * Request code for the recharge screen; onActivityResult compares against it to decide when to
     * reload the wallet.
     */
    public static int rechargeRequestCode = 100;
        @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        headView.findViewById(R.id.rl_filter_click).setOnClickListener(this);
        headView.findViewById(R.id.next_text).setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        getOrderLayout.setOnClickListener(this);
        dropOrderLayout.setOnClickListener(this);
        plantRewardLayout.setOnClickListener(this);
        headView.findViewById(R.id.rl_re_set).setOnClickListener(this);
        headView.findViewById(R.id.rl_request).setOnClickListener(this);
        walletListener = ((MyWalletPresenter) model).createTouchListener();

    }

    @Override
    protected void loadData() {
        if (loadMoreEnded) {
            return;
        }
        // A first-page load resets the presenter's totalHeight to 0 for the fresh list.
        if (pageIndex == 1) {
            ((MyWalletPresenter) model).totalHeight = 0;
        }

        ((WalletPresenter) helper).showLoading();
        // Query for one page: the page number as a string, a fixed page size of 20 and the current
        // filter type, where an empty requestType matches the "all" filter entry.
        HashMap kv = new HashMap<>();
        kv.put("pageNumber", "" + pageIndex);
        kv.put("pageSize", "20");
        kv.put("type", requestType);
        ((MyWalletPresenter) model).startRequest(kv, "amaldar/getTransactionList");
    }

    /**
     * Flips filterExpanded and animates both the arrow icon and the panel height over 200 ms:
     * collapsing rotates the icon from 270 to 90 degrees and shrinks fixHeightLayout from
     * headHeight to 0, and expanding does the reverse.
     */
    public void toggleFilterPanel() {
        System.gc();
        if (filterExpanded) { //展开状态，需要缩起
            filterExpanded = !filterExpanded;
            ObjectAnimator oa = ObjectAnimator.ofFloat(filterIconLayout, "rotation", 270, 90);
            oa.setDuration(200);
            oa.start();
            AnimationUtil.animateHeight(headHeight, 0, 200, fixHeightLayout, new RelativeLayout(this));
        } else { //需要展开
            filterExpanded = !filterExpanded;
            ObjectAnimator oa = ObjectAnimator.ofFloat(filterIconLayout, "rotation", 90, 270);
            oa.setDuration(200);
            oa.start();
            AnimationUtil.animateHeight(0, headHeight, 200, fixHeightLayout, new RelativeLayout(this));
        }
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_public_title);
        moneyDetailList = (RecyclerView) findViewById(R.id.lv_money_detail_list);
        noInfoView = findViewById(R.id.no_info);
        ImageView img = (ImageView) findViewById(R.id.iv_loading_img);
        img.setImageResource(R.mipmap.my_wallet_loading);
        // The empty or failed-list view retries loadData with the current page and filter when
        // tapped.
        noInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);
        adapter = new MoneyListAdapter(R.layout.item_my_walle_ac, null, this);
        adapter.setOnLoadMoreListener(new ActivityLoadMoreListener(), moneyDetailList);
        // The adapter's item load animation is turned on only when the device is not flagged as
        // low on memory.
        if (!MyApplication.lowMemoryDevice) {
            adapter.openLoadAnimation(1);
        }
        // createHeadView sets titleText's text, so titleText must be looked up first, as done
        // above.
        headView = this.createHeadView();
        adapter.addHeaderView(headView);

        layoutManager = new LinearLayoutManager(this);
        moneyDetailList.setLayoutManager(layoutManager);
        moneyDetailList.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        setupRefresh(refreshLayout);
        refreshLayout.setTag(adapter);

        // Measuring with 0 specs (unspecified) gives the panel's natural height, which is saved in
        // headHeight as the target for expanding. The height is then forced to 0 so the panel
        // starts collapsed, and filterExpanded is set false to match.
        fixHeightLayout.measure(0, 0);
        headHeight = fixHeightLayout.getMeasuredHeight();

        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) fixHeightLayout.getLayoutParams());
        params.height = 0;
        fixHeightLayout.setLayoutParams(params);
        filterExpanded = false;
    }

    @Override
    protected Object createHelper() {
        return buildHelper();
    }

    protected WalletPresenter buildHelper() {
        return new WalletPresenter(this);
    }

    /**
     * True means the filter panel is open; initView sets it false once the panel has been
     * collapsed to zero height.
     */
    private boolean filterExpanded = true;

    public View noInfoView;
    public TextView noInfoText;
    public MoneyListAdapter adapter;
    public RecyclerView moneyDetailList;
    public TextView titleText;
    public TextView moneyText;
    public RelativeLayout filterIconLayout;
    public RelativeLayout listTitleLayout;
    public LinearLayout fixHeightLayout;
    private int headHeight;
    public ImageView nextTextAnimImage;
    public LinearLayoutManager layoutManager;
    public MyWalletPresenter.BottomPullListener walletListener;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Transaction type sent with each list request; the empty default matches the "all" filter
     * entry.
     */
    public String requestType = "";

    private View headView;
    /**
     * Inflates the header and builds the filter model: five MoneyListSelectBean entries, all
     * selected, whose requestType is the value sent as type. Five TextViews are added in the same
     * order, so index i in filterItems and filterTexts refers to the same tab.
     */
    private View createHeadView() {
        titleText.setText("我的钱包");
        View headView = View.inflate(MyApplication.instance, R.layout.my_money_ac_head_view, null);
        moneyText = (TextView) headView.findViewById(R.id.tv_money);
        nextTextAnimImage = (ImageView) headView.findViewById(R.id.next_text_anim);

        filterIconLayout = (RelativeLayout) headView.findViewById(R.id.rl_filter_icon);

        fixHeightLayout = (LinearLayout) headView.findViewById(R.id.ll_fix_height_layout);

        filterItems.clear();
        for (int i = 0; i < 5; i++) { //数据类型 0全部 1充值 2抢单 3退单 4平台
            MoneyListSelectBean mb = new MoneyListSelectBean();
            mb.positionIndex = i;
            mb.isSelect = true;
            switch (i) {
                case 0:
                    mb.requestType = "";
                    break;
                case 1:
                    mb.requestType = "充值";
                    break;
                case 2:
                    mb.requestType = "抢单";
                    break;
                case 3:
                    mb.requestType = "退单";
                    break;
                case 4:
                    mb.requestType = "平台奖励";
                    break;
            }
            filterItems.add(mb);
        }
        filterTexts.clear();
        selectAllLayout = (RelativeLayout) headView.findViewById(R.id.rl_select_all);
       filterTexts.add((TextView) headView.findViewById(R.id.tv_select_all));
       rechargeLayout = (RelativeLayout) headView.findViewById(R.id.rl_recharge_money);
        filterTexts.add((TextView) headView.findViewById(R.id.tv_recharge_money));
        getOrderLayout = (RelativeLayout) headView.findViewById(R.id.rl_get_order);
        filterTexts.add((TextView) headView.findViewById(R.id.tv_get_order));
       dropOrderLayout = (RelativeLayout) headView.findViewById(R.id.rl_drop_order);
        filterTexts.add((TextView) headView.findViewById(R.id.tv_drop_order));
      plantRewardLayout = (RelativeLayout) headView.findViewById(R.id.rl_plant_reward);
        filterTexts.add((TextView) headView.findViewById(R.id.tv_plant_reward));

        ((WalletPresenter) helper).selectTab(0, true);

        listTitleLayout = (RelativeLayout) headView.findViewById(R.id.my_wallet_list_title);
        return headView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.rl_filter_click:
                toggleFilterPanel();
                break;
            // Each filter tab passes the opposite of its current isSelect, so a tap toggles it;
            // for example, tapping recharge while filterItems.get(1).isSelect is true calls
            // selectTab(1, false).
            case R.id.rl_select_all:
                ((WalletPresenter) helper).selectTab(0, !filterItems.get(0).isSelect);
                break;
            case R.id.rl_recharge_money:
                ((WalletPresenter) helper).selectTab(1, !filterItems.get(1).isSelect);
                break;
            case R.id.rl_get_order:
                ((WalletPresenter) helper).selectTab(2, !filterItems.get(2).isSelect);
                break;
            case R.id.rl_drop_order:
                ((WalletPresenter) helper).selectTab(3, !filterItems.get(3).isSelect);
                break;
            case R.id.rl_plant_reward:
                ((WalletPresenter) helper).selectTab(4, !filterItems.get(4).isSelect);
                break;
            // Reset deselects the "all" entry through the same selectTab path.
            case R.id.rl_re_set:
                ((WalletPresenter) helper).selectTab(0, false);
                break;
            case R.id.rl_request:
                if (loadingMore) { //当加载更多流程正在进行时，不受理其他的筛选请求
                    return;
                }
                // A confirmed filter restarts paging from page 1 before loading; the panel is then
                // toggled, which closes it when it was open.
                pageIndex = 1;
                loadData();
                toggleFilterPanel();
                break;
            case R.id.next_text:
                // Started for a result so that returning from recharge can trigger a reload in
                // onActivityResult.
                startActivityForResult(new Intent(this, RechargeDllActivity.class), rechargeRequestCode);
                break;
        }
    }

    /**
     * Handles a list response. A null result, or one without a "records" array, shows the retry
     * view and leaves the list as it is. With records, the balance text is refreshed from UserData
     * and the rows are parsed with gson.
     */
    public void onWalletDataReceived(JSONObject jsonResult) {
        if (jsonResult == null) { //加载数据有误
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("请求失败 点击重试");
            noInfoView.setEnabled(true);
            return;
        }
        JSONArray moneyDetails = jsonResult.optJSONArray("records");
        if (moneyDetails == null) {
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("请求失败 点击重试");
            noInfoView.setEnabled(true);
        } else {
            // Starts the pulsing animation on next_text_anim; repeated responses don't restart it,
            // because setLoadingAnimating only builds animators when none exist.
            setLoadingAnimating(nextTextAnimImage, true);
            UserData userData = UserData.getInstance();
            moneyText.setText(userData.getBlance());

            ArrayList<MoneyListBean> arrayList = gson.fromJson(moneyDetails.toString(), new TypeToken<ArrayList<MoneyListBean>>() {
            }.getType());
            // An empty page on a fresh, non-load-more request clears the list and switches the
            // title background. In every empty case, load-more is marked ended; for example, page
            // 3 returning no records stops further paging.
            if (arrayList.size() == 0) { //无数据时
                if (!loadingMore && pageIndex == 1) {
                    adapter.setNewData((List) null);
                    listTitleLayout.setBackgroundResource(R.drawable.shape_ffffff_null_7);
                }
                loadingMore = false;
                adapter.loadMoreEnd();
            } else {//有数据时
                ((WalletPresenter) helper).hideLoading();
                // A load-more response appends its rows. A fresh load replaces the rows and
                // disables load-more when they don't fill the screen, for example a page-1 result
                // of 5 rows.
                if (loadingMore) { //刷新或者是加载更多
                    loadingMore = false;
                    adapter.addData(arrayList);
                } else {
                    adapter.setNewData(arrayList);
                    adapter.disableLoadMoreIfNotFullPage();
                }
                adapter.loadMoreComplete();
                listTitleLayout.setBackgroundResource(R.drawable.shape_ffffff_null_top10);
            }
        }
    }

    /**
     * Filter state per tab, indexed 0 all, 1 recharge, 2 grab order, 3 refund, 4 platform reward;
     * filterTexts holds the matching tab labels at the same indexes.
     */
    public ArrayList<MoneyListSelectBean> filterItems = new ArrayList<>();
    public ArrayList<TextView> filterTexts = new ArrayList<>();
    private RelativeLayout selectAllLayout, rechargeLayout, getOrderLayout, dropOrderLayout, plantRewardLayout;

    protected MyWalletPresenter createPresenter() {
        return new MyWalletPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when recharge returned data and no load-more is running, so an
        // append in progress is not mixed into a fresh list.
        if (requestCode == rechargeRequestCode) {
            if (data != null) {
                if (!loadingMore) {
                    pageIndex = 1;
                    loadData();
                }
            }
        }
    }

    /**
     * 设置加载动画
     */
    private void setLoadingAnimating(View animView, boolean start) {
        if (start) {
            if (scaleXAnimator == null) {
                scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, 2f).setDuration(1000);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleXAnimator.start();
                scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, 2f).setDuration(1000);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.start();
                alphaAnimator = ObjectAnimator.ofFloat(animView, "alpha", 1f, 0.1f).setDuration(1000);
                alphaAnimator.setRepeatCount(-1);
                alphaAnimator.start();
            }
        } else {
            if (scaleXAnimator != null) {
                scaleXAnimator.cancel();
                scaleXAnimator = null;
            }
            if (scaleYAnimator != null) {
                scaleYAnimator.cancel();
                scaleYAnimator = null;
            }
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the endless animators before the activity is destroyed, since infinite animators
        // keep running until cancelled.
        setLoadingAnimating(nextTextAnimImage, false);
        super.onDestroy();
    }
}
