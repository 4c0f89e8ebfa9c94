/*
 * Drives the recharge screen of RechargeDllActivity by writing network results straight into the
 * activity's public fields and views. Three request tags are handled: the recharge option list,
 * the coupon list and the pay request. The option list and the coupon list can arrive in either
 * order. Whichever response finds the other already stored posts refreshCouponSelection 300 ms
 * later. That method chooses a recharge option for the selected coupon and fakes a touch on that
 * grid cell through simulateTap, so the activity's own click handling does the selecting.
 * parseCoupons builds the threshold-ordered couponMap that refreshCouponSelection and
 * updateCouponDisplay read. A pay response is handed to Pingpp.createPayment.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.android.Pingpp;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.DiscountTicketBean;
import com.calvivio.kaidanbaodian.bean.SetMealItemInfoBean;
import com.calvivio.kaidanbaodian.ui.activity.MemberCenterActivity;
import com.calvivio.kaidanbaodian.ui.activity.RechargeDllActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargePresenter extends
        ResponseCallback<RechargeDllActivity> {

    /**
     * Used only to turn the "taocanList" array into SetMealItemInfoBean objects.
     */
    public Gson gson = new Gson();

    public RechargePresenter(RechargeDllActivity dataRef) {
        super(dataRef);
    }
    /**
     * Builds the coupon map from group "7" of "coupons" (stored as ticketType 0) and group "8"
     * (stored as ticketType 1), keyed by threshold so iteration runs from the lowest threshold up.
     * A null json gives an empty map. A missing "coupons" object, or any other failure inside the
     * try, gives null, which the coupons handler turns into an empty map.
     */
    public TreeMap<Double, DiscountTicketBean> parseCoupons(JSONObject json) {
        TreeMap<Double, DiscountTicketBean> mapTicket = new TreeMap<>();
        if(json!=null) {
            // "total" is compared with group 8's "key": with total 3 and key 5, every group-8
            // coupon is skipped.
            int couponKey = json.optInt("total");
            JSONObject jsonObject = json.optJSONObject("coupons");
            int returnKey = 0;
            int firstKey = 0;
            JSONArray firstCoupons = null;
            JSONArray returnCoupons = null;
            try {
                JSONObject tempObject = jsonObject.optJSONObject("7");
                if (tempObject != null) {
                    firstKey = tempObject.optInt("key");
                    firstCoupons = tempObject.optJSONArray("value");
                    for (int i = 0; i < firstCoupons.length(); i++) {
                        JSONObject object = (JSONObject) firstCoupons.get(i);
                        DiscountTicketBean temp = new DiscountTicketBean(object);
                        // Expired (isLate 1) or already used coupons are dropped; only the rest
                        // are marked usable.
                        if (temp.isLate == 1 || temp.used != 0) {
                        } else {
                            temp.isCanUse = 1;
                            temp.ticketType = 0;
                            //门槛相同的券键值加0.01，避免互相覆盖
                            double insert = 0;
                            for (Map.Entry<Double, DiscountTicketBean> mapEntry :
                                    mapTicket.entrySet()) {
                                if (mapEntry.getValue().threshold == temp.threshold)
                                    insert = insert + 0.01;
                            }
                            mapTicket.put(temp.threshold + insert, temp);
                        }
                    }
                }
                tempObject = jsonObject.optJSONObject("8");
                if (tempObject != null) {
                    returnKey = tempObject.optInt("key");
                    returnCoupons = tempObject.optJSONArray("value");
                    for (int i = 0; i < returnCoupons.length(); i++) {
                        JSONObject object = (JSONObject) returnCoupons.get(i);
                        DiscountTicketBean temp = new DiscountTicketBean(object);
                        // Same keying as group 7, but a coupon is kept only if it is not expired,
                        // not used, and total reaches the group key.
                        if (temp.isLate != 1 && couponKey >= returnKey && temp.used == 0) {
                            temp.isCanUse = 1;
                            temp.ticketType = 1;
                            double insert = 0;
                            for (Map.Entry<Double, DiscountTicketBean> mapEntry :
                                    mapTicket.entrySet()) {
                                if (mapEntry.getValue().threshold == temp.threshold)
                                    insert = insert + 0.01;
                            }
                            mapTicket.put(temp.threshold + insert, temp);
                        }
                    }
                }
            } catch (Exception e) {
                // One malformed entry discards both groups, not just that coupon.
                return null;
            }
        }
        return mapTicket;
    }


    /**
     * Clearing rechargeRecords stops a coupon response that arrives meanwhile from scheduling a
     * selection before the new options exist.
     */
    public void showLoading() {
            dataRef.get().refreshButton.setVisibility(View.VISIBLE);
            dataRef.get().refreshButton.setEnabled(false);
            dataRef.get().refreshText.setText("信息获取中 ...");
            dataRef.get().rechargeRecords = null;
    }
    /**
     * Synthesizes a press at (x, y) in the view's own coordinates and a release 100 ms later, both
     * delivered straight to onTouchEvent, so the view reacts as to a real tap; both events are
     * recycled afterwards.
     */
    public void simulateTap(View view, float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x,
                y, 0);
        MotionEvent upEvent = MotionEvent.obtain(downTime + 100, downTime + 100, MotionEvent.ACTION_UP, x,
                y, 0);
        view.onTouchEvent(motionEvent);
        view.onTouchEvent(upEvent);
        motionEvent.recycle();
        upEvent.recycle();
    }

    /**
     * An options failure turns the refresh button into an enabled retry prompt; a pay failure
     * closes the loading dialog. Coupon failures are not handled here.
     */
    @Override
    public void onError(Throwable ex, String tag) {
        if (tag.equals("amaldar/getRecharges")) {
            dataRef.get().refreshButton.setVisibility(View.VISIBLE);
            dataRef.get().refreshText.setText("请求失败 点击重试");
            dataRef.get().refreshButton.setEnabled(true);
            Toast.makeText(MyApplication.instance, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (tag.equals("amaldar/pay")) {
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSuccess(JSONObject object, String tag, BaseCallBackBean loginBean) {
        if (tag.equals("amaldar/getRecharges")) {
            // Nothing is touched once the activity is finishing.
            if (!dataRef.get().isFinishing()) {
                dataRef.get().rechargeRecords = object.optJSONArray("records");
                // An empty list leaves the refresh button showing and enabled, so the user can
                // request again.
                if (dataRef.get().rechargeRecords.length() == 0) {
                    dataRef.get().refreshButton.setVisibility(View.VISIBLE);
                    dataRef.get().refreshText.setText("暂无充值选项 点击刷新");
                    dataRef.get().refreshButton.setEnabled(true);
                } else {
                        dataRef.get().setMealAdapter.setOptions(dataRef.get().rechargeRecords);
                        dataRef.get().setMealAdapter.notifyDataSetChanged();
                        dataRef.get().jdPayEnabled = object.optInt("jdpay");
                        dataRef.get().alipayEnabled = object.optInt("alipay");
                        dataRef.get().networkOk = true;
                        if (dataRef.get().couponMap != null) {
                            // refreshCouponSelection finds grid cells by position, so it only
                            // works once the grid holds the new options; the call is posted 300 ms
                            // later on the current thread's looper, and only if coupons have
                            // already arrived.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshCouponSelection(false);
                                    resetRefreshButton();
                                }
                            }, 300);
                        }


                    //判断是否显示套餐
                    if (dataRef.get().user.getAotoStatus() == 1) {
                        JSONArray temp = object.optJSONArray("taocanList");

                            dataRef.get().setMealList = gson.fromJson(temp.toString(), new TypeToken<ArrayList<SetMealItemInfoBean>>() {
                                    }.getType());

                        // An empty list hides the section; a null list leaves its visibility
                        // unchanged.
                        if (dataRef.get().setMealList != null && dataRef.get().setMealList.size() <= 0) {
                            setMealsVisible(false);
                        } else {
                            if (dataRef.get().setMealList != null) {
                                setMealsVisible(true);
                                // Only the first two meals are drawn, into setMeal1Layout and
                                // setMeal2Layout.
                                for (int i = 0; i < dataRef.get().setMealList.size(); i++) {

                                    if (i == 0) {

                                        TextView tv_indicator = (TextView) dataRef.get().setMeal1Layout.findViewById(R.id.tv_select_indicator1);
                                        TextView tv_title = (TextView) dataRef.get().setMeal1Layout.findViewById(R.id.tv_title1);
                                        TextView tv_price = (TextView) dataRef.get().setMeal1Layout.findViewById(R.id.tv_price1);
                                        TextView tv_content = (TextView) dataRef.get().setMeal1Layout.findViewById(R.id.tv_content1);
                                        TextView tv_benefit = (TextView) dataRef.get().setMeal1Layout.findViewById(R.id.tv_benefit1);

                                        tv_title.setText(dataRef.get().setMealList.get(0).name);
                                        tv_price.setText(dataRef.get().setMealList.get(0).price + "元");
                                        tv_content.setEllipsize(TextUtils.TruncateAt.END);
                                        tv_content.setText(dataRef.get().setMealList.get(0).info);
                                        tv_benefit.setText("1." + dataRef.get().setMealList.get(0).validatPeriod + "天期限自动抢单特权.....");
                                        // The indicator shows when the name contains either "升级"
                                        // or "高级".
                                        if (dataRef.get().setMealList.get(0).name.contains("升级") ||
                                                dataRef.get().setMealList.get(0).name.contains("高级")) {
                                            tv_indicator.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_indicator.setVisibility(View.GONE);
                                        }
                                    } else if (i == 1) {
                                        TextView tv_indicator = (TextView) dataRef.get().setMeal2Layout.findViewById(R.id.tv_select_indicator2);
                                        TextView tv_title = (TextView) dataRef.get().setMeal2Layout.findViewById(R.id.tv_title2);
                                        TextView tv_price = (TextView) dataRef.get().setMeal2Layout.findViewById(R.id.tv_price2);
                                        TextView tv_content = (TextView) dataRef.get().setMeal2Layout.findViewById(R.id.tv_content2);
                                        TextView tv_benefit = (TextView) dataRef.get().setMeal2Layout.findViewById(R.id.tv_benefit2);

                                        tv_title.setText(dataRef.get().setMealList.get(1).name);
                                        tv_price.setText(dataRef.get().setMealList.get(1).price + "元");
                                        tv_content.setEllipsize(TextUtils.TruncateAt.END);
                                        tv_content.setText(dataRef.get().setMealList.get(1).info);
                                        tv_benefit.setText("1." + dataRef.get().setMealList.get(1).validatPeriod + "天期限自动抢单特权.....");

                                        if (dataRef.get().setMealList.get(1).name.contains("升级") ||
                                                dataRef.get().setMealList.get(1).name.contains("高级")) {
                                            tv_indicator.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_indicator.setVisibility(View.GONE);
                                        }
                                    }

                                    // Runs on every pass and reads index 1, so the list needs at
                                    // least two meals. The pricier meal is preselected and ties go
                                    // to the second: prices 298 and 98 select setMeal1Layout with
                                    // setMealUnitPrice 298.
                                    if (dataRef.get().setMealList.size() == 1 || dataRef.get().setMealList.get(0).price > dataRef.get().setMealList.get(1).price) {
                                        dataRef.get().setMeal1Layout.setSelected(true);
                                        dataRef.get().setMealUnitPrice = dataRef.get().setMealList.get(0).price;
                                        dataRef.get().setMealId = dataRef.get().setMealList.get(0).id;
                                    } else {
                                        dataRef.get().setMeal2Layout.setSelected(true);
                                        dataRef.get().setMealUnitPrice = dataRef.get().setMealList.get(1).price;
                                        dataRef.get().setMealId = dataRef.get().setMealList.get(1).id;
                                    }
                                    // The purchase count goes back to 1 whenever the meals are
                                    // redrawn.
                                    dataRef.get().buyCountInput.setText("1");
                                }
                            }
                        }
                    } else {
                        setMealsVisible(false);
                    }
                }
            }
        } else if (tag.equals("v1/amaldar/coupons")) {
            if (!dataRef.get().isFinishing()) {
                // A null result from parseCoupons is replaced by an empty map, so later loops
                // never see null.
                dataRef.get().couponMap = parseCoupons(object);
                if(dataRef.get().couponMap==null){
                    dataRef.get().couponMap = new TreeMap<>();
                }
                if (dataRef.get().rechargeRecords != null && dataRef.get().rechargeRecords.length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The record count is read again when the task runs; the refresh
                            // button is reset either way.
                            if (dataRef.get().rechargeRecords.length() > 0) {
                                    refreshCouponSelection(false);
                            }
                            resetRefreshButton();
                        }
                    }, 300);
                }
                // With no coupons, the text and selection are cleared; a selectedCouponId of -1 is
                // the no-selection marker used throughout.
                if(dataRef.get().couponMap.size()==0){
                    dataRef.get().couponTitleText.setText("暂无可用优惠券");
                    dataRef.get().couponDescText.setText("");
                    dataRef.get().couponTotalText.setText("");
                    dataRef.get().couponTotalText.setVisibility(View.GONE);
                    dataRef.get().couponBonus = 0;
                    dataRef.get().selectedCouponId = -1;
                    dataRef.get().selectedCoupon = null;
                }
            }
        } else if (tag.equals("amaldar/pay")) {
            dataRef.get().loadingDialog.dismiss();
            // The whole pay response is passed as a string to Pingpp.createPayment, with the
            // activity as the caller.
            Pingpp.createPayment(dataRef.get(), object.toString());
        }
    }

    /**
     * Picks the grid option that matches the selected coupon. If no coupon is selected, if its id
     * is no longer in couponMap, or if it is a ticketType 0 coupon, the first option is tapped. A
     * rebate coupon taps the first record whose price reaches the coupon's threshold: with prices
     * 50, 100, 200 and threshold 100, index 1 is tapped. isClick is true when called after a user
     * choice, and then a selection already at or past that record is kept.
     */
    public  void refreshCouponSelection(boolean isClick){
        try {
            if (dataRef.get().selectedCouponId != -1) {
                dataRef.get().selectedCoupon = null;
                for (Map.Entry<Double, DiscountTicketBean> mapEntry :
                        dataRef.get().couponMap.entrySet()) {
                    if (mapEntry.getValue().id == dataRef.get().selectedCouponId) {
                        dataRef.get().selectedCoupon = mapEntry.getValue();
                        break;
                    }
                }
                if (dataRef.get().selectedCoupon == null) {
                    dataRef.get().selectedCouponId = -1;
                    tapFirstItem();
                    return;
                }
                if (dataRef.get().selectedCoupon.ticketType == 0) {
                    tapFirstItem();

                } else {
                    for (int i = 0; i < dataRef.get().rechargeRecords.length(); i++) {
                        if (((JSONObject) dataRef.get().rechargeRecords.get(i)).optInt(
                                "price") >= dataRef.get().selectedCoupon.threshold) {
                            // getChildAt counts only the cells currently laid out, so index i
                            // matches record i only while the grid shows its first record as child
                            // 0.
                            View childAt = dataRef.get().gridView.getChildAt(i);
                            // When a user click is already on this or a later record, nothing is
                            // tapped and only the coupon text is refreshed.
                            if (isClick && dataRef.get().selectedRechargeIndex >= i) {
                                for (Map.Entry<Double, DiscountTicketBean> mapEntry :
                                        dataRef.get().couponMap.entrySet()) {
                                    if (mapEntry.getValue().id == dataRef.get().selectedCouponId) {
                                        dataRef.get().selectedCoupon = mapEntry.getValue();
                                        if (dataRef.get().selectedCoupon.ticketType == 0) {
                                            dataRef.get().couponTitleText.setText(dataRef.get().selectedCoupon.num + "鸟币首充券");
                                            dataRef.get().couponDescText.setText("首充多得" + dataRef.get().selectedCoupon.num + "鸟币");
                                        } else if (dataRef.get().selectedCoupon.ticketType == 1) {
                                            dataRef.get().couponTitleText.setText(dataRef.get().selectedCoupon.num + "鸟币返利券");
                                            dataRef.get().couponDescText.setText("单次花费满"+dataRef.get().selectedCoupon.threshold+"送"+dataRef.get().selectedCoupon.num+"鸟币");
                                        }
                                        dataRef.get().couponTotalText.setVisibility(View.VISIBLE);
                                        // The total is rechargeCount plus the coupon's num: 100
                                        // and 20 show "充值后可得120鸟币(100+20)".
                                        dataRef.get().couponTotalText.setText("充值后可得" + (dataRef.get().rechargeCount + dataRef.get().selectedCoupon.num) + "鸟币(" + dataRef.get().rechargeCount + "+" + dataRef.get().selectedCoupon.num + ")");
                                        dataRef.get().couponBonus = dataRef.get().selectedCoupon.num;
                                    }
                                }

                            } else {
                                simulateTap(childAt, ScreenUtils.dpToPx(10.0), ScreenUtils.dpToPx(10.0));
                            }
                            return;
                        } else {
                            // Reached on the last record only when no price met the threshold; the
                            // coupon is then dropped and the first option is tapped.
                            if (i == dataRef.get().rechargeRecords.length() - 1) {
                                dataRef.get().selectedCouponId = -1;
                                tapFirstItem();

                            }
                        }
                    }
                }
            } else {
                tapFirstItem();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout.
     */
    public void resetRefreshButton() {
        dataRef.get().refreshButton.setEnabled(true);
        dataRef.get().refreshButton.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE removes all seven meal blocks and the purchase history from the layout, so the space
     * closes up.
     */
    public void setMealsVisible(boolean visible) {
        //判断是否显示套餐
        dataRef.get().setMealLayout1.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataRef.get().setMealLayout2.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataRef.get().setMealLayout3.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataRef.get().setMealLayout4.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataRef.get().setMealLayout5.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataRef.get().setMealLayout6.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataRef.get().setMealLayout7.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataRef.get().buyHistoryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The grid must have at least one child; getChildAt(0) gives null on an empty grid. Like the
     * activity's layout listener, it sets suppressCursorReset, so the tap selects the first option
     * even when it is already selected.
     */
    private void tapFirstItem() {
        dataRef.get().suppressCursorReset = true;
        simulateTap(dataRef.get().gridView.getChildAt(0), ScreenUtils.dpToPx(10.0), ScreenUtils.dpToPx(10.0));
    }

    /**
     * Walks couponMap in ascending key order to choose the coupon shown for the current
     * rechargeMoney. It then fills the title, description and total texts and sets couponBonus.
     * The selection fields are not reset first, so a coupon chosen earlier stays unless the loop
     * replaces it.
     */
    public void updateCouponDisplay() {
        boolean hasFirstTicket = false;
        int temp = 0;
        int bestAmount = 0;
        DiscountTicketBean ticketZero = null;
        for (Map.Entry<Double, DiscountTicketBean> mapEntry :
                dataRef.get().couponMap.entrySet()) {
            int thresholdInt = mapEntry.getValue().threshold;
            if (mapEntry.getValue().ticketType == 0) {
                // Keeps the lowest-threshold ticketType 0 coupon as a fallback.
                if (ticketZero == null) {
                    ticketZero = mapEntry.getValue();
                }
                hasFirstTicket = true;
                // A ticketType 0 coupon that is already selected keeps the selection and supplies
                // the amounts shown.
                if (dataRef.get().selectedCouponId == mapEntry.getValue().id) {
                    temp = thresholdInt;
                    bestAmount = mapEntry.getValue().num;
                    dataRef.get().selectedCoupon = mapEntry.getValue();
                    dataRef.get().selectedCouponId = dataRef.get().selectedCoupon.id;
                }
            }
            // Once a ticketType 0 coupon has been seen, rebate coupons are no longer compared with
            // rechargeMoney.
            if (hasFirstTicket) {
                continue;
            }
            // Among rebate coupons the last threshold not above rechargeMoney wins: thresholds 50,
            // 100, 200 with price 150 pick the 100 coupon.
            if (dataRef.get().rechargeMoney >= thresholdInt) {
                temp = thresholdInt;
                bestAmount = mapEntry.getValue().num;
                dataRef.get().selectedCoupon = mapEntry.getValue();
                dataRef.get().selectedCouponId = dataRef.get().selectedCoupon.id;
            }
        }
        // With ticketType 0 coupons present and nothing selected, the lowest one is chosen:
        // coupons at thresholds 0 and 50 select the 0 one.
        if (hasFirstTicket && dataRef.get().selectedCoupon == null) {
            if (ticketZero != null) {
                temp = ticketZero.threshold;
                bestAmount = ticketZero.num;
                dataRef.get().selectedCoupon = ticketZero;
                dataRef.get().selectedCouponId = dataRef.get().selectedCoupon.id;
            }
        }

        // A bonus of 0, whether nothing matched or the coupon's num is 0, falls through to the
        // empty state and clears the selection.
        if (dataRef.get().couponMap.size() > 0 && bestAmount != 0) {
            if (hasFirstTicket) {
                dataRef.get().couponTitleText.setText(bestAmount + "鸟币首充券");
                dataRef.get().couponDescText.setText("首充多得" + bestAmount + "鸟币");
            } else {
                dataRef.get().couponTitleText.setText(bestAmount + "鸟币返利券");
                dataRef.get().couponDescText.setText("单次花费满"+temp+"送"+bestAmount+"鸟币");
            }
            dataRef.get().couponTotalText.setVisibility(View.VISIBLE);
            dataRef.get().couponTotalText.setText("充值后可得" + (dataRef.get().rechargeCount + bestAmount) + "鸟币(" + dataRef.get().rechargeCount + "+" + bestAmount + ")");
            dataRef.get().couponBonus = bestAmount;
        } else {
            dataRef.get().couponTitleText.setText("暂无可用优惠券");
            dataRef.get().couponDescText.setText("");
            dataRef.get().couponTotalText.setText("");
            dataRef.get().couponTotalText.setVisibility(View.GONE);
            dataRef.get().couponBonus = 0;
            dataRef.get().selectedCouponId = -1;
            dataRef.get().selectedCoupon = null;
        }
    }

    /**
     * Reuses the logout dialog layout at 365 by 190 with new texts. The left button only dismisses
     * it; the right one opens MemberCenterActivity and finishes the recharge screen.
     */
    public void showNotGoldMemberDialog() {
        final DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.init(dataRef.get());
        dialogHelper.showCustomView(R.layout.logout_dialog, 365, 190, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView contentView = (TextView) view.findViewById(R.id.tv_content);
                TextView leftText = (TextView) view.findViewById(R.id.tv_nologout);
                TextView rightText = (TextView) view.findViewById(R.id.tv_logout);
                contentView.setText("您未达到黄金会员，暂不享有自动抢单特权\n查看如何成为黄金会员~");
                leftText.setText("返回");
                rightText.setText("去查看");

                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                        dataRef.get().startActivity(new Intent(MyApplication.instance, MemberCenterActivity.class));
                        dataRef.get().finish();
                    }
                });
            }

            // Nothing extra happens when the dialog closes.
            @Override
            public void onDismiss2() {

            }
        });
    }
}
