/*
 * Drives the wallet, recharge, coupon and set-meal screens against the test server, with Ping++
 * payments answered by a preset test result. The helpers open each screen and wait until its data
 * is in. They also click a view and pick up the screen that click starts, and hand a Ping++ charge
 * to PaymentActivity and its result back to the paying screen. Each test signs a user in, verified
 * or not, then checks texts, filters, toasts, balances and records. It checks them both on screen
 * and by asking the server directly.
 */
package com.calvivio.kaidanbaodian;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.ChooseSetMealActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;
import com.calvivio.kaidanbaodian.ui.activity.RechargeDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetMealBuyHistoryActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetMealDetailActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestBase {

    @After
    public void unpaid() {
        // With the result reset to null, a payment comes back as cancelled ("取消支付!"), so a test
        // that set "success" cannot make a later test pay.
        Pingpp.setTestPayResult(null);
    }

    /** The balance the server holds for the signed-in user. */
    private static String serverBalance() throws Exception {
        // Asks the server's own user payload with the current token; optString gives "" if the
        // field is absent.
        return call("amaldar/getInfo", new JSONObject().put("token", UserData.getToken())).optString("balance");
    }

    /** Starts a screen and gives its window the focus, as the system does once it is shown. */
    private static <A extends Activity> A focused(Class<A> cls, Intent intent) {
        // setup runs the screen through create, start and resume; the window focus is then given
        // as a separate step.
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /** Waits as waitFor, letting the looper clock run on for the screens' delayed steps. */
    private static void waitClock(Callable<Boolean> condition) {
        waitFor(() -> {
            // Each check first runs the clock on 50 ms, so steps the screens post with a delay get
            // their turn between checks.
            settle(50);
            return condition.call();
        });
    }

    /** The recharge screen once its options and coupons are in and the first option is chosen. */
    private static RechargeDllActivity openRecharge(Intent intent) {
        final RechargeDllActivity a = focused(RechargeDllActivity.class, intent);
        // The screen counts as ready once option 0 is chosen and its refresh button is no longer
        // shown.
        waitClock(() -> a.selectedRechargeIndex == 0 && a.refreshButton.getVisibility() != View.VISIBLE);
        return a;
    }

    private static MyWalletActivity openWallet() {
        final MyWalletActivity w = start(MyWalletActivity.class, new Intent());
        // The no-info view goes away once the wallet data has arrived.
        waitFor(() -> w.noInfoView.getVisibility() != View.VISIBLE);
        return w;
    }

    /** Clicks the view and returns the screen that the click starts, once started. */
    private static Intent clickToStart(final Activity screen, int viewId) {
        // The loop ends only when started returns null, so each call takes one intent off the
        // queue; emptying it first keeps an older start from passing for this click's.
        while (started(screen) != null) {
            // drops what earlier steps started
        }
        screen.findViewById(viewId).performClick();
        // peek leaves the intent queued, so the started call below returns the very intent that
        // was waited for.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return started(screen);
    }

    /** Pays: hands the charge that the screen gave Ping++ to its PaymentActivity, and its answer back. */
    private static void payThroughPingpp(Activity screen) {
        Intent pay = clickToStart(screen, R.id.ll_recharge);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The PaymentActivity is built from the charge intent; it settles on a result code and
        // intent from the preset test result.
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // The paying screen gets that answer through its activity-result path, as if
        // PaymentActivity had returned to it.
        shadowOf(screen).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** A finger tap on a row of the list. */
    private static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // 5 px inside the row's top-left corner keeps the touch within that row.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make one tap; the settle then lets the
        // posted click run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    @Test
    public void walletShowsBalanceAndFilterBuildsTheRequestType() throws Exception {
        signIn("13900120001");
        MyWalletActivity w = openWallet();
        // A new user starts with balance "0", and an empty requestType means no type filter.
        assertEquals("0", w.moneyText.getText().toString());
        assertEquals("", w.requestType);
        w.findViewById(R.id.rl_recharge_money).performClick(); // all were chosen: 充值 drops out
        // The three types still chosen are joined by commas in list order.
        assertEquals("抢单,退单,平台奖励", w.requestType);
        // Reset clears the choices, so the next two clicks choose only 充值 and 退单.
        w.findViewById(R.id.rl_re_set).performClick();
        w.findViewById(R.id.rl_recharge_money).performClick();
        w.findViewById(R.id.rl_drop_order).performClick();
        assertEquals("充值,退单", w.requestType);
        w.findViewById(R.id.rl_get_order).performClick();
        w.findViewById(R.id.rl_plant_reward).performClick(); // all four are "all" again
        assertEquals("", w.requestType);
        // Row 0 of the filter list is marked chosen again once all four types are back.
        assertTrue(w.filterItems.get(0).isSelect);
    }

    @Test
    public void rechargeFromWalletGoesToPingppAndStaysUnpaid() throws Exception {
        verifiedUser("13900120002");
        MyWalletActivity w = openWallet();
        // The wallet's next button opens the recharge screen.
        Intent open = clickToStart(w, R.id.next_text);
        assertEquals(RechargeDllActivity.class.getName(), open.getComponent().getClassName());
        RechargeDllActivity r = openRecharge(open);
        // Option 0 is the 100元 recharge.
        assertTrue(shown(r).contains("合计：100元"));
        assertTrue(shown(r).contains("充值后可得120鸟币(100+20)")); // the first-recharge coupon is chosen
        r.findViewById(R.id.ll_JDPay).performClick();
        // JD pay is refused with a toast only.
        assertEquals("网暂不支持京东支付!", ShadowToast.getTextOfLatestToast());
        // the usage link asks for storage, then opens its own page
        r.findViewById(R.id.tv_set_meal_explain).performClick();
        grantStorage();
        // The result arrives with empty arrays; the storage permission was granted just before.
        r.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals("使用说明", started(r).getStringExtra("webTitle"));
        payThroughPingpp(r);
        // The test pay result is null here, so the payment is cancelled; the screen stays open and
        // the balance stays "0" both in the app and on the server.
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
        assertEquals("0", UserData.getInstance().getBlance());
        assertEquals("0", serverBalance());
    }

    @Test
    public void paidRechargeRaisesBalanceAndRecordsThenGoldMemberBuysSetMealUnpaid() throws Exception {
        String phone = "13900120003";
        verifiedUser(phone);
        MyWalletActivity w = openWallet();
        RechargeDllActivity r = openRecharge(clickToStart(w, R.id.next_text));
        r.helper.simulateTap(r.gridView.getChildAt(3), 10, 10); // 1000元, 1150 鸟币
        settle(100);
        assertEquals("合计：1000元", r.willCostView.getText().toString());
        // From here PaymentActivity reports success.
        Pingpp.setTestPayResult("success");
        payThroughPingpp(r);
        // The server completes the last charge made for this phone; only then is the recharge
        // credited.
        assertTrue(server.confirmPayment(server.lastChargeId(phone)));
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
        // The recharge screen's result is handed to the wallet as if it had returned to it, and
        // the wallet then reloads its records.
        shadowOf(w).receiveResult(new Intent(w, RechargeDllActivity.class), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        waitFor(() -> w.adapter.getData().size() == 2);
        // 1170 is the 1150 鸟币 of the recharge plus the 20 平台奖励 record checked below; the app shows
        // "1170.0", the server "1170".
        assertEquals("1170.0", w.moneyText.getText().toString());
        assertTrue(shown(w).contains("充值 | 1150 | ") && shown(w).contains("余额：1170"));
        assertEquals("1170", serverBalance());
        w.findViewById(R.id.rl_recharge_money).performClick();
        w.findViewById(R.id.rl_get_order).performClick();
        w.findViewById(R.id.rl_drop_order).performClick(); // only 平台奖励 left
        // The request button fetches the records again with the narrowed type filter.
        w.findViewById(R.id.rl_request).performClick();
        waitFor(() -> w.adapter.getData().size() == 1);
        assertEquals("平台奖励", w.adapter.getData().get(0).type);
        assertEquals(20, w.adapter.getData().get(0).num);

        // Payments are cancelled again for the rest of this test.
        Pingpp.setTestPayResult(null);
        signIn(phone); // 黄金会员 now; the first-recharge coupon is used, the rebate coupon needs 300
        RechargeDllActivity again = openRecharge(new Intent());
        assertEquals("暂无可用优惠券", again.couponTitleText.getText().toString());
        again.helper.simulateTap(again.gridView.getChildAt(1), 10, 10);
        settle(100);
        // Option 1 is 300元, 320 鸟币; reaching 300 brings in the extra 50, giving 370.
        assertEquals("充值后可得370鸟币(320+50)", again.couponTotalText.getText().toString());

        final ChooseSetMealActivity c = focused(ChooseSetMealActivity.class, new Intent());
        // 298 is the set-meal total once the meals are in and one is chosen.
        waitFor(() -> c.totalCost == 298);
        c.speedMoneyInput.setText("15");
        c.findViewById(R.id.ll_recharge).performClick();
        // 15 is refused because speed money must be a multiple of 10.
        assertEquals("加速金必须是10的倍数", ShadowToast.getTextOfLatestToast());
        c.speedMoneyInput.setText("20");
        payThroughPingpp(c);
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
        // The cancelled set-meal payment leaves the server balance at the earlier 1170, and no buy
        // is recorded.
        assertEquals("1170", serverBalance());
        final SetMealBuyHistoryActivity h = start(SetMealBuyHistoryActivity.class, new Intent());
        waitFor(() -> shown(h).contains("没有套餐购买记录~"));
    }

    @Test
    public void payRulesRefuseBeforeAnyRequest() throws Exception {
        signIn("13900120004"); // not verified
        RechargeDllActivity r = openRecharge(new Intent());
        // An unverified user is refused before any request: a toast, then the identify screen is
        // started.
        Intent identify = clickToStart(r, R.id.ll_recharge);
        assertEquals("请先申请经理认证!", ShadowToast.getTextOfLatestToast());
        assertEquals(IdentifyNewActivity.class.getName(), identify.getComponent().getClassName());

        verifiedUser("13900120005");
        r = openRecharge(new Intent());
        r.addSpeedMoneyInput.setText("5");
        r.findViewById(R.id.ll_recharge).performClick();
        // With only the 100元 recharge option chosen, speed money alone is refused, as no set meal
        // is chosen.
        assertEquals("请至少购买一个套餐再填写加速金", ShadowToast.getTextOfLatestToast());
        r.helper.simulateTap(r.gridView.getChildAt(0), 10, 10); // the chosen option again: none chosen
        settle(100);
        // With no option chosen, the total is the 5元 speed money alone.
        assertEquals("合计：5元", r.willCostView.getText().toString());
        r.findViewById(R.id.ll_recharge).performClick();
        assertEquals("请选择您要充值的金额或套餐", ShadowToast.getTextOfLatestToast());
        settle(300);
        // No refused attempt created a charge on the server or started a screen.
        assertNull(server.lastChargeId("13900120005"));
        assertNull(started(r));
        r.addSpeedMoneyInput.setText("0.5");
        // A 0.5 speed-money input shows a total of 0元.
        assertEquals("合计：0元", r.willCostView.getText().toString());
    }

    @Test
    public void couponTabsAndChoosingOneForARecharge() throws Exception {
        verifiedUser("13900120006");
        // activityType 1 opens the coupon list for viewing; the recharge screen opens it with 2
        // for choosing.
        final MyDiscountTicketActivity c = start(MyDiscountTicketActivity.class, new Intent().putExtra("activityType", 1));
        // The unused list holds two rows though its tab counts one: the second is the locked
        // rebate coupon under its heading.
        waitClock(() -> c.expiredFragment.adapter.getData().size() == 1 && c.unusedFragment.adapter.getData().size() == 2);
        assertTrue(shown(c).contains("未使用(1) | 已使用(0) | 已过期(1)"));
        // the rebate coupon, locked below the recharge total, follows under its heading
        assertTrue(String.join("|", texts(c.unusedFragment.recyclerView)).contains("充值满200元即可获得以下优惠券|50|充值返利券"));
        // Row 1 is that locked rebate coupon, so tapping it only gives a toast.
        tap(c.unusedFragment.recyclerView, 1);
        assertEquals("您未获得这个优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals("新人体验券", c.expiredFragment.adapter.getData().get(0).name);
        tap(c.expiredFragment.recyclerView, 0);
        assertEquals("已过期", ShadowToast.getTextOfLatestToast());

        RechargeDllActivity r = openRecharge(new Intent());
        int chosen = r.selectedCouponId;
        Intent pick = clickToStart(r, R.id.ll_watch_discount_tickets);
        assertEquals(2, pick.getIntExtra("activityType", 0));
        // The picker is told the price of the chosen option, 100.
        assertEquals(100, pick.getIntExtra("selectRechargePrice", 0));
        final MyDiscountTicketActivity p = start(MyDiscountTicketActivity.class, pick);
        waitClock(() -> p.unusedFragment.adapter.getData().size() == 2);
        assertEquals("优惠券选择", p.titleView.getText().toString());
        // The coupon the recharge screen had chosen comes back marked selected.
        assertTrue(p.unusedFragment.adapter.getData().get(0).isSelected);
        tap(p.unusedFragment.recyclerView, 0);
        assertTrue(p.isFinishing());
        // A tap in choosing mode finishes the picker with result code 256 and the chosen coupon.
        assertEquals(256, shadowOf(p).getResultCode());
        shadowOf(r).receiveResult(pick, 256, shadowOf(p).getResultIntent());
        settle(300);
        // Choosing the same coupon again leaves the id, title and totals unchanged.
        assertEquals(chosen, r.selectedCoupon.id);
        assertEquals("20鸟币首充券", r.couponTitleText.getText().toString());
        assertEquals("合计：100元", r.willCostView.getText().toString());
        assertEquals("充值后可得120鸟币(100+20)", r.couponTotalText.getText().toString());
    }

    @Test
    public void aRebateCouponChosenForTheChosenAmountKeepsIt() throws Exception {
        String phone = "13900120008";
        verifiedUser(phone);
        paidRecharge(phone, 2); // 300: the rebate coupon is unlocked
        RechargeDllActivity r = openRecharge(new Intent());
        r.helper.simulateTap(r.gridView.getChildAt(1), 10, 10); // 300元, 320 鸟币
        settle(100);
        Intent pick = clickToStart(r, R.id.ll_watch_discount_tickets);
        final MyDiscountTicketActivity p = start(MyDiscountTicketActivity.class, pick);
        waitClock(() -> texts(p.unusedFragment.recyclerView).contains("充值返利券"));
        int row = 0;
        // The rebate coupon is found by name; the wait above ensures it is in the list, so the
        // loop ends.
        while (!p.unusedFragment.adapter.getData().get(row).name.equals("充值返利券")) {
            row++;
        }
        tap(p.unusedFragment.recyclerView, row);
        // The picker's answer goes back with the same code 256 that a choosing tap returns.
        shadowOf(r).receiveResult(pick, 256, shadowOf(p).getResultIntent());
        settle(300);
        assertEquals("50鸟币返利券", r.couponTitleText.getText().toString());
        assertEquals("合计：300元", r.willCostView.getText().toString());
        // 300元 gives 320 鸟币, and the rebate coupon adds 50, giving 370.
        assertEquals("充值后可得370鸟币(320+50)", r.couponTotalText.getText().toString());
    }

    @Test
    public void setMealsListDetailAndNotGoldMemberRefused() throws Exception {
        verifiedUser("13900120007");
        final ChooseSetMealActivity c = focused(ChooseSetMealActivity.class, new Intent());
        waitFor(() -> c.totalCost == 298); // the pricier meal is chosen, once
        assertTrue(shown(c).contains("省心宝套餐 | ") && shown(c).contains("合计：298元"));
        // The explain link opens the detail page of the meal chosen above.
        Intent detail = clickToStart(c, R.id.tv_set_meal_explain);
        assertEquals(SetMealDetailActivity.class.getName(), detail.getComponent().getClassName());
        SetMealDetailActivity d = start(SetMealDetailActivity.class, detail);
        assertEquals("省心宝高级套餐", d.titleText.getText().toString());
        d.findViewById(R.id.rl_set_meal1).performClick();
        // Choosing the first item of the detail page shows its content text.
        assertEquals("按您设定的条件每天自动抢单", d.contentText.getText().toString());
        d.findViewById(R.id.tv_more2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        c.findViewById(R.id.ll_recharge).performClick(); // 普通会员
        // For a regular member the pay button opens a dialog offering 去查看 instead of a payment.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去查看"));
        settle(300);
        // The refused purchase made no charge on the server.
        assertNull(server.lastChargeId("13900120007"));
    }
}
