/*
 * Shows the signed-in user's membership page. After the window first gains focus, it asks the data
 * model to fetch member info from "amaldar/selectMemberInfo", and showMemberInfo then fills the
 * header, the horizontally scrolling benefit cards, a five-column level table and the upgrade
 * hint. The work is split between two objects: the model from createModel (presenter package)
 * sends the request, masks the phone and builds the benefit list, and the helper from createHelper
 * (presenter2 package) drives the loading, error, padding, column-width and purchase-success UI.
 * The static instance and memberList let MemberRulesActivity reuse the level data. Scroll
 * listeners move the benefit index bar and fade the title.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.MemberCenterPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.MemberBenefitBean;
import com.calvivio.kaidanbaodian.utils.MemberBenefitsConfig;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.MyHorizontalScrollView;
import com.calvivio.kaidanbaodian.utils.utilViews.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy; MemberRulesActivity reads memberList through it,
     * so it is null whenever no MemberCenterActivity object is between those two calls.
     */
    public static MemberCenterActivity instance;
    public View allBenefitsLayout;
    public LinearLayout.LayoutParams allBenefitsLayoutParams;
    public LinearLayout benefitsLayout;
    public TextView benefitsContentText;
    /**
     * Track length over which the benefit index bar slides; while it is zero or negative the
     * horizontal scroll listener leaves the bar where it is.
     */
    public int indexTrackLength;
    public View benefitsIndexParent;
    public View benefitsIndexCore;
    public MyHorizontalScrollView benefitsScrollView;
    public TextView benefitsTitleText;
    public View benefitsTitleView;
    public RelativeLayout.LayoutParams benefitsIndexCoreParams;
    public RelativeLayout.LayoutParams benefitsTitleParams;
    public View bottomRuleArea;
    public View enjoyButton;
    public View enjoyButtonParent;
    public TextView detailText;
    public TextView rechargeButton;
    public ObservableScrollView scrollView;
    public LinearLayout scrollContent;
    /**
     * Divisor that turns the horizontal scroll offset x into a fraction of the index track.
     */
    public int scrollRange;
    /**
     * Five cells of the single-recharge row, filled in initView; index 0 holds the row label and
     * indexes 1 to 4 hold the levels read from memberList.
     */
    public ArrayList<TextView> singleRechargeViews = new ArrayList<>();
    /**
     * Stays false until the window first gains focus; loadData uses it to choose between adding a
     * placeholder card and sending the real request.
     */
    public Boolean dataRequested = false;

    public View noInfoView;
    public TextView noInfoText;

    public JSONArray memberList; // 会员等级列表
    public LinearLayout.LayoutParams titleAreaParams; // 标题区域布局参数
    public View titleArea; // 标题区域View
    public TextView titleText; // 标题文本
    public View tableLine1View; // 表格第一行View
    public LinearLayout.LayoutParams tableLine1Params;
    public View tableLine2View; // 表格第二行View
    public LinearLayout.LayoutParams tableLine2Params;
    public View tableLine3View; // 表格第三行View
    public LinearLayout.LayoutParams tableLine3Params;
    /**
     * Five header cells in the same column order as singleRechargeViews and totalRechargeViews.
     */
    public ArrayList<TextView> titleViews = new ArrayList<>();
    public View upgradeRuleView; // 升级规则View
    public LinearLayout.LayoutParams upgradeRuleParams;
    public TextView userNameText;
    public TextView userTypeText;
    public TextView userTypeBotText;

    public ImageView userIconView;

    /**
     * Read once, when the activity object is constructed.
     */
    public int screenWidth = ScreenUtils.getScreenWidth();
    public ArrayList<TextView> totalRechargeViews = new ArrayList<>();

    /**
     * Builds the model that sends the member-info request, masks the phone number and builds the
     * benefit list; createModel returns it.
     */
    protected MemberCenterPresenter buildModel() {
        return new MemberCenterPresenter(this);
    }


    @Override
    protected void initData() {

        // The no-info view acts as a retry: clicking it calls loadData again.
        noInfoView.setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        findViewById(R.id.rl_all_benefits).setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        enjoyButton.setOnClickListener(this);
        findViewById(R.id.watch_member_up_rule).setOnClickListener(this);
        benefitsScrollView.setScrollViewListener(new MyHorizontalScrollView.HorizontalScrollListener() {
            @Override
            public void onScrollChanged2(MyHorizontalScrollView horizontalScrollView, int x, int y, int oldx, int oldy) {
                // Ignores negative offsets, and ignores all offsets while the track has no length
                // yet.
                if (x < 0 || MemberCenterActivity.this.indexTrackLength <= 0) {
                    return;
                }
                //横向滑动条
                MemberCenterActivity.this.benefitsIndexCoreParams.leftMargin = (int) (((((float) x) * 1.0f) / ((float) MemberCenterActivity.this.scrollRange) * ((float) MemberCenterActivity.this.indexTrackLength) + 0.5d));
                // Setting the layout params again makes the bar lay out at the new margin.
                MemberCenterActivity.this.benefitsIndexCore.setLayoutParams(MemberCenterActivity.this.benefitsIndexCoreParams);
            }
        });
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {

            @Override
            public void onScrollChanged3(ObservableScrollView scrollView, int x, int y, int oldx, int oldy)
            {
                if (titleFadeEnabled)
                {
                    // Over the first 10 px of vertical scroll the title fades linearly: y = 4
                    // gives rate 0.4 and alpha 0.6, and any offset past 10 keeps it fully
                    // transparent.
                    if (y <= 10)
                    {
                        float rate = (float) y * 1.0f / (float) 10;
                        titleText.setAlpha(1.0f - rate);
                    }
                    else
                    {
                        titleText.setAlpha(0.0f);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showLoading();
        // While dataRequested is false this only inflates one placeholder benefit card; once it is
        // true the member-info request is sent with an empty parameter map.
        if (!this.dataRequested)
        {
            this.benefitsLayout.addView(View.inflate(MyApplication.instance, R.layout.benefit_item_in_member_activity, null));
        }
        else
        {
            ((MemberCenterPresenter)this.model).startRequest(new HashMap<String, Object>(), "amaldar/selectMemberInfo");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    protected Object createModel() {
        return buildModel();
    }

    @Override
    protected Object createHelper() {
        // Every later use of this.helper casts it to the presenter2 MemberCenterPresenter type, so
        // this must keep returning that type.
        return buildPresenter();
    }

    protected com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter buildPresenter() {
        return new com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter(this);
    }

    @Override
    protected void initView() {
        // Resolves every view and layout-params object once; later methods use these fields
        // without null checks.
        this.noInfoView=findViewById(R.id.no_info);
        this.noInfoText = (TextView) findViewById(R.id.tv_noinfo);


        this.titleText = (TextView) findViewById(R.id.tv_public_title);
        this.titleText.setText("会员中心");

        this.scrollView = (ObservableScrollView) findViewById(R.id.sv_parent_scroll_view);
        // The scroll view's first child is cast to LinearLayout, so the layout must keep a
        // LinearLayout in that position.
        this.scrollContent = (LinearLayout) this.scrollView.getChildAt(0);
        this.allBenefitsLayout = findViewById(R.id.ll_all_benefits_layout);
        this.allBenefitsLayoutParams = (LinearLayout.LayoutParams) this.allBenefitsLayout.getLayoutParams();
        this.benefitsTitleView = findViewById(R.id.ll_benefits_title);
        this.benefitsTitleParams = (RelativeLayout.LayoutParams) this.benefitsTitleView.getLayoutParams();
        this.upgradeRuleView = findViewById(R.id.ll_up_grade_rule);
        this.upgradeRuleParams = (LinearLayout.LayoutParams) this.upgradeRuleView.getLayoutParams();
        this.tableLine1View = findViewById(R.id.ll_table_line_1);
        this.tableLine1Params = (LinearLayout.LayoutParams) this.tableLine1View.getLayoutParams();
        this.tableLine2View = findViewById(R.id.ll_table_line_2);
        this.tableLine2Params = (LinearLayout.LayoutParams) this.tableLine2View.getLayoutParams();
        this.tableLine3View = findViewById(R.id.ll_table_line_3);
        this.tableLine3Params = (LinearLayout.LayoutParams) this.tableLine3View.getLayoutParams();
        this.bottomRuleArea = findViewById(R.id.rl_bottom_rule_and_btn);
        this.titleArea = findViewById(R.id.rl_title_area);
        this.titleAreaParams = (LinearLayout.LayoutParams) this.titleArea.getLayoutParams();
        this.userNameText = (TextView) findViewById(R.id.iv_user_name);
        this.userTypeText = (TextView) findViewById(R.id.tv_user_type);
        this.userTypeBotText = (TextView) findViewById(R.id.tv_user_type_bot);
        this.userIconView = (ImageView) this.findViewById(R.id.iv_user_icon);
        this.rechargeButton = (TextView) findViewById(R.id.tv_recharge_btn_top);
        this.benefitsTitleText = (TextView) findViewById(R.id.tv_benefits_title);
        this.benefitsContentText = (TextView) findViewById(R.id.tv_benefits_content);
        this.benefitsScrollView = (MyHorizontalScrollView) findViewById(R.id.hs_benefits);
        this.benefitsLayout = (LinearLayout) findViewById(R.id.ll_benefits);
        this.benefitsIndexParent = findViewById(R.id.rl_benefits_index_parent);
        this.benefitsIndexCore = findViewById(R.id.benefits_index_core);
        this.benefitsIndexCoreParams = (RelativeLayout.LayoutParams) this.benefitsIndexCore.getLayoutParams();
        // Each table row gets its five cells in column order 0 to 4; showMemberInfo relies on
        // index i matching memberList entry i.
        this.titleViews.add((TextView) this.findViewById(R.id.tv_title));
        this.titleViews.add((TextView) this.findViewById(R.id.tv_title1));
        this.titleViews.add((TextView) this.findViewById(R.id.tv_title2));
        this.titleViews.add((TextView) this.findViewById(R.id.tv_title3));
        this.titleViews.add((TextView) this.findViewById(R.id.tv_title4));
        this.singleRechargeViews.add((TextView) this.findViewById(R.id.tv_single_recharge));
        this.singleRechargeViews.add((TextView) this.findViewById(R.id.tv_single_recharge1));
        this.singleRechargeViews.add((TextView) this.findViewById(R.id.tv_single_recharge2));
        this.singleRechargeViews.add((TextView) this.findViewById(R.id.tv_single_recharge3));
        this.singleRechargeViews.add((TextView) this.findViewById(R.id.tv_single_recharge4));
        this.totalRechargeViews.add((TextView) this.findViewById(R.id.tv_total_recharge));
        this.totalRechargeViews.add((TextView) this.findViewById(R.id.tv_total_recharge1));
        this.totalRechargeViews.add((TextView) this.findViewById(R.id.tv_total_recharge2));
        this.totalRechargeViews.add((TextView) this.findViewById(R.id.tv_total_recharge3));
        this.totalRechargeViews.add((TextView) this.findViewById(R.id.tv_total_recharge4));
        this.detailText = (TextView) findViewById(R.id.tv_detail);
        this.enjoyButtonParent = findViewById(R.id.rl_enjoy_btn_parent);
        this.enjoyButton = findViewById(R.id.tv_enjoy_btn);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            // The result code, not the request code, is compared with 4096; on a match the dialog
            // shows the returned currentSelectName.
            if (bundle != null && resultCode == 4096) {
                ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showPurchaseSuccessDialog(bundle.getString("currentSelectName"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Branches that set intent fall through to the single startActivity call below; branches
        // that finish or reload return early.
        switch (view.getId()) {
            case R.id.no_info:
                loadData();
                return;
            case R.id.img_public_left:
                finish();
                return;
            case R.id.rl_all_benefits:
                intent = new Intent(MyApplication.instance, AllBenefitActivity.class);
                // Preselects the first benefit of the list stored under key -1 in
                // MemberBenefitsConfig.memberBenefits; this assumes that list exists and is
                // non-empty.
                intent.putExtra("selectStr", MemberBenefitsConfig.memberBenefits.get(Integer.valueOf(-1)).get(0).benefitName);
                break;
            case R.id.tv_enjoy_btn:
            case R.id.tv_recharge_btn_top:
                // The top recharge button and the enjoy button both open the recharge screen for a
                // result, which onActivityResult handles.
                startActivityForResult(new Intent(MyApplication.instance, RechargeDllActivity.class), 4096);
                break;
            case R.id.watch_member_up_rule:
                // The rules screen opens only after showMemberInfo has stored memberList, because
                // MemberRulesActivity reads it from this instance.
                if (this.memberList != null) {
                    intent = new Intent(MyApplication.instance, MemberRulesActivity.class);
                    break;
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the static reference is already set while the base
        // class creates the screen.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Defaults to true; while it is true, the title alpha follows the vertical scroll offset, and
     * clearing it freezes the title at its current alpha.
     */
    public boolean titleFadeEnabled = true;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once. The first time the window gains focus, it adjusts the content padding, sets
        // dataRequested and calls loadData, which then takes the request branch; later focus
        // changes do nothing.
        if (hasFocus && !this.dataRequested) {
            ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).adjustContentPadding();
            this.dataRequested = true;
            loadData();
        }
    }

    /**
     * Each of these cases calls showLoadError: a null response, a missing userMember or
     * memberRight, no benefit list for the member's id, or a JSONException. The fields written
     * before the failing step keep their new values.
     */
    public void showMemberInfo(JSONObject responseData) {
        try {
            if (responseData == null) {
                ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showLoadError();
                return;
            }
            JSONObject model = responseData.getJSONObject("model");
            if (model == null) {
                ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showLoadError();
                return;
            }
            JSONObject userMember = model.optJSONObject("userMember");
            if (userMember == null) {
                ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showLoadError();
                return;
            }
            JSONObject memberRight = userMember.optJSONObject("memberRight");
            if (memberRight == null) {
                ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showLoadError();
                return;
            }
            // The mobile number shown in place of a user name is masked by the model before
            // display.
            this.userNameText.setText(((MemberCenterPresenter)(this.model)).maskPhone(userMember.optString("mobileNo")));
            String name = userMember.optString("name");
            // The member badge is loaded by Glide from the memberBiaoshi string into the user
            // icon.
            Glide.with(this).load(userMember.optString("memberBiaoshi")).into(this.userIconView);
            this.userTypeText.setText(name);
            this.userTypeBotText.setText(name);
            int isCoupon = memberRight.optInt("isCoupon");
            int isViporder = memberRight.optInt("isViporder");
            int isOffer = memberRight.optInt("isOffer");
            int isVip = memberRight.optInt("isVip");
            int vieDan = memberRight.optInt("vieDan");
            int isZidong = memberRight.optInt("isZidong");
            int rightMemberId = memberRight.optInt("memberId");
            ((MemberCenterPresenter)this.model).buildBenefitList(isCoupon, isViporder, isOffer, isVip, vieDan, isZidong, rightMemberId);
            HashMap<Integer, ArrayList<MemberBenefitBean>> benefitsByMember = MemberBenefitsConfig.memberBenefits;
            int memberId = userMember.optInt("memberId");
            ArrayList<MemberBenefitBean> benefits = benefitsByMember.get(memberId);
            if (benefits == null) {
                ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showLoadError();
                return;
            }
            this.benefitsTitleText.setText(userMember.optString("name") + "享受");
            // Removes the placeholder card added by loadData, and any cards from an earlier load,
            // before one card is added per benefit.
            this.benefitsLayout.removeAllViews();
            // number of benefits the user already owns
            int i = 0;
            Iterator<MemberBenefitBean> it = benefits.iterator();
            while (it.hasNext()) {
                MemberBenefitBean next = it.next();
                View itemView = View.inflate(MyApplication.instance, R.layout.benefit_item_in_member_activity, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_item);
                TextView nameText = (TextView) itemView.findViewById(R.id.tv_item);
                TextView abstractText = (TextView) itemView.findViewById(R.id.tv_item_detail);
                imageView.setBackgroundResource(next.imageResourceId);
                nameText.setText(next.benefitName);
                abstractText.setText(next.detailAbstract);
                // Each card opens AllBenefitActivity preselected on that card's own benefit name.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyApplication.instance, AllBenefitActivity.class);
                        intent.putExtra("selectStr", nameText.getText().toString());
                        MemberCenterActivity.this.startActivity(intent);
                    }
                });
                this.benefitsLayout.addView(itemView);
                // Example: three benefits with isGet 1, 0, 1 leave i at 2, which is the count
                // shown in benefitsContentText.
                if (next.isGet == 1) {
                    i = i + 1;
                }
            }
            this.benefitsContentText.setText(i + "");
            this.memberList = model.optJSONArray("memberList");
            // Column 0 of the table holds the row labels, each with the unit "(元)" in grey.
            this.singleRechargeViews.get(0).setText(Html.fromHtml("单次充值<font color='#999999'>(元)</font>"));
            this.totalRechargeViews.get(0).setText(Html.fromHtml("累计充值<font color='#999999'>(元)</font>"));
            // The table is filled only when exactly five levels arrive. Entry 0 is skipped because
            // its column carries the labels, and the size check keeps each index within the five
            // cells.
            if (this.memberList != null && this.memberList.length() == 5) {
                for (int levelIndex = 1; levelIndex < this.memberList.length(); levelIndex++) {
                    JSONObject level = this.memberList.getJSONObject(levelIndex);
                    if (levelIndex >= this.titleViews.size()) {
                        break;
                    }
                    this.titleViews.get(levelIndex).setText(level.optString("name"));
                    this.singleRechargeViews.get(levelIndex).setText(level.optInt("singleCharge") + "");
                    // The first level's cumulative-recharge cell is left blank; the other levels
                    // show their totalCharge.
                    if (levelIndex == 1) {
                        this.totalRechargeViews.get(levelIndex).setText("");
                    } else {
                        this.totalRechargeViews.get(levelIndex).setText(level.optInt("totalCharge") + "");
                    }
                }
            }
            int totalMoney = model.optInt("totalMoney");
            int subMoney = model.optInt("subMoney");
            int singleCharge = model.optInt("singleCharge");
            // memberId chooses the hint. Ids 2 to 4 show both the remaining cumulative amount
            // subMoney and the one-off amount singleCharge toward memberName, and 5 shows the
            // top-level message. Ids of 1 or below, or above 5, show only the one-off amount. For
            // example, memberId 3 with totalMoney 500, subMoney 300 and singleCharge 1000 shows
            // all three numbers.
            if (memberId <= 1 || memberId >= 5) {
                if (memberId == 5) {
                    this.detailText.setText(Html.fromHtml("当前累计充值 <font color='#EA544A'>" + totalMoney + "</font> 元，您已经是开单宝典最尊貴的钻石会员了"));
                } else {
                    this.detailText.setText(Html.fromHtml("当前累计充值 <font color='#EA544A'>" + totalMoney + "</font> 元，距" + model.optString("memberName") + "还需一次性充值 <font color='#EA544A'>" + singleCharge + "</font> 元"));
                }
            } else {
                this.detailText.setText(Html.fromHtml("当前累计充值 <font color='#EA544A'>" + totalMoney + "</font> 元，距" + model.optString("memberName") + "还需累计充值 <font color='#EA544A'>" + subMoney + "</font> 元或一次性充值 <font color='#EA544A'>" + singleCharge + "</font> 元"));
            }
            // Members with an id below 2 see the enjoy button and the label "立即开通" on the top
            // button; all others lose the enjoy button and see "前往充值".
            if (memberId < 2) {
                this.enjoyButtonParent.setVisibility(View.VISIBLE);
                this.rechargeButton.setText("立即开通");
            } else {
                this.enjoyButtonParent.setVisibility(View.GONE);
                this.rechargeButton.setText("前往充值");
            }
            // Column widths are adjusted and loading is hidden in a task posted 100 ms later on
            // the main looper. The loading indicator therefore stays up until that task runs,
            // after the views added above are already in the hierarchy.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)MemberCenterActivity.this.helper).adjustColumnWidth();
                    ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)MemberCenterActivity.this.helper).hideLoading();
                }
            }, 100L);
        } catch (JSONException e) {
            // Any JSON failure shows the load error; this includes a missing "model" object, for
            // which getJSONObject throws.
            e.printStackTrace();
            ((com.calvivio.kaidanbaodian.presenter2.MemberCenterPresenter)this.helper).showLoadError();
        }
    }

}
