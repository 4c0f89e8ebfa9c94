/*
 * Runs the home order screen: a city label that opens a city picker, two order-scope tabs (all
 * orders and can-get orders), a ViewPager of order pages and a bottom banner the user can dismiss.
 * initView finds the views and builds the navigator through the OrdersNavigatorPresenter helper.
 * initData wires the click and page listeners, and loadData restores the saved city and the page
 * that matches the saved filter. Results from the city picker (911) and the filter screen (4096)
 * come back through onActivityResult, which updates the labels and sets MainActivity's pending
 * flags. On low-memory devices it also rebuilds the order pages through the HomePresenter model.
 * The scope choice and the banner flag are kept under the "deviceInfo" shared preferences.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.bean.OrderListFilterBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.HomePresenter;
import com.calvivio.kaidanbaodian.presenter.OrderListPresenter;
import com.calvivio.kaidanbaodian.presenter2.OrdersNavigatorPresenter;
import com.calvivio.kaidanbaodian.ui.activity.FilterOrderOneSelfActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.FirstOpenDialog;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.bean.CustomTabInfo;

import org.json.JSONObject;

/**
 * The base class supplies contentView, model and helper; model comes from createModel
 * (HomePresenter) and helper from createHelper (OrdersNavigatorPresenter), which is what lets the
 * casts below succeed.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    public TextView tvCity;
    public ViewPager viewPager;
    public RelativeLayout rlCity;

    public LinearLayout llBottomParent;
    public TextView tvBottomText;
    /**
     * Null until loadData first runs or a filter result returns; its loanTypeStr picks the
     * ViewPager page.
     */
    public OrderListFilterBean filterBean;

    public TextView allOrdersText;
    public TextView canGetOrdersText;

    public FirstOpenDialog dialog;

    /**
     * 城市数据
     */
    public ArrayList<String> cities = new ArrayList<>();
    /**
     * Parses the saved city list in loadData.
     */
    public Gson gson = new Gson();

    /**
     * ViewPager页面
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    //    判断是否是选择全部订单tab
    public boolean selectAllOrder = true;

    @Override
    public int getLayoutId() {
        return R.layout.fg_home_page_fragment;
    }

    @Override
    protected HomePresenter createModel() {
        return new HomePresenter(this);
    }

    /**
     * 导航器key的集合，key一定要有序
     */
    public ArrayList<CustomTabInfo> tabs = new ArrayList<>();
    /**
     * Matched against filterBean.loanTypeStr, and the matching index is passed directly to
     * viewPager.setCurrentItem, so position i here stands for page i.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * A tap on either scope tab switches scope only while this is true; initView and every
     * successful switch set it back to false.
     */
    public boolean canSwitchOrderTab = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the saved order-scope choice; initView has already styled the tabs, so they are
        // styled again for it.
        selectAllOrder = SharedPrefsUtils.getBoolean2(MyApplication.instance, "deviceInfo", "isSelectAllOrder");
        ((OrdersNavigatorPresenter) helper).updateTabStyle();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        rlCity = (RelativeLayout) contentView.findViewById(R.id.rl_city);
        tvCity = (TextView) contentView.findViewById(R.id.tv_city);
        tvCity.getPaint().setFakeBoldText(true);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        allOrdersText = (TextView) contentView.findViewById(R.id.tv_all_orders);
        canGetOrdersText = (TextView) contentView.findViewById(R.id.tv_can_get_orders);

        ((OrdersNavigatorPresenter) helper).updateTabStyle();
        // No scope switch can go through until something sets this true again.
        canSwitchOrderTab = false;
        //导航
        ((OrdersNavigatorPresenter) helper).initNavigator();


        //首页bottom
        boolean isShowProtectBottom = SharedPrefsUtils.getBoolean2(MyApplication.instance, "deviceInfo", "isShowProtectBottom");

        llBottomParent = (LinearLayout) contentView.findViewById(R.id.ll_home_page_bottom_parent);
        tvBottomText = (TextView) contentView.findViewById(R.id.tv_bottom_text);
        tvBottomText.setText("\"社保公积金验证\"订单入驻订单列表，快来抢单吧!");

        // The dismiss button writes false to this flag, so once dismissed the banner stays hidden
        // each time the view is created again.
        if (isShowProtectBottom) {
            llBottomParent.setVisibility(View.VISIBLE);
        } else {
            llBottomParent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        rlCity.setOnClickListener(this);
        allOrdersText.setOnClickListener(this);
        canGetOrdersText.setOnClickListener(this);
        contentView.findViewById(R.id.rl_show_sort_item_list).setOnClickListener(this);
        contentView.findViewById(R.id.iv_dismiss_home_bottom).setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((HomePresenter) model).setNavigatorIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void loadData() {
        // -1 means no page to select; the search runs only while filterBean is still null, so
        // later loadData calls leave the current page alone. Example: if loanTypeStr equals
        // tabTitles.get(2) and tabs has at least 3 entries, page 2 is shown.
        int targetItemPosition = -1;
        if (filterBean == null) {
            filterBean = OrderListFilterBean.getData(false);
            for (int i = 0; i < tabTitles.size(); i++) {
                if (tabTitles.get(i).equals(filterBean.loanTypeStr)) {
                    targetItemPosition = i;
                    break;
                }
            }
        }
        // Runs only while the label still shows the placeholder, so a city already set by
        // onActivityResult is not overwritten.
        if (tvCity.getText().toString().trim().equals("选择城市")) {
            String citiesJson = SharedPrefsUtils.getString2(MyApplication.instance, "selected_cities", "cities");
            // An empty saved string keeps the current list; otherwise the saved JSON array
            // replaces it.
            if (!citiesJson.equals("")) {
                cities = (ArrayList<String>) gson.fromJson(citiesJson, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            // With no saved cities, MyApplication.sessionId (when non-empty) becomes the single
            // entry and its value is what the label shows.
            if (cities.size() == 0 && MyApplication.sessionId != null && !MyApplication.sessionId.equals("")) {
                cities.add(MyApplication.sessionId);
            }
            if (citiesJson != null && cities.size() > 0) {
                tvCity.setText(cities.get(0));
            } else {
                tvCity.setText("选择城市");
            }
        }
        if (targetItemPosition != -1 && targetItemPosition < tabs.size()) {
            viewPager.setCurrentItem(targetItemPosition);
        }
    }


    @Override
    public void onData(JSONObject response) {

    }

    @Override
    protected OrdersNavigatorPresenter createHelper() {
        return new OrdersNavigatorPresenter(this);
    }


    /**
     * The city picker and the filter screen each return through onActivityResult, under request
     * codes 911 and 4096.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_city:
                // Request code 911 returns the chosen cities under "cities"; the result is handled
                // in onActivityResult(requestCode, resultCode, data).
                Intent cityIt = new Intent(getContext(), ChooseCityActivity.class);
                cityIt.putExtra("isSelectCities", true);
                cityIt.putExtra("CityName", MyApplication.sessionId);
                cityIt.putExtra("cities_save_tag", "cities");
                startActivityForResult(cityIt, 911);
                break;
            case R.id.tv_all_orders:
                // A switch sets the scope, restyles the tabs, stores the choice and rebuilds the
                // order pages through resetOrderFragments. When blocked, the toast appears only if
                // the status's leading integer is not 2, so a user with status 2 gets no message.
                if (canSwitchOrderTab) {
                    canSwitchOrderTab = false;
                    selectAllOrder = true;
                    ((OrdersNavigatorPresenter) helper).updateTabStyle();
                    // Persisted under "isSelectAllOrder" and read back in onActivityCreated.
                    SharedPrefsUtils.putBoolean(MyApplication.instance, "deviceInfo", "isSelectAllOrder", true);
                    ((HomePresenter) model).resetOrderFragments();
                } else {
                    if (NumberUtils.parseLeadingInt(UserData.getInstance().status) != 2) {
                        Toast.makeText(MyApplication.instance, "认证未通过 不可筛选订单信息", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Same path as the all-orders tab, with the scope set to false.
            case R.id.tv_can_get_orders:
                if (canSwitchOrderTab) {
                    canSwitchOrderTab = false;
                    selectAllOrder = false;
                    ((OrdersNavigatorPresenter) helper).updateTabStyle();
                    SharedPrefsUtils.putBoolean(MyApplication.instance, "deviceInfo", "isSelectAllOrder", false);
                    ((HomePresenter) model).resetOrderFragments();
                } else {
                    if (NumberUtils.parseLeadingInt(UserData.getInstance().status) != 2) {
                        Toast.makeText(MyApplication.instance, "认证未通过 不可筛选订单信息", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.rl_show_sort_item_list:
                // The filter screen's result makes onActivityResult read OrderListFilterBean
                // again.
                Intent intent = new Intent(MyApplication.instance, FilterOrderOneSelfActivity.class);
                intent.putExtra("isFindOrderListFilter", false);
                startActivityForResult(intent, 4096);
                break;

            //隐藏底部提示
            case R.id.iv_dismiss_home_bottom:
                // Stored so that initView keeps the banner hidden on later views.
                SharedPrefsUtils.putBoolean(MyApplication.instance, "deviceInfo", "isShowProtectBottom", false);
                llBottomParent.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onDestroyView() {

        // The animator may be null. The NullPointerException is caught so super.onDestroyView is always
        // reached.
        try {
            ((OrdersNavigatorPresenter) helper).tabAnimator.cancel();
            ((OrdersNavigatorPresenter) helper).tabAnimator = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent or without extras are dropped, whatever resultCode is.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Needs both MainActivity.instance and its secondFragment, because the city text
                // is copied to secondFragment.cityText as well as this one.
                if (requestCode == 911) {
                    if (MainActivity.instance == null ||
                            MainActivity.instance.secondFragment == null) {
                        return;
                    }
                    //数据显示在工具栏上
                    cities = (ArrayList<String>) extras.getSerializable("cities");
                    if (cities.size() == 0 && MyApplication.sessionId != null && !MyApplication.sessionId.equals("")) {
                        cities.add(MyApplication.sessionId);
                    }
                    if (cities.size() == 0) {
                        MainActivity.instance.secondFragment.cityText.setText("选择城市");
                        tvCity.setText("选择城市");
                    } else {
                        MainActivity.instance.secondFragment.cityText.setText(cities.get(0));
                        tvCity.setText(cities.get(0));
                        // On low-memory devices the order pages are rebuilt at once, and the
                        // grab-order list is put into its loading state when its presenter exists.
                        if (MyApplication.lowMemoryDevice) {
                            ((HomePresenter) model).resetOrderFragments();
                            if (MainActivity.instance != null && MainActivity.instance.secondFragment != null && MainActivity.instance.secondFragment.model != null) {
                                ((OrderListPresenter) MainActivity.instance.secondFragment.model).showLoadingState();
                            }
                        }
                    }
                    // Both result paths set hasPendingOrder after a change; the city is shared
                    // with the grab-order list, so that one is marked too.
                    MainActivity.hasPendingOrder = true;
                    MainActivity.hasPendingCoupon = true;
                }
                if (requestCode == 4096) {
                    // Reads the filter again and moves to the page whose title equals its
                    // loanTypeStr; if no title matches, the page stays as it is.
                    filterBean = OrderListFilterBean.getData(false);
                    int targetItemPosition = -1;
                    for (int i = 0; i < tabTitles.size(); i++) {
                        if (tabTitles.get(i).equals(filterBean.loanTypeStr)) {
                            targetItemPosition = i;
                            break;
                        }
                    }
                    if (targetItemPosition != -1) {
                        viewPager.setCurrentItem(targetItemPosition);
                    }
                    if (MyApplication.lowMemoryDevice) {
                        ((HomePresenter) model).resetOrderFragments();
                    }
                    // Marks the order list as needing a reload after the filter change.
                    MainActivity.hasPendingOrder = true;
                }
            }
        }


    }

}
