/*
 * Robolectric tests for the member centre, benefits, level rules, points, sign-in, reward tasks,
 * points detail and exchange screens. They check the rendered text and, through serverPoints, the
 * total the server keeps. Each test works with its own phone number, and builds the user state it
 * needs through base-class calls before it opens a screen. Screens that fetch data are awaited
 * until their no_info view turns invisible. The member centre fetches only after its window gains
 * focus, so it is opened with focused. Points add up as 50 for verification, 100 for the first
 * recharge, 10 per recharge and 5 for the daily sign-in.
 */
package com.calvivio.kaidanbaodian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.AllBenefitActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.IntegralActivity;
import com.calvivio.kaidanbaodian.ui.activity.IntegralDetailActivity;
import com.calvivio.kaidanbaodian.ui.activity.IntegralExchangeActivity;
import com.calvivio.kaidanbaodian.ui.activity.MemberCenterActivity;
import com.calvivio.kaidanbaodian.ui.activity.MemberRulesActivity;
import com.calvivio.kaidanbaodian.ui.activity.RechargeDllActivity;

import org.json.JSONObject;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Member centre, all benefits, level rules; points, daily sign-in, reward tasks, points detail and exchange. */
public class MemberTest extends AppTestBase {

    /** Starts a screen and gives its window the focus, as the system does once it is shown. */
    private static <A extends Activity> A focused(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * The cast assumes the id names a TextView; an id of another view type fails with a
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A screen counts as loaded once its no_info placeholder is INVISIBLE, and the helpers and
     * tests wait on this before they read lists or totals.
     */
    private static boolean loaded(Activity a) {
        return a.findViewById(R.id.no_info).getVisibility() == View.INVISIBLE;
    }

    /**
     * Asks the server directly for the signed-in user's total, so a test can confirm that a
     * refused action left the stored points unchanged, whatever the screen shows.
     */
    private static int serverPoints() throws Exception {
        return call("amaldar/getMyIntegral", new JSONObject().put("token", UserData.getToken())).getInt("totalIntegration");
    }

    /** A verified manager with 160 points: 50 for the verification, 100 for the first recharge, 10 for a recharge. */
    private static void verifiedWith160Points(String phone) throws Exception {
        // Verification and then one paid recharge give 50 + 100 (first recharge) + 10 (recharge) =
        // 160.
        verifiedUser(phone);
        paidRecharge(phone, 1);
    }

    private static IntegralActivity points() {
        // Opens the points screen with an empty intent and blocks until its data has arrived.
        IntegralActivity a = start(IntegralActivity.class, new Intent());
        waitFor(() -> loaded(a));
        return a;
    }

    private static IntegralExchangeActivity exchange() {
        IntegralExchangeActivity a = start(IntegralExchangeActivity.class, new Intent());
        waitFor(() -> loaded(a));
        // Beyond the loaded check, it settles a little longer before callers click the exchange
        // grid's children.
        settle(200);
        return a;
    }

    @Test
    public void memberCenterShowsLevelProgressAndBenefits() throws Exception {
        signIn("13900130001");
        // The member centre fetches its data only once the window has focus; the rules-page test
        // shows that nothing is loaded before that.
        MemberCenterActivity a = focused(MemberCenterActivity.class, new Intent());
        waitFor(() -> a.userTypeText.getText().length() > 0);
        settle(200);
        assertTrue(loaded(a));
        assertEquals("139****0001", a.userNameText.getText().toString());
        assertEquals("普通会员", a.userTypeText.getText().toString());
        // Nothing has been recharged yet, so progress is 0, and silver, the next level, needs a
        // single recharge of 300.
        assertEquals("当前累计充值 0 元，距白银会员还需一次性充值 300 元", a.detailText.getText().toString());
        assertEquals("普通会员享受", a.benefitsTitleText.getText().toString());
        assertEquals("1", a.benefitsContentText.getText().toString()); // of its benefits only the daily grabs
        assertTrue(texts(a.benefitsLayout).containsAll(Arrays.asList("专属代金券", "VIP客服", "抢单数量", "5单/日")));
        assertEquals("立即开通", a.rechargeButton.getText().toString());
        // The enjoy button shows for an ordinary member, and its click below opens the recharge
        // screen.
        assertEquals(View.VISIBLE, a.enjoyButtonParent.getVisibility());
        assertEquals("白银会员", text(a, R.id.tv_title1));
        assertEquals("3000", text(a, R.id.tv_single_recharge4));
        assertEquals("8000", text(a, R.id.tv_total_recharge4));
        a.enjoyButton.performClick();
        assertEquals(RechargeDllActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void levelAndProgressFollowTheRecharges() throws Exception {
        String phone = "13900130002";
        signIn(phone);
        paidRecharge(phone, 2); // one recharge of 300: silver
        MemberCenterActivity a = focused(MemberCenterActivity.class, new Intent());
        waitFor(() -> a.userTypeText.getText().length() > 0);
        assertEquals("白银会员", a.userTypeText.getText().toString());
        // At 300 in total, platinum needs 1000 in total (1000 − 300 = 700 more) or a single
        // recharge of 500.
        assertEquals("当前累计充值 300 元，距铂金会员还需累计充值 700 元或一次性充值 500 元", a.detailText.getText().toString());
        assertEquals("2", a.benefitsContentText.getText().toString());
        assertEquals("前往充值", a.rechargeButton.getText().toString());
        // A silver member loses the enjoy button, and the recharge button's wording changes.
        assertEquals(View.GONE, a.enjoyButtonParent.getVisibility());
        // Eight recharges of 1000 each: 300 + 8 × 1000 = 8300, which is past the 8000 total that
        // the member centre lists for diamond.
        for (int i = 0; i < 8; i++) {
            paidRecharge(phone, 4); // 8300 in all: diamond, the top level
        }
        // A fresh screen is needed because the first one read its level before these recharges.
        MemberCenterActivity b = focused(MemberCenterActivity.class, new Intent());
        waitFor(() -> b.userTypeText.getText().length() > 0);
        assertEquals("钻石会员", b.userTypeText.getText().toString());
        assertEquals("当前累计充值 8300 元，您已经是开单宝典最尊貴的钻石会员了", b.detailText.getText().toString());
    }

    @Test
    public void allBenefitsOpenOnTheChosenBenefit() throws Exception {
        signIn("13900130003");
        MemberCenterActivity m = focused(MemberCenterActivity.class, new Intent());
        // Waits for at least five benefit rows so that child index 4 exists, and for the level so
        // that the click has loaded data behind it.
        waitFor(() -> m.benefitsLayout.getChildCount() >= 5 && m.userTypeText.getText().length() > 0);
        m.benefitsLayout.getChildAt(4).performClick(); // the daily grabs row
        Intent intent = started(m);
        assertEquals("抢单数量", intent.getStringExtra("selectStr"));
        // The intent is passed on unchanged, so AllBenefitActivity opens on the selectStr chosen
        // on the member centre.
        AllBenefitActivity a = focused(AllBenefitActivity.class, intent);
        waitFor(() -> loaded(a));
        // Only the chosen benefit's section, index 4, is shown; the other sections, such as the
        // coupon at index 0, stay hidden until they are picked.
        assertEquals(View.VISIBLE, a.contentLayout.getChildAt(4).getVisibility());
        assertEquals(View.GONE, a.contentLayout.getChildAt(0).getVisibility());
        assertEquals("白银会员：10单/日", a.orderCountTexts.get(0).getText().toString());
        assertEquals("钻石会员：50单/日", a.orderCountTexts.get(3).getText().toString());
        // the coupon benefit: silver has it, no VIP order channel before platinum
        a.benefitContainer.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, a.contentLayout.getChildAt(0).getVisibility());
        assertEquals("白银会员", text(a, R.id.iscoupon_benefit_at_1));
        assertEquals(View.GONE, a.findViewById(R.id.isviporder_benefit_at_1).getVisibility());
        assertEquals("铂金会员", text(a, R.id.isviporder_benefit_at_2));
        // The general all-benefits link, which comes from no particular row, opens on the first
        // benefit, the coupon.
        m.findViewById(R.id.rl_all_benefits).performClick();
        assertEquals("专属代金券", started(m).getStringExtra("selectStr"));
    }

    @Test
    public void rulesPageShowsTheLevelTableOnceLoaded() throws Exception {
        signIn("13900130004");
        // Set up without window focus, so the screen is shown but has not fetched its level list
        // yet.
        ActivityController<MemberCenterActivity> shown = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup();
        MemberCenterActivity m = shown.get();
        m.findViewById(R.id.watch_member_up_rule).performClick(); // before the focus nothing is loaded
        assertNull(started(m));
        // Gaining focus starts the fetch, and a non-null memberList marks it as done, after which
        // the rules link opens MemberRulesActivity.
        shown.windowFocusChanged(true);
        waitFor(() -> m.memberList != null);
        m.findViewById(R.id.watch_member_up_rule).performClick();
        Intent intent = started(m);
        assertEquals(MemberRulesActivity.class.getName(), intent.getComponent().getClassName());
        MemberRulesActivity r = start(MemberRulesActivity.class, intent);
        assertEquals("会员规则", text(r, R.id.tv_public_title));
        assertEquals("白银会员", text(r, R.id.tv_title1));
        assertEquals("300", text(r, R.id.tv_single_recharge1));
        // Silver has only a single-recharge threshold, so its cumulative cell is empty, while
        // platinum's reads 1000.
        assertEquals("", text(r, R.id.tv_total_recharge1));
        assertEquals("1000", text(r, R.id.tv_total_recharge2));
        assertEquals("钻石会员", text(r, R.id.tv_title4));
    }

    @Test
    public void dailySignInAddsItsReward() throws Exception {
        signIn("13900130005");
        // A new user starts at 0 points; index 3 of the parallel task lists is the sign-in task,
        // worth 5.
        IntegralActivity a = points();
        assertEquals("0", a.totalIntegralText.getText().toString());
        assertEquals("签到", a.topItemViews.get(3).getText().toString());
        assertEquals("5", a.bottomItemViews.get(3).getText().toString());
        assertEquals("去签到", a.actionButtons.get(3).getText().toString());
        a.actionButtons.get(3).performClick();
        waitFor(() -> "已签到".contentEquals(a.actionButtons.get(3).getText()));
        // After signing in, the button is disabled and relabelled, and the same screen's totals
        // move from 0 to 5 without a reload.
        assertFalse(a.actionButtons.get(3).isEnabled());
        assertEquals("5", a.totalIntegralText.getText().toString());
        assertEquals("今日已获得 5 积分", a.todayIntegralText.getText().toString());
        assertEquals("签到成功,积分+5", ShadowToast.getTextOfLatestToast());
        assertEquals(5, serverPoints());
    }

    @Test
    public void secondSignInTheSameDayIsRefused() throws Exception {
        signIn("13900130006");
        // Both screens load before any sign-in, so both offer the sign-in button.
        IntegralActivity first = points();
        IntegralActivity stale = points();
        first.actionButtons.get(3).performClick();
        waitFor(() -> "已签到".contentEquals(first.actionButtons.get(3).getText()));
        stale.actionButtons.get(3).performClick(); // a screen still offering the sign-in
        // The server turns the second sign-in away, and the test waits for its message to appear
        // as a toast.
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the loading dialog is dismissed, the stale screen still shows 0, and
        // the server total stays at 5.
        assertFalse(stale.loadingDialog.isShowing());
        assertEquals("0", stale.totalIntegralText.getText().toString());
        assertEquals(5, serverPoints());
        // A screen opened after the sign-in reads the done state from the server.
        IntegralActivity again = points();
        assertEquals("已签到", again.actionButtons.get(3).getText().toString());
        assertFalse(again.actionButtons.get(3).isEnabled());
    }

    @Test
    public void rewardTasksFollowTheUsersProgress() throws Exception {
        String phone = "13900130007";
        signIn(phone);
        IntegralActivity a = points();
        // The seven reward tasks in display order; topItemViews, bottomItemViews and actionButtons
        // all share these indexes.
        String[] labels = {"实名认证", "首充", "关注微信", "签到", "充值", "邀请", "好评"};
        String[] rewards = {"50", "100", "20", "5", "10", "30", "20"};
        for (int i = 0; i < 7; i++) {
            assertEquals(labels[i], a.topItemViews.get(i).getText().toString());
            assertEquals(rewards[i], a.bottomItemViews.get(i).getText().toString());
        }
        assertEquals("去认证", a.actionButtons.get(0).getText().toString());
        // Unfinished tasks route to their screens: index 0 to verification, index 1 to recharge.
        a.actionButtons.get(0).performClick();
        assertEquals(IdentifyNewActivity.class.getName(), started(a).getComponent().getClassName());
        a.actionButtons.get(1).performClick();
        assertEquals(RechargeDllActivity.class.getName(), started(a).getComponent().getClassName());
        // Approving the review plus one recharge gives 50 + 100 + 10 = 160 on the next load.
        server.reviewUser(phone, true, "");
        paidRecharge(phone, 1);
        IntegralActivity b = points();
        assertEquals("160", b.totalIntegralText.getText().toString());
        assertEquals("已认证", b.actionButtons.get(0).getText().toString());
        assertEquals("已首充", b.actionButtons.get(1).getText().toString());
        assertFalse(b.actionButtons.get(1).isEnabled());
        // The first-recharge task can be done only once and is disabled, while the repeating
        // recharge task still offers its button.
        assertEquals("去充值", b.actionButtons.get(4).getText().toString());
    }

    @Test
    public void pointsDetailListsTheRecordsNewestFirst() throws Exception {
        String phone = "13900130008";
        signIn(phone);
        IntegralActivity p = points();
        p.findViewById(R.id.tv_integral_detail).performClick();
        // The detail screen starts from the intent the points screen fired, while no points exist
        // yet, so it shows the empty message.
        IntegralDetailActivity empty = start(IntegralDetailActivity.class, started(p));
        waitFor(() -> "您还没有任何积分记录~".contentEquals(empty.noInfoText.getText()));
        verifiedWith160Points(phone);
        // Spends 100 of the 160 points through the server with exchange option id 1, leaving 60.
        call("amaldar/getIntegralExchange", new JSONObject().put("token", UserData.getToken()).put("IntegralExchangeId", 1));
        empty.noInfoView.performClick(); // retry
        waitFor(() -> loaded(empty));
        // Four records (verification, first recharge, recharge, exchange), listed newest first,
        // which puts verification last at index 3.
        assertEquals(4, empty.adapter.getData().size());
        assertEquals("实名认证", empty.adapter.getData().get(3).type);
        settle(200);
        String shown = String.join(" ", texts(empty.recyclerView));
        // The header reads total 60 and today 160; then each row gives its type, two unchecked
        // tokens and a signed amount, newest first: −100 for the exchange, +10 for the recharge,
        // then the first recharge.
        assertTrue(shown, shown.matches("60 总积分 160 今日积分 积分兑换 \\S+ \\S+ -100 充值 \\S+ \\S+ \\+10 首充 .*"));
    }

    @Test
    public void exchangeTurnsPointsIntoCoins() throws Exception {
        verifiedWith160Points("13900130009");
        IntegralActivity p = points();
        p.findViewById(R.id.tv_integral_exchange).performClick();
        assertEquals(IntegralExchangeActivity.class.getName(), started(p).getComponent().getClassName());
        // Of the three options, the first is preselected.
        IntegralExchangeActivity a = exchange();
        assertEquals("160", a.totalIntegralView.getText().toString());
        assertEquals(3, a.exchangeGridView.getChildCount());
        assertTrue(a.exchangeGridView.getChildAt(0).findViewById(R.id.ll_integral_item_parent).isSelected());
        a.exchangeGridView.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要使用100积分\n兑换10鸟币么?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_exchange).performClick();
        // After the exchange the total drops to 160 − 100 = 60.
        waitFor(() -> "60".contentEquals(a.totalIntegralView.getText()));
        assertEquals("兑换成功,获得10鸟币", ShadowToast.getTextOfLatestToast());
        assertEquals(60, serverPoints());
        settle(200);
        // With 60 points left, the 100-point option is no longer selected.
        assertFalse(a.exchangeGridView.getChildAt(0).findViewById(R.id.ll_integral_item_parent).isSelected());
    }

    @Test
    public void exchangeDialogRoundsTheCoins() throws Exception {
        String phone = "13900130012";
        verifiedWith160Points(phone);
        // Starting from 160, 34 recharges of 10 points each bring the total to exactly 500, enough
        // for option 2.
        for (int i = 0; i < 34; i++) {
            paidRecharge(phone, 1); // 10 points each: 500 in all
        }
        IntegralExchangeActivity a = exchange();
        a.exchangeGridView.getChildAt(2).performClick(); // 500 points at 12 a coin: 41.67
        // 500 points at 12 a coin make 41.67, which the confirmation text shows as 42.
        assertEquals("确定要使用500积分\n兑换42鸟币么?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void exchangeIsRefusedWithoutEnoughPoints() throws Exception {
        verifiedWith160Points("13900130010");
        IntegralExchangeActivity a = exchange();
        // A second screen loaded now keeps showing 160 after the first one spends its points.
        IntegralExchangeActivity stale = exchange();
        Dialog before = ShadowDialog.getLatestDialog();
        a.exchangeGridView.getChildAt(1).performClick(); // 300 points: not offered
        // No new dialog appears, so a click on an option the user cannot afford is ignored.
        assertSame(before, ShadowDialog.getLatestDialog());
        a.exchangeGridView.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exchange).performClick();
        waitFor(() -> "60".contentEquals(a.totalIntegralView.getText()));
        stale.exchangeGridView.getChildAt(0).performClick(); // still shows 160 points
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exchange).performClick();
        // Only 60 points remain, so the server refuses with 积分不足, and the stale screen's total is
        // not updated.
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("160", stale.totalIntegralView.getText().toString());
        assertEquals(60, serverPoints());
    }

    @Test
    public void exchangeNeedsAVerifiedManager() throws Exception {
        String phone = "13900130011";
        signIn(phone);
        paidRecharge(phone, 1); // 110 points, not verified
        IntegralExchangeActivity a = exchange();
        assertEquals("110", a.totalIntegralView.getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        // Without manager verification, clicking an option only shows a toast and opens no dialog;
        // the server total stays at 110.
        a.exchangeGridView.getChildAt(0).performClick();
        assertEquals("请先通过经理认证", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(110, serverPoints());
    }
}
