/*
 * Shows the order-grabbing list: OrderListPresenter (the model) fetches pages and calls back
 * onData, and DiscountOrderPresenter (the helper) slides the back-to-top button and hides the
 * loading view. loadData first restores the city label, then checks the account status; only for
 * statuses other than 0, 1, 3 and 4, and only while loading is false, does it ask the presenter
 * for orders. onData drops deleted records, advances the presenter's offset by the fetched count,
 * and either replaces or appends the adapter's rows. The city picker (911), the filter screen
 * (4096) and the grab screen (300) report back through onActivityResult, and a scroll listener
 * shows or hides the up button.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter.OrderListPresenter;
import com.calvivio.kaidanbaodian.presenter2.DiscountOrderPresenter;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.OrderListFilterBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.HomePresenter;
import com.calvivio.kaidanbaodian.ui.activity.FilterOrderOneSelfActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.adapter.OrderAdapter;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 抢单模块
 */
public class FindOrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onActivityCreated by casting getActivity() to MainActivity, so it is null until that
     * call runs.
     */
    public MainActivity mainActivity;

    public TextView cityText;
    public RelativeLayout cityLayout;
    public View statusBarFix;
    public View noInfoView;
    public TextView noInfoText;
    public TextView actionButton;
    public RelativeLayout filterLayout;
    public ImageButton upButton;
    /**
     * Live layout params of upButton; its bottomMargin sign is read as the button's state:
     * positive means shown (animated to 27dp), negative means hidden (animated to -55dp).
     */
    public ViewGroup.MarginLayoutParams upButtonParams;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    /**
     * Set to true by the first onData response.
     */
    public boolean loaded = false;

    /**
     * Touch listener taken from OrderListPresenter in initData; null before that call.
     */
    public OrderListPresenter.PullUpTouchListener pageInfo;
    /**
     * Current filter, loaded lazily in loadData and reloaded when the filter screen returns with
     * request code 4096.
     */
    public OrderListFilterBean filterBean;
    private Gson gson = new Gson();

    // 分页
    public int pageSize = 6;

    public boolean pendingLoad = true;
    /**
     * Scrolling must add up to more than 20dp, in pixels, before the up button's state is
     * reconsidered.
     */
    private int scrollThreshold =  ScreenUtils.dpToPx(20.0);
    /**
     * Running sum of dy since the last trigger; it is reset to 0 on every trigger, whether or not
     * an animation starts.
     */
    private int scrollDistance = 0;
    /**
     * While true, loadData skips the fetch branch.
     */
    public boolean loading = false;

    @Override
    protected Object createModel() {
        // The rest of the class casts model to OrderListPresenter, so this must return that type.
        return createOrderPresenter();
    }

    @Override
    protected Object createHelper() {
        // The rest of the class casts helper to DiscountOrderPresenter, so this must return that
        // type.
        return createBatterPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_find_batter_order_list;
    }

    @Override
    protected void initView() {
        statusBarFix = (View) contentView.findViewById(R.id.header_status_bar_fix);
        // The spacer's height is set to the status bar height so the header content starts below
        // the status bar.
        ViewGroup.LayoutParams layoutParams = statusBarFix.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight();
        statusBarFix.setLayoutParams(layoutParams);

        noInfoView = contentView.findViewById(R.id.no_info);
        noInfoText = (TextView) contentView.findViewById(R.id.tv_noinfo);
        actionButton = (TextView) contentView.findViewById(R.id.tv_home_page_btn);
        noInfoText.setText("信息获取中 ...");

        cityLayout = (RelativeLayout) contentView.findViewById(R.id.rl_find_order_page_city);
        cityText = (TextView) contentView.findViewById(R.id.tv_find_order_page_city);
        cityText.getPaint().setFakeBoldText(true);

        filterLayout = (RelativeLayout)contentView.findViewById(R.id.rl_find_batter_order_list_filter);
        upButton = (ImageButton) contentView.findViewById(R.id.img_fghomeorder_up);
        // The cast requires the button's parent to supply margin params; keeping the reference
        // lets the click and scroll code read bottomMargin directly.
        upButtonParams = (ViewGroup.MarginLayoutParams) upButton.getLayoutParams();

        // setup recyclerView
        adapter = new OrderAdapter(R.layout.itemview_fg_orderfg_item, null, this);
        adapter.setOnLoadMoreListener(new FragmentLoadMoreListener());

        // The alpha load animation is skipped on low-memory devices.
        if (!MyApplication.lowMemoryDevice) {
            this.adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        }
        // Load-more is asked for when pageSize (6) items remain before the end of the list.
        adapter.setPreLoadNumber(pageSize);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl);
        // 设置刷新栏目
        setupRefresh(refreshLayout);
        refreshLayout.setTag(adapter);
    }

    @Override
    protected void initData() {
        noInfoView.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        // model already exists here, so the presenter's touch listener can be taken from it.
        pageInfo = ((OrderListPresenter) model).createTouchListener();
        recyclerView.addOnScrollListener(new onScroll());
    }

    @Override
    public void loadData() {
        // The label is only restored while it still shows the placeholder, so a city set by the
        // picker result (911) is kept.
        if (cityText.getText().toString().trim().equals("选择城市")) {
            // Reads the same "cities" key that is passed as cities_save_tag to ChooseCityActivity;
            // an empty string means nothing is saved, and parsing is skipped.
            String json = SharedPrefsUtils.getString2(MyApplication.instance, "selected_cities", "cities");
            ArrayList<String> selectedCities = new ArrayList<>();
            if (!json.equals("")) {
                selectedCities = gson.fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
            }
            // With no saved cities, a non-empty MyApplication.sessionId becomes the single entry.
            // For example, no saved list and sessionId "X" gives the label "X".
            if (selectedCities.size() == 0 && MyApplication.sessionId != null && !MyApplication.sessionId.equals("")) {
                selectedCities.add(MyApplication.sessionId);
            }
            if (selectedCities.size() > 0) {
                cityText.setText(selectedCities.get(0));
            } else {
                cityText.setText("选择城市");
            }
        }

        // Each branch parses the leading integer of status. Values 0, 1, 3 and 4 clear the list
        // and show a message without fetching; any other value, 2 included, reaches the fetch
        // branch.
        if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 0) {
            adapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("未认证");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText("去认证");
            // Disabling the empty view stops taps on it from calling loadData again; only the
            // status-2 empty result in onData enables it.
            noInfoView.setEnabled(false);
        } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 1) {
            adapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("您上传的资料信息正在审核中\n请耐心等待");
            actionButton.setVisibility(View.INVISIBLE);
            noInfoView.setEnabled(false);
        } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 3) {
            adapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("认证审核失败");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText("重新认证");
            noInfoView.setEnabled(false);
        } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 4) {
            adapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("账户已被冻结 请联系客服");
            actionButton.setVisibility(View.INVISIBLE);
            noInfoView.setEnabled(false);
        } else if (!this.loading) {
            // pageIndex 1 marks a reload from the top. The presenter's offset goes back to 0
            // because onData adds each fetched count to it.
            if (pageIndex == 1) {
                ((OrderListPresenter) this.model).pageIndex = 0;
                // If the up button is shown, it is hidden after a 200 ms delay.
                if (upButtonParams.bottomMargin > 0) {
                    DiscountOrderPresenter presenter = (DiscountOrderPresenter) helper;
                    if (!presenter.animating) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // Both conditions are checked again inside the runnable because
                                // they can change during the 200 ms wait. Setting animating before
                                // the call keeps the scroll listener from starting a second
                                // animation.
                                if (FindOrderFragment.this.upButtonParams.bottomMargin > 0) {
                                    DiscountOrderPresenter p = (DiscountOrderPresenter) FindOrderFragment.this.helper;
                                    if (!p.animating) {
                                        p.animating = true;
                                        ((DiscountOrderPresenter)FindOrderFragment.this.helper).animateBottomMargin(ScreenUtils.dpToPx(27.0), -ScreenUtils.dpToPx(55.0));
                                    }
                                }
                            }
                        }, 200);
                    }
                }
            }
            if (filterBean == null) {
                // The filter is read through OrderListFilterBean.getData(true) only when none is
                // held yet.
                filterBean = OrderListFilterBean.getData(true);
            }
            ((OrderListPresenter) model).loadOrders();
        }

    }

    protected OrderListPresenter createOrderPresenter() {
        return new OrderListPresenter(this);
    }

    protected DiscountOrderPresenter createBatterPresenter() {
        return new DiscountOrderPresenter(this);
    }

    @Override
    public void onData(JSONObject data) {
        this.loaded = true;

        if (this.gson == null) {
            this.gson = new Gson();
        }
        // Parses the response's "records" array into OrderBean objects.
        ArrayList<OrderBean> orders = this.gson.fromJson(data.optJSONArray("records").toString(), new TypeToken<ArrayList<OrderBean>>() {
        }.getType());
        int fetched = orders.size();

        // Records whose isDelete is "1" are removed in place, and i-- makes the element shifted
        // into slot i get checked next. For [a(deleted), b(deleted), c]: i=0 removes a, i returns
        // to 0 and removes b, then c is kept.
        for (int i=0; i<orders.size(); i++) {
            if (orders.get(i).getIsDelete().equals("1")) {
                orders.remove(i);
                i--;
            }
        }

        // The offset and the end-of-list check use the count fetched before filtering. A page of 6
        // with one deleted record still counts as 6, which is not below pageSize.
        if (orders.size() == 0) {
            // The empty state is only shown for the first page; on later pages the existing rows
            // stay.
            if (pageIndex == 1) {
                this.adapter.setNewData((List) null);
                noInfoView.setVisibility(View.VISIBLE);
                // This repeats loadData's status messages and adds status 2, which means no orders
                // match the current options.
                if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 0) {
                    noInfoText.setText("未认证");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("去认证");
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 1) {
                    noInfoText.setText("您上传的资料信息正在审核中\n请耐心等待");
                    actionButton.setVisibility(View.INVISIBLE);
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 3) {
                    noInfoText.setText("认证审核失败");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("重新认证");
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 4) {
                    noInfoText.setText("账户已被冻结 请联系客服");
                    actionButton.setVisibility(View.INVISIBLE);
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 2) {
                    noInfoText.setText("当前选项没有单子~");
                    actionButton.setVisibility(View.INVISIBLE);
                    // Enabling the empty view lets a tap reach onClick's no_info case, which calls
                    // loadData.
                    noInfoView.setEnabled(true);
                }
            }
            // An empty result always ends loading-more and makes the same adapter call as any
            // page of that fetched count.
            loadingMore = false;
            ((OrderListPresenter) this.model).pageIndex += fetched;
            if (fetched < pageSize) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            ((DiscountOrderPresenter)helper).hideLoading();
            // The offset advances by the number of records fetched. A page of fewer than pageSize (6)
            // records takes adapter.loadMoreEnd(), and a full page takes adapter.loadMoreComplete(). For
            // example, 4 records gives loadMoreEnd() and 6 gives loadMoreComplete().
            if (loadingMore) {
                // Rows are appended while a load-more is in progress.
                loadingMore = false;
                ((OrderListPresenter) this.model).pageIndex += fetched;
                adapter.addData(orders);
                if (fetched < pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                ((OrderListPresenter) this.model).pageIndex += fetched;
                // Otherwise the page replaces all rows, as after a reload from the top.
                adapter.setNewData(orders);

                adapter.notifyDataSetChanged();
                if (fetched < pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A return is ignored unless both the intent and its extras are present.
        if (result != null) {
            Bundle data = result.getExtras();
            if (data != null) {
                switch(requestCode) {
                    case 300:  // 抢单返回
                        Boolean isGetOrder = result.getBooleanExtra("isGetOrder", false);
                        if (isGetOrder) {
                            // The row index defaults to 0 when the extra is absent, and
                            // markOrderGrabbed updates that row.
                            int position = result.getIntExtra("position", 0);
                            OrderListPresenter orderPresenter = (OrderListPresenter)this.model;
                            orderPresenter.markOrderGrabbed(position);
                        }
                        break;
                    case 911:  // 选择多城市返回
                        // The chosen cities are written into the home fragment as well, so both
                        // screens show the same first city. Without a live MainActivity and home
                        // fragment, this case does nothing.
                        if (MainActivity.instance != null && MainActivity.instance.homeFragment != null) {
                            MainActivity.instance.homeFragment.cities = (ArrayList<String>) data.getSerializable("cities");
                            // The same sessionId fallback as in loadData applies when the list
                            // comes back empty.
                            if (MainActivity.instance.homeFragment.cities.size() == 0 && MyApplication.sessionId != null && !MyApplication.sessionId.equals("")) {
                                MainActivity.instance.homeFragment.cities.add(MyApplication.sessionId);
                            }
                            if (MainActivity.instance.homeFragment.cities.size() == 0) {
                                MainActivity.instance.homeFragment.tvCity.setText("选择城市");
                                cityText.setText("选择城市");
                            } else {
                                MainActivity.instance.homeFragment.tvCity.setText(MainActivity.instance.homeFragment.cities.get(0));
                                cityText.setText(MainActivity.instance.homeFragment.cities.get(0));
                                // On low-memory devices the presenter shows its loading state and
                                // the home order fragments are reset.
                                if (MyApplication.lowMemoryDevice) {
                                    OrderListPresenter presenter = (OrderListPresenter)this.model;
                                    presenter.showLoadingState();
                                    if (MainActivity.instance != null && MainActivity.instance.homeFragment != null
                                            && MainActivity.instance.homeFragment.model != null) {
                                        ((HomePresenter)MainActivity.instance.homeFragment.model).resetOrderFragments();
                                    }
                                }
                            }
                            MainActivity.hasPendingCoupon = true;
                            // The city is shared with the home order pages, so they are marked too.
                            MainActivity.hasPendingOrder = true;
                        }

                        break;
                    case 4096:  // 派单筛选返回
                        // The filter is read back through OrderListFilterBean instead of from the
                        // intent extras.
                        this.filterBean = OrderListFilterBean.getData(true);
                        if (MyApplication.lowMemoryDevice) {
                            OrderListPresenter presenter = (OrderListPresenter)this.model;
                            presenter.showLoadingState();
                        }
                        MainActivity.hasPendingCoupon = true;
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host activity is MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fghomeorder_up:
                recyclerView.scrollToPosition(0);
                // While a load-more is running or the list has ended, a tap only scrolls to the
                // top and hides the button. Otherwise it reloads from the top by setting pageIndex
                // to 1.
                if (loadingMore || loadMoreEnded) {
                    if (upButtonParams.bottomMargin > 0) {
                        DiscountOrderPresenter presenter = (DiscountOrderPresenter) helper;
                        if (!presenter.animating) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (FindOrderFragment.this.upButtonParams.bottomMargin > 0) {
                                        DiscountOrderPresenter p = (DiscountOrderPresenter) FindOrderFragment.this.helper;
                                        if (!p.animating) {
                                            p.animating = true;
                                            ((DiscountOrderPresenter)FindOrderFragment.this.helper).animateBottomMargin(ScreenUtils.dpToPx(27.0), -ScreenUtils.dpToPx(55.0));
                                        }
                                    }
                                }
                            }, 200);
                        }
                    }
                } else {
                    pageIndex = 1;
                    loadData();
                }
                break;
            case R.id.no_info:
                loadData();
                break;
            case R.id.rl_find_order_page_city:
                // Opens the multi-city picker; its result comes back with request code 911.
                Intent intent = new Intent(getContext(), ChooseCityActivity.class);
                intent.putExtra("isSelectCities", true);
                intent.putExtra("CityName", MyApplication.sessionId);
                intent.putExtra("cities_save_tag", "cities");
                startActivityForResult(intent, 911);
                break;
            case R.id.rl_find_batter_order_list_filter:
                // Opens the filter screen; its result comes back with request code 4096.
                Intent filterIntent = new Intent(MyApplication.instance, FilterOrderOneSelfActivity.class);
                filterIntent.putExtra("isFindOrderListFilter", true);
                startActivityForResult(filterIntent, 4096);
                break;
            case R.id.tv_home_page_btn:
                // Passes only for statuses other than 2, 1 and 4, which includes 0 and 3, the
                // statuses where loadData makes this button visible.
                if(NumberUtils.parseLeadingInt(UserData.getInstance().status) != 2 && NumberUtils.parseLeadingInt(UserData.getInstance().status) != 1 && NumberUtils.parseLeadingInt(UserData.getInstance().status) != 4){
                    // 去认证  跳到我的界面
                    startActivity(new Intent(MyApplication.instance, IdentifyNewActivity.class));
                    // After 300 ms the main pager switches to tab index 3, if the main activity
                    // and its pager still exist.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (MainActivity.instance != null && MainActivity.instance.viewPager != null) {
                                MainActivity.instance.viewPager.setCurrentItem(3);
                            }
                        }
                    }, 300L);
                }
                break;
        }
    }


    class onScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollDistance += dy;
            // For example, three scroll events of 8dp each sum to 24dp, which is over 20, so the
            // third event triggers.
            if (Math.abs(scrollDistance) > scrollThreshold) {
                scrollDistance = 0;
                // 开始上下滚动
                if (dy > 0 && upButtonParams.bottomMargin < 0) {
                    DiscountOrderPresenter presenter = (DiscountOrderPresenter) helper;
                    if (!presenter.animating) {
                        presenter.animating = true;
                        ((DiscountOrderPresenter) helper).animateBottomMargin(-ScreenUtils.dpToPx(55.0), ScreenUtils.dpToPx(27.0));
                    }
                } else if (dy < 0 && upButtonParams.bottomMargin > 0) {
                    DiscountOrderPresenter presenter = (DiscountOrderPresenter) helper;
                    if (!presenter.animating) {
                        presenter.animating = true;
                        ((DiscountOrderPresenter) helper).animateBottomMargin(ScreenUtils.dpToPx(27.0), -ScreenUtils.dpToPx(55.0));
                    }
                }
            }
        }
    }

}
