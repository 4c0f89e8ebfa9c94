/*
 * Shows a horizontal strip of member benefits and a four-row table of per-level benefit flags and
 * daily order counts, then scrolls the strip to the benefit named in the intent. onCreate reads
 * the selection and the benefit list before super.onCreate, so initView can inflate one strip item
 * per benefit. The first focus gain measures the first strip item, marks the screen loaded and
 * calls loadData, which requests amaldar/selectMemberRightList through the model presenter.
 * onBenefitsLoaded fills the table, asks the helper presenter which index to select and scrolls by
 * that index times the item width. Null data, a missing list or a JSON error each switch the
 * helper to its retry state.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.AllBenefitPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.MemberBenefitBean;
import com.calvivio.kaidanbaodian.utils.MemberBenefitsConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBenefitActivity extends BaseActivity implements View.OnClickListener {
    public HorizontalScrollView scrollView;
    public LinearLayout benefitContainer;
    public TextView noInfoText;
    public View noInfoView;

    //main layout
    public RelativeLayout contentLayout;

    /**
     * Holds four rows of five labels, one row per level, in the order coupon, vip order, offer,
     * vip, auto order; onBenefitsLoaded maps list entry i to row i-1.
     */
    public ArrayList<ArrayList<TextView>> levelItemViews = new ArrayList<>();
    /**
     * Holds the daily order count labels for levels one to four, indexed the same way as
     * levelItemViews.
     */
    public ArrayList<TextView> orderCountTexts = new ArrayList<>();

    /**
     * Taken from MemberBenefitsConfig.memberBenefits under key -1 in onCreate; its order is the
     * order of the strip items.
     */
    public ArrayList<MemberBenefitBean> benefitList;

    /**
     * Width in pixels of the first strip item. Zero means not yet measured, which is also the
     * condition that lets onWindowFocusChanged try again.
     */
    public int itemWidth;

    /**
     * Benefit name from the "selectStr" extra; after data loads it goes to the helper's
     * selectBenefit to get the scroll index.
     */
    public String selectedBenefit;

    //set once the item width is measured
    public boolean loaded = false;

    protected AllBenefitPresenter createPresenter() {
        return new AllBenefitPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_benefit;
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        noInfoView.setOnClickListener(this);
    }

    /**
     * Always shows loading, but sends the request only once loaded is true. Until then, e.g. a
     * retry tap before the strip is measured, nothing more happens.
     */
    @Override
    protected void loadData() {
        ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).showLoading();
        if (loaded) {
            HashMap<String, Object> param = new HashMap<>();
            ((AllBenefitPresenter) model).startRequest(param, "amaldar/selectMemberRightList");
        }
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected Object createHelper() {
        return newHelper();
    }

    @Override
    protected void initView() {
        noInfoView = findViewById(R.id.no_info);

        noInfoText = (TextView) findViewById(R.id.tv_noinfo);

        scrollView = (HorizontalScrollView) findViewById(R.id.hs_benefits);

        benefitContainer = (LinearLayout) findViewById(R.id.ll_benefit_parents);

        ((TextView) findViewById(R.id.tv_public_title)).setText("全部详情");

        contentLayout = (RelativeLayout) findViewById(R.id.rl_benefit_content_layout);

        ArrayList<TextView> views1 = new ArrayList<>();
        views1.add((TextView) findViewById(R.id.iscoupon_benefit_at_1));
        views1.add((TextView) findViewById(R.id.isviporder_benefit_at_1));
        views1.add((TextView) findViewById(R.id.isoffer_benefit_at_1));
        views1.add((TextView) findViewById(R.id.isvip_benefit_at_1));
        views1.add((TextView) findViewById(R.id.auto_get_order_at_1));
        levelItemViews.add(views1);

        ArrayList<TextView> views2 = new ArrayList<>();
        views2.add((TextView) findViewById(R.id.iscoupon_benefit_at_2));
        views2.add((TextView) findViewById(R.id.isviporder_benefit_at_2));
        views2.add((TextView) findViewById(R.id.isoffer_benefit_at_2));
        views2.add((TextView) findViewById(R.id.isvip_benefit_at_2));
        views2.add((TextView) findViewById(R.id.auto_get_order_at_2));
        levelItemViews.add(views2);

        ArrayList<TextView> views3 = new ArrayList<>();
        views3.add((TextView) findViewById(R.id.iscoupon_benefit_at_3));
        views3.add((TextView) findViewById(R.id.isviporder_benefit_at_3));
        views3.add((TextView) findViewById(R.id.isoffer_benefit_at_3));
        views3.add((TextView) findViewById(R.id.isvip_benefit_at_3));
        views3.add((TextView) findViewById(R.id.auto_get_order_at_3));
        levelItemViews.add(views3);

        ArrayList<TextView> views4 = new ArrayList<>();
        views4.add((TextView) findViewById(R.id.iscoupon_benefit_at_4));
        views4.add((TextView) findViewById(R.id.isviporder_benefit_at_4));
        views4.add((TextView) findViewById(R.id.isoffer_benefit_at_4));
        views4.add((TextView) findViewById(R.id.isvip_benefit_at_4));
        views4.add((TextView) findViewById(R.id.auto_get_order_at_4));
        levelItemViews.add(views4);

        orderCountTexts.add((TextView) findViewById(R.id.first_level_order_count));
        orderCountTexts.add((TextView) findViewById(R.id.second_level_order_count));
        orderCountTexts.add((TextView) findViewById(R.id.third_level_order_count));
        orderCountTexts.add((TextView) findViewById(R.id.fourth_level_order_count));

        benefitContainer.removeAllViews();
        // Each benefit gets one inflated item showing its unselected icon, name and abstract.
        // Scrolling by index times itemWidth assumes every item is as wide as the first.
        for (int i = 0; i < benefitList.size(); i++) {
            View itemView = View.inflate(MyApplication.instance, R.layout.benefit_item_in_member_activity, null);
            ImageView ivItem = (ImageView) itemView.findViewById(R.id.iv_item);
            // Declared final so the click listener can read the name; a tap passes that name to
            // the helper's selectBenefit, the same call used after loading.
            final TextView itemName = (TextView) itemView.findViewById(R.id.tv_item);
            TextView itemDetail = (TextView) itemView.findViewById(R.id.tv_item_detail);

            ivItem.setBackgroundResource(benefitList.get(i).unSelectResourceId);
            itemName.setText(benefitList.get(i).benefitName);
            itemDetail.setText(benefitList.get(i).detailAbstract);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).selectBenefit(itemName.getText().toString());
                }
            });
            benefitContainer.addView(itemView);
        }
    }

    protected com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter newHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.no_info:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //before super.onCreate(savedInstanceState);
        selectedBenefit = getIntent().getStringExtra("selectStr");
        benefitList = MemberBenefitsConfig.memberBenefits.get(-1);//benefitList required in initView
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times; the itemWidth check lets the measurement and first load run
        // only until a width is found, after layout has given the items real sizes.
        if (hasFocus && itemWidth == 0) {
            //figure out width of item
            LinearLayout mainItem = (LinearLayout) scrollView.getChildAt(0);
            int childCount = mainItem.getChildCount();
            // With an empty benefit list there is no child, so itemWidth stays 0, loaded stays
            // false and no request is made from here.
            if (childCount > 0) {
                itemWidth = mainItem.getChildAt(0).getWidth();
                loaded = true;
                loadData();
            }
        }
    }

    /**
     * 得到数据
     *
     * @param data 得到回来的特权数据
     */
    public void onBenefitsLoaded(JSONObject data) {
        try {
            if (data == null) {
                ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).showRetry();
                return;
            }

            JSONArray list = data.optJSONArray("list");
            if (list == null) {
                ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).showRetry();
                return;
            }

            //parse data
            for (int i = 1; i < list.length(); i++) {
                // The loop starts at index 1, so entry 0 is not read and entry 1 fills row 0. With
                // six entries, entries 1 to 4 fill the four rows and entry 5 is passed over by the
                // size checks below. getJSONObject throws JSONException for a non-object entry,
                // which ends parsing and shows retry.
                JSONObject next = list.getJSONObject(i);
                if (next != null) {
                    // optInt returns 0 for a missing key, so an absent flag is passed to
                    // updateLabels as 0.
                    int isCoupon = next.optInt("isCoupon");
                    int isViporder = next.optInt("isViporder");
                    int isOffer = next.optInt("isOffer");
                    int isVip = next.optInt("isVip");
                    int vieDan = next.optInt("vieDan");
                    int isZidong = next.optInt("isZidong");
                    String name = next.optString("name");

                    if (i <= levelItemViews.size()) {
                        ArrayList<TextView> textViews = levelItemViews.get(i - 1);
                        ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).updateLabels(isCoupon, isViporder, isOffer, isVip, isZidong, name, textViews);
                    }

                    if (i <= orderCountTexts.size()) {
                        // For example, name "A" with vieDan 5 gives "A：5单/日".
                        orderCountTexts.get(i - 1).setText(name + "：" + vieDan + "单/日");
                    }
                }
            }

            // The scroll x is the index times itemWidth, e.g. index 2 with 300 px items scrolls to
            // x = 600.
            int index = ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).selectBenefit(selectedBenefit);
            scrollView.scrollTo(index * itemWidth, 0);

            ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).hideLoading();
        } catch (JSONException e) {
            // Any parse error ends in the retry state instead of a half-filled table with loading
            // still showing.
            e.printStackTrace();
            ((com.calvivio.kaidanbaodian.presenter2.AllBenefitPresenter) helper).showRetry();
        }
    }
}
