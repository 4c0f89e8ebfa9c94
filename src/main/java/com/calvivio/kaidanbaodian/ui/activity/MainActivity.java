/*
 * Hosts the four main tabs in one pager. The model (presenter.MainPresenter) sends the startup
 * requests and reloads lists, and the helper (presenter2.MainPresenter) receives the answers.
 * Other screens set the static pending flags, and onResume turns them into a list reload. A
 * one-shot layout listener does the first reload once the nested home pages exist. The push
 * keep-alive service is started here after needRefresh is set, and a permission result with code
 * 300 opens the update page from updateInfo.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.presenter.MainPresenter;
import com.calvivio.kaidanbaodian.push.KeepPushServiceLife;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.FindOrderFragment;
import com.calvivio.kaidanbaodian.ui.fragment.HomePageFragment;
import com.calvivio.kaidanbaodian.ui.fragment.MyOrderFragment;
import com.calvivio.kaidanbaodian.ui.fragment.PersonCenterFragment;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.activities.TipsActivity;
import com.calvivio.kaidanbaodian.utils.utilViews.FitHightUnScrollViewPager;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.UpdateDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Main screen: four tabs (home orders, grab orders, my orders, me) in a pager with a bottom bar.
 */
public class MainActivity extends BaseActivity<MainPresenter, com.calvivio.kaidanbaodian.presenter2.MainPresenter>
        implements View.OnClickListener {

    /**
     * Cleared in onDestroy only while it still points to this activity, so a newer MainActivity is
     * not unset when an older one is destroyed.
     */
    public static MainActivity instance;

    /**
     * Set when the city or filter of the home order pages (hasPendingOrder) or of the grab-order
     * list (hasPendingCoupon) changed; the lists are reloaded in onResume.
     */
    public static boolean hasPendingOrder = false;
    public static boolean hasPendingCoupon = false;

    /**
     * Read by KeepPushServiceLife on its own thread: while true it keeps push registered.
     */
    public static volatile boolean needRefresh = false;

    public static boolean flagN = true;
    public static boolean orderListActive = true;
    public static boolean myOrderListActive = true;

    public FitHightUnScrollViewPager viewPager;
    public View bottomViews;
    private TextView[] tabViews;

    public HomePageFragment homeFragment;
    public FindOrderFragment secondFragment;
    public MyOrderFragment thirdFragment;
    public PersonCenterFragment fourthFragment;
    /**
     * Page i of the pager is fragments.get(i) and matches tabViews[i]; onClick and selectTab both
     * rely on that order.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public boolean isFromLogin;
    public boolean isFirstGuide;

    /**
     * Must hold a "url" when permission request 300 returns. With no such key the page opens with
     * an empty url, since optString gives "".
     */
    public JSONObject updateInfo;
    public UpdateDialog popupView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected MainPresenter createModel() {
        return new MainPresenter(this);
    }

    @Override
    protected com.calvivio.kaidanbaodian.presenter2.MainPresenter createHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.MainPresenter(this);
    }

    @Override
    protected void initView() {
        instance = this;
        isFromLogin = getIntent().getBooleanExtra("isFromLoginActivity", false);
        isFirstGuide = SharedPrefsUtils.getBoolean2(MyApplication.instance, "deviceInfo", "isFirstGuildOrders");

        viewPager = (FitHightUnScrollViewPager) findViewById(R.id.main_viewpager);
        bottomViews = findViewById(R.id.ll_main_bottom);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_main_tab_home), (TextView) findViewById(R.id.tv_main_tab_find_order),
                (TextView) findViewById(R.id.tv_main_tab_my_order), (TextView) findViewById(R.id.tv_main_tab_person)};

        homeFragment = new HomePageFragment();
        secondFragment = new FindOrderFragment();
        thirdFragment = new MyOrderFragment();
        fourthFragment = new PersonCenterFragment();
        fragments.add(homeFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);

        // A limit of size - 1 (3 for four pages) keeps every created page alive. This lets
        // refreshFragments reach homeFragment and secondFragment while another tab is shown.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        // Marks tab 0 to match the pager's starting page.
        selectTab(0);
    }

    @Override
    protected void initData() {
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // Tab clicks go through setCurrentItem, which fires onPageSelected on a page change, so
        // the bar is updated only here for both clicks and swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // The home order pages do not load by themselves (BaseFragment skips ListFragment): the
        // first one is loaded once the pagers' first layout has created them, and the grab tab's
        // list with it, now that the home page has restored the cities.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the home fragment's first nested page has a view. The listener is
                // removed before refreshing so the reload happens once, and refreshFragments also
                // clears both pending flags.
                if (homeFragment.fragments.size() > 0 && homeFragment.fragments.get(0).getView() != null) {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    model.refreshFragments(true, true, false);
                }
            }
        });

        // Set before the service starts, because the service reads this flag on its own thread.
        needRefresh = true;
        startService(new Intent(this, KeepPushServiceLife.class));
    }

    @Override
    protected void loadData() {
        model.loadStartupData();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                // Passing false switches tabs without scrolling through the pages in between.
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
            tabViews[i].setTextColor(getResources().getColor(i == position ? R.color.theme_color : R.color.color_666666));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshFragments resets both flags afterwards, so later resumes do not reload again
        // until another screen sets one.
        if (hasPendingOrder || hasPendingCoupon) {
            model.refreshFragments(hasPendingOrder, hasPendingCoupon, false);
        }
    }

    /**
     * Opens the guide overlay with a hole over the anchor view and the given picture below it.
     */
    public void showTips(View anchor, int drawBitmapRes, boolean needsSettings) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        Intent intent = new Intent(this, TipsActivity.class);
        intent.putExtra("loc", new int[]{rect.left, rect.top, rect.right, rect.bottom});
        intent.putExtra("drawBitmapRes", drawBitmapRes);
        TipsActivity.needsSettings = needsSettings;
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 300: storage asked for before opening the update page (presenter2.MainPresenter)
        if (requestCode == 300 && updateInfo != null && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            Intent intent = new Intent(MyApplication.instance, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", updateInfo.optString("url"));
            bundle.putString("webTitle", "版本更新");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last created MainActivity is held; see instance above.
        if (instance == this) {
            instance = null;
        }
    }
}
