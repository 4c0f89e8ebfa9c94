/*
 * Shows the details of one customer order and lets the user grab it, contact the customer, and
 * open the reminder and follow-up screens for it. onCreate reads orderId, position and
 * isOpenFromMyOrderList from the intent extras before calling super.onCreate. loadData sends
 * orderId through the model (a DetailDllPresenter) to "amaldar/v2/selectCustomerInfo".
 * showOrderInfo turns such a JSON object into view state, delegating the rating, basic info and
 * type-specific sections to the helper (a DetailDllInfoPresenter). Leaving through the back key or
 * the title-bar back icon returns result code 300 carrying isGetOrder, position and the newest
 * follow record, so the opening list can update its row.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.DetailDllPresenter;
import com.calvivio.kaidanbaodian.presenter.callback.DetailDllInfoPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.FollowListBean;
import com.calvivio.kaidanbaodian.bean.NotifyListBean;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.ObservableScrollView;
import com.calvivio.kaidanbaodian.utils.utilViews.StarsView;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are looked up in initView and wired in initData, and both run before showOrderInfo can
 * fill them. All click handling goes through the single onClick switch below.
 */
public class DetailDllActivity extends BaseActivity implements View.OnClickListener {
    public Gson gson;
    public TextView titleText, noInfoText, currentPriceText, sourcePriceText, orderStateText;
    public TextView phoneText, loanUseText, phoneDetailText, loanTermText, loanMoneyText, dateText, nameText;
    public LinearLayout basicInfoContainer, infoContainer, assetInfoContainer, priceArea;
    public View providentTitleView, socialTitleView, loadingView, sharePointView, vieDateLayout;
    /**
     * Newest follow record from the last response, or null if none came back; it is returned to
     * the caller on exit.
     */
    public FollowListBean followListBean;
    public TextView orderTimeText;
    public LinearLayout providentContainer, providentItemsContainer, socialContainer, socialItemsContainer;
    public TextView callPhoneSureText;
    public LinearLayout callPhoneSureLayout;
    public TextView addNotifyText, addFollowText, notifyTimeText, followResultText;
    public View bottomButtonLayout;
    public TextView discountTitleText;

    /**
     * expandHeight and carExpandHeight hold the measured heights of the two child item layouts,
     * set once in initView.
     */
    public int extraHeight, carExpandHeight, expandHeight, parsedIncome;
    public ObservableScrollView scrollContent;
    /**
     * Starts as an empty OrderBean and is replaced by every response parsed in showOrderInfo. The
     * click handlers read it, so before the first load they see the empty bean.
     */
    public OrderBean userInfo = new OrderBean();
    public String orderId;
    public boolean occupationExpanded = true, estateExpanded = true, insuranceExpanded = true, carExpanded = true;
    public View occupationDetailView, estateDetailView, insuranceDetailView, carDetailView;
    /**
     * 520dp converted to pixels; the scroll listener divides by 17% of this value to fade the
     * title bar in.
     */
    public int scrollThresholdPx = ScreenUtils.dpToPx(520.0);
    public View titleBar;
    /**
     * Row index in the list that opened this screen, passed back unchanged in the result.
     */
    public int listPosition;
    public View contactUsLayout;
    /**
     * When true, initView hides the bottom grab button and shrinks the spacer under it to 12dp.
     */
    public boolean openedFromOrderList = false;

    /**
     * Becomes true when the response status is 1 or 2, and is reported to the caller as
     * isGetOrder. Nothing in this class sets it back to false.
     */
    public boolean isOrderTaken = false;

    public LoadingDialog loadingDialog;
    public StarsView starsView;

    protected DetailDllPresenter newOrderRequest() {
        return new DetailDllPresenter(this);
    }

    /**
     * Renders one order response in four steps: the follow and reminder summaries, then the
     * OrderBean parse, then the order fields and status, then the helper sections. If neither
     * "order" nor the whole object yields a bean, the method returns after the two summaries.
     */
    public void showOrderInfo(JSONObject json) {

        if (gson == null) {
            gson = new Gson();
        }

        // With no "forList" array, the follow row and followListBean keep whatever the previous
        // response set.
        JSONArray followJsonArray = json.optJSONArray("forList");
        if (followJsonArray != null) {
            ArrayList<FollowListBean> followList = gson.fromJson(followJsonArray.toString(), new TypeToken<ArrayList<FollowListBean>>() {
            }.getType());
            // An empty list turns the follow button into a centered, theme-colored "add now"
            // button. Otherwise the button shows the first record's time, right-aligned over a
            // transparent background.
            if (followList.size() == 0) {
                addFollowText.setGravity(Gravity.CENTER);
                addFollowText.setBackgroundResource(R.drawable.shape_null_theme_10);
                addFollowText.setTextColor(MyApplication.instance.getResources().getColor(R.color.theme_color));
                followResultText.setText("暂无记录");
                addFollowText.setText("马上添加");
            } else  {
                addFollowText.setGravity(Gravity.RIGHT);
                addFollowText.setBackgroundResource(R.drawable.image_load_transparent);
                addFollowText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_666666));
                // Only element 0 is shown and kept. This assumes the response lists the newest
                // record first.
                FollowListBean bean = followList.get(0);
                followListBean = bean;
                followResultText.setText(bean.label);
                addFollowText.setText(bean.dataTime);
            }
        }

        // Same pattern as the follow list, using "rrList". The non-empty case also centers the
        // text vertically.
        JSONArray notifyJsonArray = json.optJSONArray("rrList");
        if (notifyJsonArray != null) {
            ArrayList<NotifyListBean> notifyList = gson.fromJson(notifyJsonArray.toString(), new TypeToken<ArrayList<NotifyListBean>>() {
            }.getType());
            // An empty reminder list shows the "add now" button style; otherwise the first
            // reminder's text and time are shown.
            if (notifyList.size() == 0) {
                addNotifyText.setGravity(Gravity.CENTER);
                addNotifyText.setBackgroundResource(R.drawable.shape_null_theme_10);
                addNotifyText.setTextColor(MyApplication.instance.getResources().getColor(R.color.theme_color));
                notifyTimeText.setText("暂无记录");
                addNotifyText.setText("马上添加");
            } else {
                addNotifyText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                addNotifyText.setBackgroundResource(R.drawable.image_load_transparent);
                addNotifyText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_666666));
                NotifyListBean bean = notifyList.get(0);
                notifyTimeText.setText(bean.remind);
                addNotifyText.setText(bean.remindTime);
            }
        }
        // Accepts two response shapes: the order nested under "order", or the order fields at the
        // top level of the object.
        JSONObject orderObject = json.optJSONObject("order");
        if (orderObject == null) {
            // The null check guards only this top-level parse. The nested branch assigns whatever
            // Gson returns.
            userInfo = gson.fromJson(json.toString(), OrderBean.class);
            if (userInfo == null) {
                return;
            }
        } else {
            userInfo = gson.fromJson(orderObject.toString(), OrderBean.class);
        }

        ((DetailDllInfoPresenter)helper).setOrderRate(userInfo, starsView);

        // An empty grab time hides the row. Otherwise the last three characters are dropped, so
        // "10:20:30" displays as "10:20".
        if (userInfo.getVieDate().equals("")){
            vieDateLayout.setVisibility(View.GONE);
        } else {
            vieDateLayout.setVisibility(View.VISIBLE);
            orderTimeText.setText(userInfo.getVieDate().substring(0, userInfo.getVieDate().length() - 3));
        }

        // A flag of 1 shows the full name and the reminder and follow rows. Any other value masks
        // the name and hides both rows.
        if (1 == NumberUtils.parseLeadingInt(userInfo.getFlag())) {
            nameText.setText(userInfo.getName());
            addNotifyLayout.setVisibility(View.VISIBLE);
            addFollowLayout.setVisibility(View.VISIBLE);
        } else {
            // Masked name: the first character plus a title. Sex 0 gives 先生 and any other value
            // gives 女士, so a name starting with 王 and sex 0 becomes "王先生".
            if (NumberUtils.parseLeadingInt(userInfo.getSex()) == 0) {
                nameText.setText(userInfo.getName().substring(0, 1) + "先生");
            } else {
                nameText.setText(userInfo.getName().substring(0, 1) + "女士");
            }
            addNotifyLayout.setVisibility(View.GONE);
            addFollowLayout.setVisibility(View.GONE);
        }

        // 实名认证订单提示
        if (userInfo.getNameVerificationStatus() == 0) {
            findViewById(R.id.tv_is_real_name_order).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_is_real_name_order).setVisibility(View.GONE);
        }

        // An empty loan purpose displays as 未填写 ("not filled in").
        String loanUse = userInfo.getLoanUse();
        if (loanUse.equals("")) {
            loanUseText.setText("未填写");
        } else {
            loanUseText.setText(loanUse);
        }
        String orderTime = userInfo.getApplicationTime();
        // The last three characters are trimmed from the application time, in the same way as the
        // grab time above.
        dateText.setText("申请时间：" + orderTime.substring(0, orderTime.length() - 3));
        loanMoneyText.setText(userInfo.getLoanAmount());
        loanTermText.setText(userInfo.getLoanPeriod() + "个月");
        // An empty mobile number means it is not visible yet. A placeholder and the hint "visible
        // after grabbing" replace it.
        if (!StringUtils.isEmpty(userInfo.getMobileNo())) {
            phoneText.setText(userInfo.getMobileNo());
            phoneDetailText.setText("(点击拨打电话)");
        } else {
            phoneText.setText("1**********");
            phoneDetailText.setText("(抢单后可见)");
        }

        // A null review title leaves the layout as it was. An empty title hides it, and any other
        // title is shown.
        if (userInfo.getPhoneReviewTitle() != null && userInfo.getPhoneReviewTitle().equals("")) {
            callPhoneSureLayout.setVisibility(View.GONE);
        } else if (userInfo.getPhoneReviewTitle() != null) {
            callPhoneSureLayout.setVisibility(View.VISIBLE);
            callPhoneSureText.setText(userInfo.getPhoneReviewTitle());
        }

        String price = userInfo.getPrice();
        int originPrice = userInfo.getOriginalPrice();

        // An original price of 0 means no discount, so only the current price is shown. Otherwise
        // the current price is labelled as the discount price and the original price is shown
        // beside it.
        if (originPrice == 0){
            sourcePriceText.setVisibility(View.GONE);
            currentPriceText.setText("原价：" + price + " 鸟币");
        } else {
            sourcePriceText.setVisibility(View.VISIBLE);
            currentPriceText.setText("折扣价：" + price + " 鸟币");
            // The strikethrough covers the whole string, including its padding spaces, from index
            // 0 to its length.
            String currentString = " 原价：" + originPrice + " 鸟币 ";
            SpannableString currentSource = new SpannableString(currentString);
            currentSource.setSpan(new StrikethroughSpan(), 0, currentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sourcePriceText.setText(currentSource);
        }

        // Status 0 is open: the price is shown with a "grab now" label. Status 1 is ended and
        // status 2 is contacted; both hide the price and grey the label. Any other value leaves
        // the label as it was.
        int status = NumberUtils.parseLeadingInt(userInfo.getStatus());
        if (0 == status) {
            priceArea.setVisibility(View.VISIBLE);
            orderStateText.setText("立即抢单");
            orderStateText.setTextColor(getResources().getColor(R.color.theme_color));
            orderStateText.setBackgroundColor(getResources().getColor(R.color.color_c8deff));
        } else if (1 == status) {
            // Statuses 1 and 2 both count as taken for the result sent back to the list.
            isOrderTaken = true;
            priceArea.setVisibility(View.GONE);
            orderStateText.setText("已结束");
            orderStateText.setTextColor(Color.WHITE);
            orderStateText.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
        } else if (2 == status) {
            isOrderTaken = true;
            priceArea.setVisibility(View.GONE);
            orderStateText.setText("已联系");
            orderStateText.setTextColor(Color.WHITE);
            orderStateText.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
        }

        ((DetailDllInfoPresenter) helper).showBasicInfo();

        // The numeric order type chooses which type-specific section the helper builds.
        int type = NumberUtils.parseLeadingInt(userInfo.getType());
        ((DetailDllInfoPresenter) helper).showByType(type);

        //分享显示红点的判断
        if (userInfo.getShareID() > 0 && !StringUtils.isEmpty(userInfo.getMobileNo()) && userInfo.getFlag().equals("1")) {
            sharePointView.setVisibility(View.GONE);
        } else {
            sharePointView.setVisibility(View.GONE);
        }

        // The discount banner is shown only when the title is non-null and non-empty.
        if (userInfo.getDiscountTitle() != null && !userInfo.getDiscountTitle().equals("")){
            discountTitleText.setVisibility(View.VISIBLE);
            discountTitleText.setText(userInfo.getDiscountTitle());
        } else {
            discountTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a successful grab: the order is now taken, so the price is hidden as for a taken
     * order in showOrderInfo, and the phone tip invites a call.
     */
    public void resetOrderState() {
        priceArea.setVisibility(View.GONE);
        phoneDetailText.setText("(点击拨打电话)");
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_dll;
    }

    @Override
    protected Object createModel() {
        return newOrderRequest();
    }

    @Override
    protected Object createHelper() {
        return newOrderPresenter();
    }

    @Override
    protected void initData() {
        findViewById(R.id.ll_detail_page_title).setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        loadingView.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);

        scrollContent.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged3(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Alpha grows linearly with scroll offset and is capped at 1. At 2 px per dp the
                // divisor is 1040 × 0.17 = 176.8, so y = 88 gives about 0.5 and y ≥ 177 gives
                // fully opaque.
                float s = y * 1.0f / (scrollThresholdPx * 0.17f);
                if (s > 1) {
                    s = 1;
                }
                titleBar.setAlpha(s);
                titleText.setAlpha(s);
            }
        });

        findViewById(R.id.ll_watch_all_notify).setOnClickListener(this);
        findViewById(R.id.add_notify).setOnClickListener(this);
        findViewById(R.id.ll_watch_all_follow).setOnClickListener(this);
        findViewById(R.id.add_follow).setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);

    }

    @Override
    public void loadData() {
        // The helper's loading state is shown only while the no-data view is visible. Reloads that
        // happen after content has appeared show no loading state.
        if (loadingView.getVisibility() == View.VISIBLE) {
            ((DetailDllInfoPresenter) helper).showLoading();
        }
        HashMap<String, Object> map = new HashMap<>();
        // This endpoint takes the id under "orderId"; the grab request in onClick uses "order_id".
        map.put("orderId", orderId);
        ((DetailDllPresenter) model).startRequest(map, "amaldar/v2/selectCustomerInfo");
        noInfoText.setText("数据正在加载中...");
    }

    /**
     * The helper is always a DetailDllInfoPresenter; the casts of helper rely on that.
     */
    protected DetailDllInfoPresenter newOrderPresenter() {
        return new DetailDllInfoPresenter(this);
    }


    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在抢单");
        // Each child layout is inflated off-screen and measured with size 0 (unspecified), which
        // gives its natural height without attaching it to the page.
        View childTwo = View.inflate(MyApplication.instance, R.layout.detail_child_two_item, null);
        childTwo.measure(0, 0);
        expandHeight = childTwo.getMeasuredHeight();
        View childOne = View.inflate(MyApplication.instance, R.layout.detail_child_one_item, null);
        childOne.measure(0, 0);
        carExpandHeight = childOne.getMeasuredHeight();

        scrollContent = (ObservableScrollView) findViewById(R.id.sc_content_scroll);
        titleBar = findViewById(R.id.title_top);
        titleText = (TextView) findViewById(R.id.tv_public_title);
        titleText.setText("客户详情");
        titleBar.setAlpha(0);
        titleText.setAlpha(0);
        loadingView = findViewById(R.id.no_info);
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);
        currentPriceText = (TextView) findViewById(R.id.tv_get_order_current_price);
        sourcePriceText = (TextView) findViewById(R.id.tv_get_order_source_price);
        priceArea = (LinearLayout) findViewById(R.id.ll_price_area);
        orderStateText = (TextView) findViewById(R.id.tv_get_order_state);
        contactUsLayout = findViewById(R.id.ll_contact_us);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneDetailText = (TextView) findViewById(R.id.tv_phone_detail);
        loanUseText = (TextView) findViewById(R.id.tv_loan_to_use);
        loanTermText = (TextView) findViewById(R.id.tv_loan_term);
        loanMoneyText = (TextView) findViewById(R.id.tv_loan_money);
        dateText = (TextView) findViewById(R.id.tv_date);
        nameText = (TextView) findViewById(R.id.tv_name);
        basicInfoContainer = (LinearLayout) findViewById(R.id.ll_person_message);
        infoContainer = (LinearLayout) findViewById(R.id.ll_identify);
        assetInfoContainer = (LinearLayout) findViewById(R.id.ll_asset);
        sharePointView = findViewById(R.id.is_show_share_id_point);
        vieDateLayout = findViewById(R.id.ll_vie_date);
        providentTitleView = findViewById(R.id.iv_is_promise_house_protect);
        socialTitleView = findViewById(R.id.iv_is_promise_social_protect);
        orderTimeText = (TextView) findViewById(R.id.tv_get_order_time);
        providentContainer = (LinearLayout) findViewById(R.id.ll_house_protect_parent);
        providentItemsContainer = (LinearLayout) findViewById(R.id.ll_house_protect);
        socialContainer = (LinearLayout) findViewById(R.id.ll_social_protect_parent);
        socialItemsContainer = (LinearLayout) findViewById(R.id.ll_social_protect);
        callPhoneSureLayout = (LinearLayout) findViewById(R.id.ll_call_phone_sure);
        callPhoneSureText = (TextView) findViewById(R.id.tv_call_phone_sure);
        addNotifyLayout = (LinearLayout) findViewById(R.id.ll_add_notify);
        addNotifyText = (TextView) findViewById(R.id.add_notify);
        notifyTimeText = (TextView) findViewById(R.id.tv_notify_time);
        addFollowText = (TextView) findViewById(R.id.add_follow);
        addFollowLayout = (LinearLayout) findViewById(R.id.ll_add_follow);
        followResultText = (TextView) findViewById(R.id.tv_follow_result);
        bottomButtonLayout = findViewById(R.id.ll_detail_bottom_btn);
        View bottomFit = findViewById(R.id.bottom_fit);

        // Opened from the user's own order list, the page has no grab button, so the bottom spacer
        // shrinks to 12dp.
        if (openedFromOrderList) {
            bottomButtonLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomFit.getLayoutParams();
            lp.height = ScreenUtils.dpToPx(12.0);
            bottomFit.setLayoutParams(lp);
        }

        discountTitleText = (TextView) findViewById(R.id.tv_discount_title);
        starsView = (StarsView) findViewById(R.id.star);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // Same result as the back icon in onClick: code 300 with isGetOrder, position and
        // followListBean.
        i.putExtra("isGetOrder", isOrderTaken);
        i.putExtra("position", listPosition);
        i.putExtra("followListBean", followListBean);
        setResult(300, i);
        finish();
        super.onBackPressed();
    }

    public LinearLayout addNotifyLayout, addFollowLayout;
    @Override
    public void onClick(View v) {
        // The back icon builds the same result as onBackPressed. Keep the two in step if either
        // changes.
        switch (v.getId()) {
            case R.id.img_public_left:
                Intent i = new Intent();
                i.putExtra("isGetOrder", isOrderTaken);
                i.putExtra("position", listPosition);
                i.putExtra("followListBean", followListBean);
                setResult(300, i);
                finish();
                break;

            case R.id.ll_contact_us:
                // An empty mobile number means the order has not been grabbed. The user only gets
                // a toast instead of the contact call.
                if (StringUtils.isEmpty(userInfo.getMobileNo())) {
                    Toast.makeText(MyApplication.instance, "抢单后显示该信息~", Toast.LENGTH_SHORT).show();
                } else {
                    ((DetailDllPresenter) model).contactOrder(orderId);
                }
                break;

            case R.id.ll_detail_bottom_btn:
                // Without a login token the user is sent to the login screen and no status check
                // happens.
                if (StringUtils.isEmpty(UserData.getToken())) {
                    Toast.makeText(MyApplication.instance, "请先登录~", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, MyNewLoginActivity.class));
                    break;
                }

                // The signed-in user's verification status decides the branch. Only status 2 sends
                // the grab request; 1 and 4 show toasts; any other value opens identity
                // verification.
                int status = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());


                // The loading dialog stays open while the grab request runs.
                if (2 == status) {
                    loadingDialog.show();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("order_id", orderId);
                    ((DetailDllPresenter) model).startRequest(hashMap, "amaldar/v2/vieForOrder");
                    break;
                }

                if (1 == status) {
                    Toast.makeText(MyApplication.instance, "请先通过实名认证~", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (4 == status) {
                    Toast.makeText(MyApplication.instance, "身份认证存在异常,请联系客服解决!~", Toast.LENGTH_SHORT).show();
                    break;
                }


                // Any status other than 1, 2 or 4 falls through to here.
                Toast.makeText(MyApplication.instance, "请先通过实名认证~", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, IdentifyNewActivity.class));
                break;

            case R.id.ll_watch_all_notify:
                Intent dada = new Intent(MyApplication.instance, AllNotifyActivity.class);
                dada.putExtra("orderId", orderId);
                startActivity(dada);
                break;

            case R.id.add_notify:
                Intent baba = new Intent(MyApplication.instance, AddNotifyActivity.class);
                baba.putExtra("orderId", orderId);
                startActivity(baba);
                break;

            case R.id.ll_watch_all_follow:
                Intent gaga = new Intent(MyApplication.instance, AllFollowActivity.class);
                gaga.putExtra("orderId", orderId);
                startActivity(gaga);
                break;

            case R.id.add_follow:
                Intent hehe = new Intent(MyApplication.instance, AddFollowActivity.class);
                hehe.putExtra("orderId", orderId);
                startActivity(hehe);
                break;

            // The no-data view doubles as a retry button that requests the order again.
            case R.id.no_info:
                loadData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle myBundle = getIntent().getExtras();
        // The extras bundle is read without a null check, so the intent has to carry extras.
        orderId = myBundle.getString("orderId");
        listPosition = myBundle.getInt("position");
        // A missing key reads as false, which leaves the grab button visible.
        openedFromOrderList = myBundle.getBoolean("isOpenFromMyOrderList");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // This checks the current CALL_PHONE permission state rather than grantResults.
                // The contact call runs only for request code 100 and only when the permission is
                // granted.
                boolean granted = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED;
                if (granted){
                ((DetailDllPresenter) model).contactOrder(orderId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        // The order is requested again every time the activity restarts, for example when a
        // reminder or follow screen opened from here closes.
        loadData();
        super.onRestart();
    }
}
