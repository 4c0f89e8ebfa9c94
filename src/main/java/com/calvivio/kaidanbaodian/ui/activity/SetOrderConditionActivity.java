/*
 * Shows the order-grabbing condition screen as two pages in a ViewPager: a SeniorSetMealFragment
 * first and a SetOrderConditionFragment second, with a tab indicator bound to the pager. loadData
 * shows loading and requests the conditions with no parameters through the presenter.
 * showConditions takes the JSON reply, toggles the two status icons and passes the statuses to the
 * fragments. After a short delay it parses the "big" and "small" objects into beans, hands them to
 * the fragments and hides loading. The starting page depends on the currentSelectName extra, which
 * onCreate reads.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.SetOrderConditionPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.NormalSetMealOrderFilterBean;
import com.calvivio.kaidanbaodian.bean.SeniorSetMealOrderFilterBean;
import com.calvivio.kaidanbaodian.bean.SetMealConditionBean;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.SetOrderConditionFragment;
import com.calvivio.kaidanbaodian.ui.fragment.SeniorSetMealFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONObject;

public class SetOrderConditionActivity extends BaseActivity implements View.OnClickListener {

    public TextView rightTitleView;
    public ArrayList<Fragment> fragments;
    public View noInfoView;
    public TextView noInfoText;
    public Gson gson3 = new Gson();
    public ViewPager viewPager;
    /**
     * Both statuses are copied from the reply in showConditions. A value of 1 shows the matching
     * title icon, and any other value hides it.
     */
    public int bigStatus = 0;//远端接口返回
    public int smallStatus = 0;//远端
    public ImageView bigStatusIcon;
    public ImageView smallStatusIcon;
    /**
     * Comes from the launching intent and is null when the extra is absent. Text containing either
     * of the two marker words opens page 0, and anything else opens page 1.
     */
    public String currentSelectName = "";//当前选择类型
    private SeniorSetMealFragment bigConditionFragment;
    private SetOrderConditionFragment smallConditionFragment;

    /**
     * Builds two tabs whose order must match the fragments list built in initView, so tab 0 is the
     * senior fragment and tab 1 the other. It reads viewPager, so it must run after initView has
     * assigned it.
     */
    private void setupMagicIndicator() {
        final ArrayList<String> titles = new ArrayList<>();
        titles.add("省心宝高级套餐");
        titles.add("省心宝套餐");

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the two titles share the available width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(getResources().getColor(R.color.theme_color));
                indicator.setLineHeight(ScreenUtils.dpToPx(1.5));
                indicator.setLineWidth(ScreenUtils.dpToPx(55));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.color_333333));
                titleView.setTextSize(15);
                // The normal and selected colours are the same, so the tab text does not change on
                // selection. Only the line indicator marks the current page.
                titleView.setSelectedColor(getResources().getColor(R.color.color_333333));
                titleView.setText(titles.get(i));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // i is final so the listener can capture the tab position and move the
                        // pager to the fragment at that index.
                        viewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes on the pager, not only with tab clicks.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    protected SetOrderConditionPresenter newPresenter() {
        return new SetOrderConditionPresenter(this);
    }


    /**
     * optInt turns a missing status into 0, so an absent field hides its icon just as an explicit
     * 0 would.
     */
    public void showConditions(JSONObject json) {
        bigStatus = json.optInt("bigStatus");
        smallStatus = json.optInt("smallStatus");
        if (bigStatus == 1) {
            bigStatusIcon.setVisibility(View.VISIBLE);
        } else {
            bigStatusIcon.setVisibility(View.GONE);
        }
        if (smallStatus == 1) {
            smallStatusIcon.setVisibility(View.VISIBLE);
        } else {
            smallStatusIcon.setVisibility(View.GONE);
        }

        // The statuses reach the fragments at once, but the condition beans below are applied only
        // after the delay.
        bigConditionFragment.setOrderType(bigStatus);
        smallConditionFragment.setSelectedIndex(smallStatus);
        //分发数据
        final JSONObject smallObj = json.optJSONObject("small");
        final JSONObject bigObj = json.optJSONObject("big");
        // The Handler uses the calling thread's looper and runs the parsing 300 ms later.
        // hideLoading runs inside that task, so loading stays visible until then even when both
        // objects are absent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing "big" or "small" object leaves that fragment without condition data,
                // and nothing is parsed for it.
                if (bigObj != null) {
                    SetMealConditionBean bigBean = gson3.fromJson(bigObj.toString(), SetMealConditionBean.class);
                    SeniorSetMealOrderFilterBean.initActivityData(bigConditionFragment, bigBean);
                }
                if (smallObj != null) {
                    SetMealConditionBean smBigBean = gson3.fromJson(smallObj.toString(), SetMealConditionBean.class);
                    NormalSetMealOrderFilterBean.initActivityData(smallConditionFragment, smBigBean);
                }
                ((com.calvivio.kaidanbaodian.presenter2.SetOrderConditionPresenter) helper).hideLoading();
                System.gc();
            }
        }, 300);
        // Example: a name containing 高级 selects page 0, while a null or unrelated name selects
        // page 1.
        if (currentSelectName != null && (currentSelectName.contains("升级") || currentSelectName.contains("高级"))) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_order_condition;
    }

    @Override
    protected Object createModel() {
        return newPresenter();
    }

    @Override
    protected Object createHelper() {
        return newModel();
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        noInfoView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        ((com.calvivio.kaidanbaodian.presenter2.SetOrderConditionPresenter) helper).showLoading();
        // No parameters are sent. Clicking the no-info view calls loadData again, so this method
        // also serves as the retry.
        HashMap<String, Object> paramsBean = new HashMap<>();
        ((SetOrderConditionPresenter) model).startRequest(paramsBean, "amaldar/getBigConditions");
    }

    protected com.calvivio.kaidanbaodian.presenter2.SetOrderConditionPresenter newModel() {
        return new com.calvivio.kaidanbaodian.presenter2.SetOrderConditionPresenter(this);
    }

    @Override
    protected void initView() {
        noInfoView = findViewById(R.id.no_info);
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);
        ((TextView) findViewById(R.id.tv_public_title)).setText("设置抢单条件");
        rightTitleView = (TextView) findViewById(R.id.tv_public_right);
        rightTitleView.setText("套餐购买记录");
        rightTitleView.setVisibility(View.VISIBLE);

        bigStatusIcon = (ImageView) findViewById(R.id.iv_title1);
        smallStatusIcon = (ImageView) findViewById(R.id.iv_title2);

        bigConditionFragment = new SeniorSetMealFragment();
        smallConditionFragment = new SetOrderConditionFragment();
        fragments = new ArrayList<>();
        fragments.add(bigConditionFragment);
        fragments.add(smallConditionFragment);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter receives the fragments in this order, and the tab titles rely on that order.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));

        // Called last because the indicator binds to viewPager, which is only assigned just above.
        setupMagicIndicator();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;

            case R.id.tv_public_right:
                // Starts the purchase history screen with the application context held by
                // MyApplication.
                startActivity(new Intent(MyApplication.instance, SetMealBuyHistoryActivity.class));
                break;
            case R.id.no_info:
                loadData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is already set while base-class setup runs.
        currentSelectName = getIntent().getStringExtra("currentSelectName");
        super.onCreate(savedInstanceState);
    }
}
