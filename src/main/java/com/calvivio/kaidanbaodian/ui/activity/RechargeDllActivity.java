/*
 * Runs a purchase screen where the user picks a recharge option from a grid, may add one of two
 * set meals with a count and a speed amount, picks a coupon and a pay mode, then submits a payment
 * request. initView binds the views and initData wires their listeners. The first window focus
 * sets loaded and calls loadData, which asks the model for recharge options and unexpired coupons.
 * Taps and text edits update shared fields (rechargeMoney, setMealPrice, addSpeedMoney) that feed
 * both the shown total and the pay parameters. The payment outcome comes back through
 * onActivityResult, which credits the local balance and sets this screen's result for its caller.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.RechargeDllPresenter;
import com.calvivio.kaidanbaodian.presenter2.RechargePresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.DiscountTicketBean;
import com.calvivio.kaidanbaodian.bean.SetMealItemInfoBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.adapter.RechargeOptionAdapter;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.SetMealDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * The model (RechargeDllPresenter) sends the network requests through startRequest. The helper
 * (RechargePresenter) does display work such as the loading view, coupon text and simulated taps.
 * The activity is itself the click listener for every view wired in initData.
 */
public class RechargeDllActivity extends BaseActivity<RechargeDllPresenter, RechargePresenter> implements View.OnClickListener {
    /**
     * decorView and layoutListener are kept in fields so onDestroy can unregister the same
     * listener instance that initData registered.
     */
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public View refreshButton;
    public View scrollView;
    public TextView refreshText;
    public TextView couponTitleText;//优惠券
    public TextView couponDescText;//优惠券说明
    public TextView couponTotalText;//优惠券全部内容
    public View setMealLayout1;
    public View setMealLayout2;
    public View setMealLayout3;
    public View setMealLayout4;
    public View setMealLayout5;
    public View setMealLayout6;
    public View setMealLayout7;

    public RechargeOptionAdapter setMealAdapter;
    public GridView gridView;
    public DialogHelper loadingDialog;
    /**
     * Id of the chosen grid option, or null when none is chosen. It is sent as recharge_id only
     * when non-empty.
     */
    private String rechargeId;
    /**
     * Records which help page was asked for last, so onRequestPermissionsResult can open the
     * matching URL and title.
     */
    private boolean setMealExplainRequested = false;
    /**
     * The -1 default never reaches a request, because initView sets this to 0; the value is sent
     * as pay_mode.
     */
    private int payMode = -1; // 0为支付宝, 1为京东支付
    /**
     * Grid position of the chosen recharge option, or -1 for none. The global layout listener
     * reads it to restore the selection on the grid.
     */
    public int selectedRechargeIndex = -1;
    public TextView buyHistoryView;
    public TextView buyCountReduceView;
    public TextView buyCountAddView;
    public TextView willCostView;
    public ImageView wechatChooseView;
    public ImageView alipayChooseView;
    public RelativeLayout setMeal1Layout;
    public RelativeLayout setMeal2Layout;
    /**
     * Extra amount from the chosen coupon that is credited on a successful payment; onSelect
     * resets it to 0 when there are no coupons.
     */
    public int couponBonus = 0;
    /**
     * Gate for loadData: it stays false until the first window focus, so earlier calls only show
     * the loading view.
     */
    public Boolean loaded = false;
    public TreeMap<Double, DiscountTicketBean> couponMap;
    /**
     * -1 means no coupon. It starts from the intent's selectTicektId extra, is passed to the
     * coupon picker, and is replaced by the picker's result.
     */
    public int selectedCouponId;
    /**
     * Set just before a simulated tap so that onSelect treats a tap on the already chosen position
     * as a reselect rather than a toggle-off.
     */
    public boolean suppressCursorReset = false;
    /**
     * When non-null, its id is sent as coupon_id with the pay request.
     */
    public DiscountTicketBean selectedCoupon;
    /**
     * As a boolean field it starts false, so both pay rows show the unstable-network toast until
     * something assigns it.
     */
    public boolean networkOk;
    public UserData user;
    public int alipayEnabled;
    public int jdPayEnabled;
    public JSONArray rechargeRecords;
    /**
     * Index 0 backs the rl_set_meal1 row and tv_more1; index 1 backs rl_set_meal2 and tv_more2.
     */
    public ArrayList<SetMealItemInfoBean> setMealList = new ArrayList<SetMealItemInfoBean>();
    public InputMethodManager inputMethodManager;
    public EditText addSpeedMoneyInput;//加速金
    public EditText buyCountInput;//购买次数

    @Override
    protected RechargeDllPresenter createModel() {
        return new RechargeDllPresenter(this);
    }

    @Override
    protected RechargePresenter createHelper() {
        return new RechargePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_dll;
    }

    @Override
    protected void initData() {
        this.refreshButton.setOnClickListener(this);
        this.findViewById(R.id.ll_recharge).setOnClickListener(this);
        this.findViewById(R.id.ll_watch_discount_tickets).setOnClickListener(this);
        this.findViewById(R.id.tv_set_meal_explain).setOnClickListener(this);
        this.setMeal1Layout.setOnClickListener(this);
        this.setMeal2Layout.setOnClickListener(this);
        this.buyCountReduceView.setOnClickListener(this);
        this.buyCountAddView.setOnClickListener(this);
        this.buyHistoryView.setOnClickListener(this);
        this.findViewById(R.id.ll_alipay).setOnClickListener(this);
        this.findViewById(R.id.ll_JDPay).setOnClickListener(this);
        this.findViewById(R.id.img_public_left).setOnClickListener(this);
        this.findViewById(R.id.tv_recharge_explain).setOnClickListener(this);
        this.findViewById(R.id.iv_add_speed_count_explain).setOnClickListener(this);
        findViewById(R.id.tv_more1).setOnClickListener(this);
        findViewById(R.id.tv_more2).setOnClickListener(this);

        // A tap on the chosen position toggles it off, and a tap elsewhere selects that option.
        // Either way the total is redrawn as rechargeMoney + setMealPrice + addSpeedMoney.
        this.setMealAdapter.setListener(new RechargeOptionAdapter.SelectListener() {
            @Override
            public void onSelect(String price, String num, String id, int position) {
                // The toggle-off branch runs only for a real tap, because a simulated tap sets
                // suppressCursorReset first and must keep the option selected.
                if (selectedRechargeIndex == position && !suppressCursorReset) {
                    rechargeId = null;
                    rechargeMoney = 0;
                    rechargeCount = 0;
                    willCostView.setText("合计：" + (rechargeMoney + setMealPrice + addSpeedMoney) + "元");
                    selectedRechargeIndex = -1;
                } else {
                    selectedRechargeIndex = position;
                    rechargeId = id;
                    // If the price text cannot be parsed, rechargeMoney falls back to 0 so the
                    // total still refreshes.
                    try {
                        rechargeMoney = NumberUtils.parseLeadingInt(price);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        rechargeMoney = 0;
                    }
                    rechargeCount = NumberUtils.parseLeadingInt(num);
                    willCostView.setText("合计：" + (rechargeMoney + setMealPrice + addSpeedMoney) + "元");
                    // Clears the flag after a reselect so that the next real tap on this position
                    // can toggle it off again.
                    suppressCursorReset = false;
                }

                // Without coupons, the coupon state is cleared so couponBonus adds nothing to
                // the balance and no coupon_id is sent.
                if (couponMap.size() != 0) {
                    helper.updateCouponDisplay();
                } else {
                    couponTitleText.setText("暂无可用优惠券");
                    couponDescText.setText("");
                    couponTotalText.setText("");
                    couponTotalText.setVisibility(View.GONE);
                    couponBonus = 0;
                    selectedCouponId = -1;
                    selectedCoupon = null;
                }
            }
        });
        // Any touch on the scroll area hides both cursors and the keyboard. Returning false lets
        // the scroll view still handle the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                buyCountInput.setCursorVisible(false);
                addSpeedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0); // 强制隐藏键盘
                return false;
            }
        });
        // The cursor is shown only after the field is touched, because the scroll and button
        // handlers hide it.
        buyCountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                buyCountInput.setCursorVisible(true);
                return false;
            }
        });
        addSpeedMoneyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                addSpeedMoneyInput.setCursorVisible(true);
                return false;
            }
        });
        buyCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with a unit price of 30 and a count that parses to 2, setMealPrice is
                // 60. With rechargeMoney 100 and addSpeedMoney 10 the total reads 合计：170元.
                buyCount = NumberUtils.parseLeadingInt(s.toString().trim());
                setMealPrice = buyCount * setMealUnitPrice;
                willCostView.setText("合计：" + (rechargeMoney + setMealPrice + addSpeedMoney) + "元");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addSpeedMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The speed amount joins the total at once; its minimum and multiple-of-10 rules
                // are checked only on submit.
                addSpeedMoney = NumberUtils.parseLeadingInt(s.toString().trim());
                willCostView.setText("合计：" + (rechargeMoney + setMealPrice + addSpeedMoney) + "元");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs on every layout pass. When the grid rebuilds its child views, such as after new
        // data, the chosen option loses its selected look, and this tap restores it.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在这里执行模拟点击的操作
                View childView = gridView.getChildAt(selectedRechargeIndex);
                if (childView != null) {
                    // 如果是未选中就设置成初始值点击的效果
                    if (!childView.isSelected()) {
                        // The tap lands 10dp inside the child's top-left corner so that it hits
                        // the item itself.
                        suppressCursorReset = true;
                        helper.simulateTap(childView, ScreenUtils.dpToPx(10.0), ScreenUtils.dpToPx(10.0));
                    }
                }
            }
        };
// 注册监听器到View树观察者
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Price of the chosen recharge option. It is shown in the total and passed to the coupon
     * picker as selectRechargePrice.
     */
    public int rechargeMoney;
    /**
     * Amount credited to the balance for the chosen option on a successful payment, which can
     * differ from rechargeMoney.
     */
    public int rechargeCount;

    @Override
    protected void loadData() {
        // The loading view shows even when the requests are skipped because loaded is still false.
        helper.showLoading();
        if (loaded) {
            // The two requests are sent one after the other, with no ordering between their
            // responses shown here.
            model.startRequest(new HashMap<String, Object>(), "amaldar/getRecharges");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("expired", "0");
            model.startRequest(params, "v1/amaldar/coupons");
        }
    }

    @Override
    protected void initView() {
        decorView = getWindow().getDecorView();
        loadingDialog = DialogHelper.getInstance();
        loadingDialog.init(this);
        TextView titleView = ((TextView) findViewById(R.id.tv_public_title));
        titleView.setText("购买");
        scrollView = findViewById(R.id.sc_scroll_view);
        refreshButton = findViewById(R.id.no_info);
        refreshText = (TextView) findViewById(R.id.tv_noinfo);
        couponTitleText = (TextView) findViewById(R.id.tv_discount_ticket_name);
        couponDescText = (TextView) findViewById(R.id.tv_discount_ticket_slogn);
        couponTotalText = (TextView) findViewById(R.id.tv_discount_ticket_slogn_detail);
        setMealLayout1 = findViewById(R.id.set_meal_layout1);
        setMealLayout2 = findViewById(R.id.set_meal_layout2);
        setMealLayout3 = findViewById(R.id.set_meal_layout3);
        setMealLayout4 = findViewById(R.id.set_meal_layout4);
        setMealLayout5 = findViewById(R.id.set_meal_layout5);
        setMealLayout6 = findViewById(R.id.set_meal_layout6);
        setMealLayout7 = findViewById(R.id.set_meal_layout7);
        setMealAdapter = new RechargeOptionAdapter(this);
        gridView = (GridView) findViewById(R.id.gv);
        gridView.setAdapter(setMealAdapter);
        setMeal1Layout = (RelativeLayout) findViewById(R.id.rl_set_meal1);
        setMeal2Layout = (RelativeLayout) findViewById(R.id.rl_set_meal2);
        buyCountInput = (EditText) findViewById(R.id.et_buy_count_input);
        addSpeedMoneyInput = (EditText) findViewById(R.id.et_add_speed_money);
        buyHistoryView = (TextView) findViewById(R.id.tv_check_set_meal_buy_history);
        buyCountReduceView = (TextView) findViewById(R.id.tv_buy_count_reduce);
        buyCountAddView = (TextView) findViewById(R.id.tv_buy_count_add);
        wechatChooseView = (ImageView) findViewById(R.id.img_wechatchoose);
        alipayChooseView = (ImageView) findViewById(R.id.img_alichoose);
        willCostView = (TextView) findViewById(R.id.tv_will_cost);
        // Pay mode 0 (the ll_alipay row) is the default choice, and payMode is set to match.
        alipayChooseView.setSelected(true);
        wechatChooseView.setSelected(false);
        payMode = 0;
        // Gives the speed field a numeric starting value, so the total and the submit checks never
        // start from empty text.
        addSpeedMoneyInput.setText("0");
    }

    private final int flagOn = 1;
    private final int flagOff = 0;
    /**
     * Number of set meals to buy; the buy-count text watcher keeps it in step with buyCountInput.
     */
    public int buyCount = 0;
    /**
     * Always buyCount * setMealUnitPrice when last computed. A value of 0 means no set meal is
     * being bought, and the submit checks rely on that.
     */
    public int setMealPrice = 0;
    public int addSpeedMoney = 0;
    /**
     * Taken from setMealList when a set meal row is tapped, and reset to 0 when the row is
     * deselected.
     */
    public int setMealUnitPrice = 0;
    /**
     * Id of the chosen set meal, sent as taocan_id. A value of -1 after deselecting means none,
     * and on success it is matched against setMealList to name the purchase.
     */
    public int setMealId = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the payment screen. Only RESULT_OK carries a pay_result string,
        // and any other result code is ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    // 支付成功后更新用户信息余额
                    Toast toast = Toast.makeText(MyApplication.instance, "支付成功!", Toast.LENGTH_SHORT);
                    toast.show();
                    // Credits rechargeCount plus the coupon's couponBonus, not rechargeMoney,
                    // to the balance. The balance string is parsed as a float and written back as
                    // text. For example, "100.0" + 50 + 10 gives "160.0".
                    user.setBlance(NumberUtils.parseLeadingFloat(user.getBlance()) + rechargeCount + couponBonus + "");
                    // Closes the member center screen if it is open, so returning from here does
                    // not land on it.
                    if (MemberCenterActivity.instance != null) {
                        MemberCenterActivity.instance.finish();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("blance", user.getBlance());
                    // Returns the updated balance to the caller under the
                    // MyWalletActivity.rechargeRequestCode result.
                    setResult(MyWalletActivity.rechargeRequestCode, intent);
                    // With no set meal bought the result above stands. Otherwise a later setResult
                    // call replaces it, because only the last call before finish counts.
                    if (setMealPrice <= 0) {
                        finish();
                    } else {
                        Intent byIntent = new Intent();
                        Bundle bundle = new Bundle();
                        /**
                         * 获取当前选择套餐名称
                         */
                        for (SetMealItemInfoBean set : setMealList) {
                            if (setMealId == set.id) {
                                bundle.putString("currentSelectName", set.name);
                                byIntent.putExtras(bundle);
                                setResult(4096, byIntent);
                            }
                        }
                        finish();
                    }
                } else if (result.equals("fail")) {
                    Toast toast = Toast.makeText(MyApplication.instance, "支付失败!", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (result.equals("cancel")) {
                    Toast toast = Toast.makeText(MyApplication.instance, "取消支付!", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (result.equals("invalid")) {
                    Toast toast = Toast.makeText(MyApplication.instance, "未安装支付宝客户端!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else if (requestCode == resultCode && resultCode == 256) {
            this.selectedCouponId = data.getIntExtra("selectTicektId", -1);
            // The picker's chosen id replaces selectedCouponId, and the helper redraws the coupon
            // state from it.
            helper.refreshCouponSelection(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.ll_watch_discount_tickets:
                // The placeholder text that onSelect writes when there are no coupons doubles as
                // the test for whether the picker may open.
                if (couponTitleText.getText().toString().trim().equals("暂无可用优惠券")) {
                    Toast.makeText(this.getApplicationContext(), "暂无可用优惠券", Toast.LENGTH_SHORT).show();
                } else {
                    Intent ticketsIntent = new Intent(this.getApplicationContext(), MyDiscountTicketActivity.class);
                    ticketsIntent.putExtra("activityType", 2);
                    ticketsIntent.putExtra("selectTicektId", selectedCouponId);
                    ticketsIntent.putExtra("selectRechargePrice", rechargeMoney);
                    // Sends the current coupon id and rechargeMoney so the picker can preselect a
                    // coupon and judge it against this price; the answer arrives in
                    // onActivityResult.
                    startActivityForResult(ticketsIntent, 256);
                }
                break;
            case R.id.ll_recharge: {
                // The checks below run in order, and each failure breaks out of the switch without
                // sending anything.
                buyCountInput.setCursorVisible(false);
                addSpeedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0); // 强制隐藏键盘
                if (StringUtils.isEmpty(UserData.getToken())) {
                    startActivity(new Intent(this, MyNewLoginActivity.class));
                    break;
                }
                // Status 0 leads to verification; statuses 1, 3 and 4 only show a toast. Any other
                // value, such as 2, passes on to the amount checks.
                int status = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());
                if (status == 0) {
                    Toast.makeText(MyApplication.instance, "请先申请经理认证!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, IdentifyNewActivity.class));
                    break;
                }
                if (1 == status) {
                    Toast.makeText(MyApplication.instance, "认证还在审核中,请等待...!", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (3 == status) {
                    Toast.makeText(MyApplication.instance, "认证审核未通过,请重新审核", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (4 == status) {
                    Toast.makeText(MyApplication.instance, "账号已冻结,请联系客服", Toast.LENGTH_SHORT).show();
                    break;
                }
                // At least one of a recharge option or a set meal is required.
                if (StringUtils.isEmpty(rechargeId) && setMealPrice == 0) {
                    Toast.makeText(MyApplication.instance, "请选择您要充值的金额或套餐", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (setMealPrice == 0 && addSpeedMoney != 0) {
                    Toast.makeText(MyApplication.instance, "请至少购买一个套餐再填写加速金", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (setMealPrice == 0 && addSpeedMoney != 0) {
                    Toast.makeText(MyApplication.instance, "请至少购买一个套餐再填写加速金", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Buying a set meal needs the 黄金会员 or 钻石会员 member name; a recharge alone skips
                // this check.
                if (!user.getMemberName().equals("黄金会员") && !user.getMemberName().equals("钻石会员") && setMealPrice != 0) {
                    helper.showNotGoldMemberDialog();
                    break;
                }
                // Example: 5 fails the minimum, 25 fails the multiple-of-10 rule, and 0 or 30
                // pass. The order of these two checks decides which message the user sees for 5.
                if (addSpeedMoney > 0 && addSpeedMoney < 10) {
                    Toast.makeText(MyApplication.instance, "加速金额至少10元", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (addSpeedMoney % 10 != 0) {
                    Toast.makeText(MyApplication.instance, "加速金必须是10的倍数", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The dialog is shown before the request is built so the user cannot tap again
                // while the payment is starting.
                loadingDialog.show("正在支付!", "正在支付,请勿关闭...", 0, null, false);
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Every value is sent as a string, and optional keys are added only when they
                // apply.
                params.put("pay_mode", payMode + "");
                if (!StringUtils.isEmpty(rechargeId)) {
                    params.put("recharge_id", rechargeId);
                }
                // 套餐信息
                if (setMealPrice != 0) {
                    params.put("taocan_id", setMealId + "");
                    params.put("taocan_count", buyCount + "");
                }
                if (addSpeedMoney != 0) {
                    params.put("jiasu_gold", addSpeedMoney + "");
                }
                if (selectedCoupon != null) {
                    params.put("coupon_id", selectedCoupon.id + "");
                }
                if (payMode == 0) {
                    this.model.startRequest(params, "amaldar/pay");
                }
                break;
            }
            // The no-data view works as a retry button.
            case R.id.no_info:
                this.loadData();
                break;
            case R.id.rl_set_meal1:
                // Toggles this row and clears the other one, so at most one set meal is chosen at
                // a time.
                setMeal1Layout.setSelected(!setMeal1Layout.isSelected());
                setMeal2Layout.setSelected(false);
                buyCountInput.setCursorVisible(false);
                addSpeedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0); // 强制隐藏键盘
                // The unit price and id are read before the count text changes below, so the text
                // watcher prices the count with this row's price.
                if (setMealList != null && setMealList.size() > 0) {
                    setMealUnitPrice = setMealList.get(0).price;
                    setMealId = setMealList.get(0).id;
                }
                // Deselecting resets both fields to 0 and disables them, so no count or speed
                // amount can be typed without a chosen set meal.
                if (!setMeal1Layout.isSelected()) {
                    buyCountInput.setText("0");
                    addSpeedMoneyInput.setText("0");
                    setMealUnitPrice = 0;
                    setMealId = -1;
                    buyCountInput.setEnabled(false);
                    addSpeedMoneyInput.setEnabled(false);
                } else {
                    buyCountInput.setEnabled(true);
                    addSpeedMoneyInput.setEnabled(true);
                    // An empty or 0 count becomes 1, and that text change makes the watcher
                    // compute setMealPrice. An unchanged count fires no watcher, so the else
                    // branch prices it directly. Example: switching with count 3 to a 20-yuan meal
                    // gives 60.
                    String buyCountStrTrim = buyCountInput.getText().toString().trim();
                    if (buyCountStrTrim.equals("") || buyCountStrTrim.equals("0")) {
                        buyCountInput.setText("1");
                    } else {
                        setMealPrice = buyCount * setMealUnitPrice;
                        willCostView.setText("合计：" + (rechargeMoney + setMealPrice + addSpeedMoney) + "元");
                    }
                }
                break;
            case R.id.rl_set_meal2:
                // Same steps as the first set meal row, but using setMealList index 1.
                setMeal2Layout.setSelected(!setMeal2Layout.isSelected());
                setMeal1Layout.setSelected(false);
                buyCountInput.setCursorVisible(false);
                addSpeedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0); // 强制隐藏键盘
                if (setMealList != null && setMealList.size() > 1) {
                    setMealUnitPrice = setMealList.get(1).price;
                    setMealId = setMealList.get(1).id;
                }
                if (!setMeal2Layout.isSelected()) {
                    buyCountInput.setText("0");
                    addSpeedMoneyInput.setText("0");
                    setMealUnitPrice = 0;
                    setMealId = -1;
                    buyCountInput.setEnabled(false);
                    addSpeedMoneyInput.setEnabled(false);
                } else {
                    buyCountInput.setEnabled(true);
                    addSpeedMoneyInput.setEnabled(true);
                    String buyCountStrTrim = buyCountInput.getText().toString().trim();
                    if (buyCountStrTrim.equals("") || buyCountStrTrim.equals("0")) {
                        buyCountInput.setText("1");
                    } else {
                        setMealPrice = buyCount * setMealUnitPrice;
                        willCostView.setText("合计：" + (rechargeMoney + setMealPrice + addSpeedMoney) + "元");
                    }
                }
                break;
            case R.id.tv_buy_count_reduce: {
                // Stepping down from 1 clears both set meal rows and disables the fields instead
                // of leaving a count of 0 on a chosen row. A count of 0 changes nothing.
                int buyCountNum = NumberUtils.parseLeadingInt(buyCountInput.getText().toString().trim());
                if (buyCountNum > 0) {
                    if (buyCountNum - 1 == 0) {
                        setMeal2Layout.setSelected(false);
                        setMeal1Layout.setSelected(false);
                        buyCountInput.setText("0");
                        addSpeedMoneyInput.setText("0");
                        buyCountInput.setEnabled(false);
                        addSpeedMoneyInput.setEnabled(false);
                    } else {
                        buyCountInput.setText((buyCountNum - 1) + "");
                    }
                }
                buyCountInput.setCursorVisible(false);
                addSpeedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0); // 强制隐藏键盘
                break;
            }
            case R.id.tv_buy_count_add:
                if (!setMeal2Layout.isSelected() && !setMeal1Layout.isSelected()) {
                    Toast.makeText(MyApplication.instance, "请先选择一项套餐", Toast.LENGTH_SHORT).show();
                } else {
                    int buyCountNum = NumberUtils.parseLeadingInt(buyCountInput.getText().toString().trim());
                    // Caps the count at 99999: the button stops adding once that value is reached.
                    if (buyCountNum < 99999) {
                        buyCountInput.setText((buyCountNum + 1) + "");
                    }
                    buyCountInput.setCursorVisible(false);
                    addSpeedMoneyInput.setCursorVisible(false);
                    inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0); // 强制隐藏键盘
                }
                break;
            case R.id.tv_check_set_meal_buy_history:
                buyCountInput.setCursorVisible(false);
                addSpeedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0); // 强制隐藏键盘
                startActivity(new Intent(MyApplication.instance, SetMealBuyHistoryActivity.class));
                break;
            case R.id.ll_JDPay:
                // A pay row can be chosen only when the network flag is set and its enabled value
                // is nonzero; otherwise the previous choice stays.
                if (networkOk) {
                    if (jdPayEnabled == 0) {
                        Toast.makeText(MyApplication.instance, "网暂不支持京东支付!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Choosing payMode 1 selects wechatChooseView and clears alipayChooseView,
                        // which is the reverse of the ll_alipay row.
                        wechatChooseView.setSelected(true);
                        alipayChooseView.setSelected(false);
                        payMode = 1;
                    }
                } else {
                    Toast.makeText(MyApplication.instance, "网络状态不稳定,请稍后重试!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_alipay:
                if (networkOk) {
                    if (alipayEnabled == 0) {
                        Toast.makeText(MyApplication.instance, "暂不支持支付宝!", Toast.LENGTH_SHORT).show();
                    } else {
                        alipayChooseView.setSelected(true);
                        wechatChooseView.setSelected(false);
                        payMode = 0;
                    }
                } else {
                    Toast.makeText(MyApplication.instance, "网络状态不稳定,请稍后重试!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_set_meal_explain:
                // The flag is set before the web intent so that a later permission grant under
                // request code 200 opens this page.
                setMealExplainRequested = true;
                WebIntentFactory.createWebIntent(this, "使用说明", "https://help.example/qdshuoming/protocol.html", 200, "NORMAL_WEB_VIEW", true);
                break;
            case R.id.tv_recharge_explain:
                setMealExplainRequested = false;
                WebIntentFactory.createWebIntent(this, "充值说明", "https://help.example/app/userlead/recharge_introduce.html", 200, "NORMAL_WEB_VIEW", true);
                break;
            case R.id.iv_add_speed_count_explain:
                new SetMealDialog(RechargeDllActivity.this, "加速金说明", "1、添加抢单加速金金额最小为10元，以10元为递增金额\n2、当单子符合多位经理抢单条件时，您购买的加速金将使您优先抢到单子，加速金越多，优先级越大。", 0, 4096).show();
                break;
            case R.id.tv_more1:
                // The size checks keep tv_more1 and tv_more2 from reading entries the loaded list
                // lacks.
                if (setMealList.size() > 0) {
                    new SetMealDialog(RechargeDllActivity.this, setMealList.get(0).name, setMealList.get(0).info, setMealList.get(0).price, 8192).show();
                }
                break;
            case R.id.tv_more2:
                if (setMealList.size() > 1) {
                    new SetMealDialog(RechargeDllActivity.this, setMealList.get(1).name, setMealList.get(1).info, setMealList.get(1).price, 8192).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set for any code
        // the base class runs during creation.
        user = UserData.getInstance();
        selectedCouponId = getIntent().getIntExtra("selectTicektId", -1);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // 在onDestroy中移除监听器
        if (decorView != null && layoutListener != null) {
            // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older devices use
            // the older removeGlobalOnLayoutListener.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean readEnable = false;
        boolean writeEnable = false;
        switch (requestCode) {
            case 200:
                // A result of 0 is PackageManager.PERMISSION_GRANTED. Both storage permissions
                // must be granted before the page opens; otherwise nothing happens.
                readEnable = (ContextCompat.checkSelfPermission(MyApplication.instance, "android.permission.READ_EXTERNAL_STORAGE") == 0);
                writeEnable = (ContextCompat.checkSelfPermission(MyApplication.instance, "android.permission.WRITE_EXTERNAL_STORAGE") == 0);
                if (readEnable && writeEnable) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // setMealExplainRequested picks between the two help pages that onClick could
                    // have requested.
                    bundle.putString("webUrl", setMealExplainRequested ? "https://help.example/qdshuoming/protocol.html" : "https://help.example/app/userlead/recharge_introduce.html");
                    bundle.putString("webTitle", setMealExplainRequested ? "使用说明" : "充值说明");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loads only on the first focus gain; later focus changes do nothing, and reloads go
        // through the no_info button.
        if (hasFocus && !loaded) {
            loaded = true;
            this.loadData();

        }
    }
}
