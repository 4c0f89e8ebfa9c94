/*
 * Robolectric tests that drive the order-condition, auto-grab, order-push and message-setting
 * screens against the test server and check both the screens and the server's saved data. Each
 * test signs in a fresh phone number and, where needed, buys set meals through the pay API. It
 * then works the screen the way a user would: it answers the city screen, turns picker wheels,
 * ticks popup rows and touches switches. Results are read back through API calls that use the
 * token held by the UserData singleton. The latest toast text serves as the signal that a request
 * has finished, so a test waits for it before reading the server.
 */
package com.calvivio.kaidanbaodian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.AutoGetOrderSetActivity;
import com.calvivio.kaidanbaodian.ui.activity.ChooseSetMealActivity;
import com.calvivio.kaidanbaodian.ui.activity.MessageSettingActivity;
import com.calvivio.kaidanbaodian.ui.activity.OrderPushSetActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.ui.fragment.SeniorSetMealFragment;
import com.calvivio.kaidanbaodian.ui.fragment.SetOrderConditionFragment;
import com.calvivio.kaidanbaodian.utils.utilViews.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order conditions (normal and senior set meal), auto-grab, order push times and message settings. */
public class ConditionTest extends AppTestBase {

    /** Runs the looper, with its clock, until the condition holds. */
    private static void until(Callable<Boolean> condition) {
        // Each poll advances the main looper's clock by 50 ms before testing, so delayed posts and
        // timed callbacks get to run. Plain idling would leave them queued.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private static String token() {
        // All server calls in this class authenticate with the token that the last signIn stored
        // in the singleton.
        return UserData.getInstance().getToken();
    }

    /** The condition screen once its saved conditions are loaded and handed to both pages. */
    private static SetOrderConditionActivity conditions() {
        // The screen counts as ready only once noInfoView turns INVISIBLE. The tests below read
        // fragment fields and views only after that point.
        SetOrderConditionActivity a = start(SetOrderConditionActivity.class, new Intent());
        until(() -> a.noInfoView.getVisibility() == View.INVISIBLE);
        return a;
    }

    private static SeniorSetMealFragment senior(SetOrderConditionActivity a) {
        // The pager keeps the senior page at index 0 and the normal page at index 1. The tests
        // assert the same order through viewPager.getCurrentItem().
        return (SeniorSetMealFragment) a.fragments.get(0);
    }

    private static SetOrderConditionFragment normal(SetOrderConditionActivity a) {
        return (SetOrderConditionFragment) a.fragments.get(1);
    }

    /** Answers the city screen that the fragment opened (request 911) with these cities, as ChooseCityActivity does. */
    private static void chooseCities(Activity host, String... cities) {
        // This takes the most recent startActivityForResult intent of the host, so it must be
        // called right after the click that opened the city screen. Calling it later would answer
        // whatever screen was opened since.
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        Bundle bundle = new Bundle();
        // The cities travel as a serializable ArrayList under the "cities" extra. The fragment
        // joins them with commas when it saves, for example "北京,上海".
        bundle.putSerializable("cities", new ArrayList<>(Arrays.asList(cities)));
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtras(bundle));
    }

    /** Sets the wheels of the picker dialog shown last, in order, and presses its submit. */
    private static void pick(int... indexes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails at once if the click did not open a picker, instead of setting the wheels of
        // an older dialog.
        assertTrue(dialog.isShowing());
        List<View> all = new ArrayList<>();
        collectViews(dialog.getWindow().getDecorView(), all);
        // w counts the wheels filled so far. Visible NumberPickers are filled in the depth-first
        // order that collectViews yields. Extra wheels beyond the given indexes keep their values,
        // and hidden wheels are skipped without using up an index.
        int w = 0;
        for (View v : all) {
            if (v instanceof NumberPicker && w < indexes.length && v.getVisibility() == View.VISIBLE) {
                ((NumberPicker) v).setValue(indexes[w++]);
            }
        }
        // Every TextView whose text is exactly the submit label gets clicked, so a dialog with two
        // such buttons would submit twice.
        for (View v : all) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // Idling after the submit lets any work the dialog posted run before the test reads the
        // result texts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This walks the tree in pre-order, adding the root before its children, so pick sees the
     * wheels from left to right as laid out.
     */
    private static void collectViews(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1,1) is sent, with no UP event. The tests that follow still
        // expect the switch to flip, so the switch reacts to the down event alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the given rows of the multi-select popup shown last and presses its submit. */
    private static void multiSelect(String... rows) {
        // The popup is found through the application shadow as the most recent PopupWindow, so the
        // click that opens it has to come right before this call.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_multi_select_list);
        for (String row : rows) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh through getView with a null convertView to read its
                // label. The list itself need not be laid out for this to work.
                TextView shownRow = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_text_content);
                if (row.contentEquals(shownRow.getText())) {
                    // A null view with position and id both set to i is enough for the list's
                    // item-click listener to toggle that row. A row named twice in the arguments
                    // would be clicked twice.
                    list.performItemClick(null, i, i);
                }
            }
        }
        // The submit button applies the ticked rows to the fragment. Without it the selection
        // would not reach the page's text.
        popup.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    /** Pays (as a test may) a 1000-yuan recharge, which makes the user a gold member, then one set meal. */
    private static void buyMeal(int taocanId) throws Exception {
        // Set meals are bought only after this recharge, so the user already has gold-member
        // standing when the set meal is paid for.
        pay(new JSONObject().put("recharge_id", 4));
        pay(new JSONObject().put("taocan_id", taocanId).put("taocan_count", 1));
    }

    private static void pay(JSONObject what) throws Exception {
        // pay_mode 0 with the current token creates a charge. The test server must then be told
        // that the charge was paid before the purchase counts.
        JSONObject charge = call("amaldar/pay", what.put("token", token()).put("pay_mode", 0));
        assertTrue(server.confirmPayment(charge.getString("id")));
    }

    private static JSONObject user() throws Exception {
        return call("amaldar/getInfo", new JSONObject().put("token", token()));
    }

    private static JSONObject saved() throws Exception {
        // The reply holds the normal conditions under "small" and the senior ones under "big". A
        // key is absent when nothing of that kind is saved.
        return call("amaldar/getBigConditions", new JSONObject().put("token", token()));
    }

    /**
     * Set meal 1 gives access to the normal page. Without an extra naming the meal, the screen
     * opens on page 1.
     */
    @Test
    public void normalConditionsAreSavedAndLoadedBack() throws Exception {
        signIn("13900010001");
        buyMeal(1);
        SetOrderConditionActivity a = conditions();
        SetOrderConditionFragment f = normal(a);
        assertEquals(1, a.viewPager.getCurrentItem());
        View page = f.getView();

        page.findViewById(R.id.rl_order_location).performClick();
        chooseCities(a, "北京", "上海");
        page.findViewById(R.id.rl_loan_limit).performClick();
        // Wheel indexes 5 and 20 become 50000 and 200000 on the server and show as "5万~20万" when
        // loaded again.
        pick(5, 0, 20, 0);
        page.findViewById(R.id.rl_loan_time).performClick();
        // On the normal page, wheel indexes 3 and 12 are saved as the months themselves, 3 and 12.
        pick(3, 12);
        // Tapping the first customer-detail tag sets nssf to 1 and leaves cpf at 0 in the saved
        // condition.
        page.findViewById(R.id.tv_customer_detail1).performClick();
        page.findViewById(R.id.tv_upload_order_set).performClick();
        // The success toast arrives only after the server has replied, so the checks below see the
        // saved row.
        until(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject small = saved().getJSONObject("small");
        assertEquals("北京,上海", small.getString("orderCity"));
        assertEquals(50000, small.getInt("loanAmountPre"));
        assertEquals(200000, small.getInt("loanAmountAft"));
        assertEquals(3, small.getInt("loanPeriodPre"));
        assertEquals(12, small.getInt("loanPeriodAft"));
        assertEquals(1, small.getInt("nssf"));
        assertEquals(0, small.getInt("cpf"));
        // Saving normal conditions alone sets isBigCondition to 1, both in the local singleton and
        // in the server's user record.
        assertEquals(1, UserData.getInstance().getIsBigCondition());
        assertEquals(1, user().getInt("isBigCondition"));

        SetOrderConditionActivity again = conditions();
        assertEquals(View.VISIBLE, again.smallStatusIcon.getVisibility());
        assertEquals(View.GONE, again.bigStatusIcon.getVisibility());
        SetOrderConditionFragment g = normal(again);
        assertEquals("北京,上海", g.locationText.getText().toString());
        assertEquals("5万~20万", g.loanLimitText.getText().toString());
        assertEquals("3个月~12个月", g.loanTimeText.getText().toString());
        // After the reload, the fragment's cities list holds the chosen customer-detail tag text,
        // not the order cities.
        assertEquals(Arrays.asList("有社保"), g.cities);
    }

    /**
     * Set meal 2 and the senior meal name passed as an extra open the screen on page 0.
     */
    @Test
    public void seniorConditionsAreSavedAndLoadedBack() throws Exception {
        signIn("13900010002");
        buyMeal(2);
        SetOrderConditionActivity a = start(SetOrderConditionActivity.class,
                new Intent().putExtra("currentSelectName", "省心宝高级套餐"));
        until(() -> a.noInfoView.getVisibility() == View.INVISIBLE);
        assertEquals(0, a.viewPager.getCurrentItem());
        SeniorSetMealFragment f = senior(a);
        View page = f.getView();

        page.findViewById(R.id.rl_order_location).performClick();
        chooseCities(a, "广州", "深圳", "杭州");
        // With three cities the page shows only the first two and then an ellipsis, while all
        // three are saved.
        assertEquals("广州,深圳 ……", f.orderLocationText.getText().toString());
        page.findViewById(R.id.rl_loan_limit).performClick();
        pick(10, 0, 50, 0);
        page.findViewById(R.id.rl_loan_time).performClick();
        // On this page the second wheel at index 13 is saved as 24 months, whereas the first wheel
        // at index 6 stays 6.
        pick(6, 13);
        page.findViewById(R.id.rl_age).performClick();
        // The age wheels are offset by 18: index 7 gives 25 and index 32 gives 50.
        pick(7, 32);
        page.findViewById(R.id.rl_month_income).performClick();
        // Wheels one and three hold the amount and wheels two and four the unit: (5, 0) reads 5千 =
        // 5000, and (2, 1) reads 2万 = 20000.
        pick(5, 0, 2, 1);
        assertEquals("5千~2万", f.monthIncomeText.getText().toString());
        page.findViewById(R.id.rl_income_way).performClick();
        multiSelect("银行代发", "现金发放");
        page.findViewById(R.id.rl_custom_type).performClick();
        multiSelect("上班族");
        page.findViewById(R.id.tv_customer_detail3).performClick();
        page.findViewById(R.id.tv_customer_detail7).performClick();
        page.findViewById(R.id.tv_upload_order_set).performClick();
        until(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject big = saved().getJSONObject("big");
        assertEquals("广州,深圳,杭州", big.getString("orderCity"));
        assertEquals(100000, big.getInt("loanAmountPre"));
        assertEquals(500000, big.getInt("loanAmountAft"));
        assertEquals(6, big.getInt("loanPeriodPre"));
        assertEquals(24, big.getInt("loanPeriodAft"));
        assertEquals(25, big.getInt("agePre"));
        assertEquals(50, big.getInt("ageAft"));
        assertEquals(5000, big.getInt("monthIncomePre"));
        assertEquals(20000, big.getInt("monthIncomeAft"));
        // The wage-payment codes come back as a comma string in no fixed order, so they are sorted
        // before being compared.
        assertEquals(Arrays.asList("0", "2"), sorted(big.getString("wagePayment")));
        assertEquals("1", big.getString("orderType"));
        // The third and seventh detail tags set estate and cpf to 1, and carAssets stays 0.
        assertEquals(1, big.getInt("estate"));
        assertEquals(1, big.getInt("cpf"));
        assertEquals(0, big.getInt("carAssets"));
        assertEquals(1, user().getInt("isBigCondition"));

        SeniorSetMealFragment g = senior(conditions());
        assertEquals("广州,深圳 ……", g.orderLocationText.getText().toString());
        assertEquals("10万~50万", g.loanAmountText.getText().toString());
        assertEquals("6个月~24个月", g.loanPeriodText.getText().toString());
        assertEquals("25岁~50岁", g.ageText.getText().toString());
        assertEquals("5千~2万", g.monthIncomeText.getText().toString());
        assertEquals("上班族", g.orderTypeText.getText().toString());
        // Only the number of displayed wage-payment entries is checked, since their order is not
        // fixed.
        assertEquals(2, g.wagePaymentText.getText().toString().split(",").length);
        assertTrue(g.assetTags.containsAll(Arrays.asList("有房产", "有公积金")));
        assertEquals(2, g.assetTags.size());
    }

    /**
     * Each reversed range must give its own toast and leave the field unset. The displayed text
     * stays at the placeholder, and agePre stays at -1.
     */
    @Test
    public void reversedRangesAndEmptyCitiesAreRefused() throws Exception {
        signIn("13900010003");
        buyMeal(2);
        SetOrderConditionActivity a = conditions();
        View small = normal(a).getView(), big = senior(a).getView();

        small.findViewById(R.id.rl_loan_limit).performClick();
        // Index 20 against index 5 means 20万 to 5万, so the range is refused because the left
        // amount exceeds the right.
        pick(20, 0, 5, 0);
        assertEquals("左边金额不能大于右边金额", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", normal(a).loanLimitText.getText().toString());
        small.findViewById(R.id.rl_loan_time).performClick();
        pick(12, 3);
        assertEquals("开始时间不得大于终止时间", ShadowToast.getTextOfLatestToast());
        big.findViewById(R.id.rl_age).performClick();
        // With the offset of 18, index 30 is age 48 and index 2 is age 20, so the start is after
        // the end.
        pick(30, 2);
        assertEquals("起始年龄不得大于终止年龄", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, senior(a).agePre);
        big.findViewById(R.id.rl_month_income).performClick();
        pick(1, 1, 9, 0); // 1万 ~ 9千
        assertEquals("左边金额不能大于右边金额", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", senior(a).monthIncomeText.getText().toString());

        // no city: refused before any request; nothing saved to delete: no request either
        big.findViewById(R.id.tv_upload_order_set).performClick();
        assertEquals("订单位置必选", ShadowToast.getTextOfLatestToast());
        big.findViewById(R.id.tv_cancel_order_filter).performClick();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // Settling gives any request the cancel might have sent time to reach the server before
        // the server is checked.
        settle(300);
        assertFalse(saved().has("big"));
    }

    /**
     * The condition is written straight through the API, so the screen's load path is what the
     * test exercises.
     */
    @Test
    public void cancelDeletesTheSavedCondition() throws Exception {
        signIn("13900010004");
        buyMeal(1);
        call("amaldar/updateCondition", new JSONObject().put("token", token()).put("type", "1")
                .put("order_city", "成都").put("loan_amount_pre", "30000").put("loan_amount_aft", "30000")
                .put("loan_period_pre", "6").put("loan_period_aft", "6").put("nssf", "0").put("cpf", "1"));
        SetOrderConditionFragment f = normal(conditions());
        // When the lower and upper amounts are equal (30000 and 30000), the page shows the single
        // value "3万" instead of a range. The months likewise show as a single "6个月".
        assertEquals("3万", f.loanLimitText.getText().toString());
        assertEquals("6个月", f.loanTimeText.getText().toString());
        assertEquals(Arrays.asList("有公积金"), f.cities);

        f.getView().findViewById(R.id.tv_cancel_order_filter).performClick();
        // conditionId goes back to -1 only after the delete request has returned, and the test
        // waits for that before reading the server.
        until(() -> f.conditionId == -1);
        assertFalse(saved().has("small"));
        assertEquals("请选择(必填)", f.locationText.getText().toString());
        assertEquals("请选择", f.loanLimitText.getText().toString());
        assertTrue(f.cities.isEmpty());
        // Deleting the last saved condition resets isBigCondition to 0 both locally and on the
        // server.
        assertEquals(0, UserData.getInstance().getIsBigCondition());
        assertEquals(0, user().getInt("isBigCondition"));
    }

    @Test
    public void aSetMealNotOwnedSendsTheUserToBuyIt() throws Exception {
        signIn("13900010005");
        buyMeal(1);
        // The auto-grab screen is opened first because the set-meal screen that the dialog leads
        // to is read back through it with started(auto).
        AutoGetOrderSetActivity auto = start(AutoGetOrderSetActivity.class, new Intent());
        SetOrderConditionActivity a = conditions();
        // The big status icon stays GONE because only set meal 1 was bought.
        assertEquals(View.GONE, a.bigStatusIcon.getVisibility());
        View big = senior(a).getView();
        big.findViewById(R.id.rl_order_location).performClick();
        chooseCities(a, "武汉");
        // The save is blocked by the no-set-meal dialog, so the server keeps no "big" condition.
        big.findViewById(R.id.tv_upload_order_set).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有此类型抢单套餐~", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_logout).performClick();
        assertEquals(ChooseSetMealActivity.class, shadowOf(started(auto)).getIntentClass());
        // Choosing to buy also finishes the condition screen.
        assertTrue(a.isFinishing());
        assertFalse(saved().has("big"));
    }

    @Test
    public void autoGrabSwitchIsSavedOnTheServer() throws Exception {
        signIn("13900010006");
        buyMeal(1);
        // This second sign-in happens after the purchase, so the session the screen reads starts
        // with the bought set meal and member level.
        signIn("13900010006");
        AutoGetOrderSetActivity a = start(AutoGetOrderSetActivity.class, new Intent());
        // The switch begins off because autoView is 0 for a new user.
        assertFalse(a.autoGetSwitch.getToggleIsOpen());

        touch(a.autoGetSwitch);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.autoGetSwitch.getToggleIsOpen());
        assertEquals(1, UserData.getInstance().getAutoView());
        assertEquals(1, user().getInt("autoView"));

        // with a set meal in use but no conditions, leaving asks for them, then opens the condition screen
        a.findViewById(R.id.img_public_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请设置使用中套餐条件~", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_logout).performClick();
        assertEquals(SetOrderConditionActivity.class, shadowOf(started(a)).getIntentClass());
        a.findViewById(R.id.rl_set_get__order_condition).performClick();
        assertEquals(SetOrderConditionActivity.class, shadowOf(started(a)).getIntentClass());

        // Clearing the toasts keeps the next wait from matching the earlier success toast at once,
        // before the second request has finished.
        ShadowToast.reset();
        touch(a.autoGetSwitch);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.autoGetSwitch.getToggleIsOpen());
        assertEquals(0, user().getInt("autoView"));
    }

    @Test
    public void aSetMealBoughtFromAutoGrabLeadsToItsConditions() throws Exception {
        signIn("13900010012");
        AutoGetOrderSetActivity a = start(AutoGetOrderSetActivity.class, new Intent());
        a.findViewById(R.id.rl_select_set__meal).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseSetMealActivity.class, shadowOf(asked).getIntentClass());
        // The purchase goes through the pay API here. The result below then only tells the screen
        // which meal was bought.
        buyMeal(2); // what ChooseSetMealActivity pays, then it answers 4096 with the meal's name
        // Result code 4096 together with the meal's name makes the screen mark the user as owning
        // a set meal and show the "go set conditions" dialog.
        shadowOf(a).receiveResult(asked, 4096, new Intent().putExtra("currentSelectName", "省心宝高级套餐"));
        assertEquals(1, UserData.getInstance().getIsHaveTaoCan());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("抢单套餐购买成功，快去设置抢单条件吧~", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_logout).performClick();
        Intent next = started(a);
        assertEquals(SetOrderConditionActivity.class, shadowOf(next).getIntentClass());
        // The intent the dialog started is launched as is, so any extras it carries decide the
        // opening page.
        SetOrderConditionActivity c = start(SetOrderConditionActivity.class, next);
        until(() -> c.noInfoView.getVisibility() == View.INVISIBLE);
        // Opening on page 0 with the big icon shown means the intent led to the senior meal's
        // page.
        assertEquals(0, c.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, c.bigStatusIcon.getVisibility());
        assertEquals(View.GONE, c.smallStatusIcon.getVisibility());
    }

    /**
     * This user has neither recharged nor bought a set meal, so every auto-grab action is refused.
     */
    @Test
    public void autoGrabNeedsGoldMemberAndASetMeal() throws Exception {
        signIn("13900010007");
        AutoGetOrderSetActivity a = start(AutoGetOrderSetActivity.class, new Intent());
        touch(a.autoGetSwitch);
        waitFor(() -> "当前会员等级不支持自动抢单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.autoGetSwitch.getToggleIsOpen());
        // The refusal happens on the server, and autoView stays 0 there too.
        assertEquals(0, user().getInt("autoView"));

        a.findViewById(R.id.rl_set_get__order_condition).performClick();
        assertEquals("请先购买套餐！", ShadowToast.getTextOfLatestToast());
        // A null here means the condition button started no screen.
        assertNull(started(a));

        // leaving with the switch off asks first; "离开" closes the screen
        a.findViewById(R.id.img_public_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("自动抢单开关未打开，确认要离开么？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_nologout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderPushTimesAreSavedAndShownAgain() throws Exception {
        signIn("13900010008");
        OrderPushSetActivity a = start(OrderPushSetActivity.class, new Intent());
        assertEquals("未设置", a.pushTimeText.getText().toString());
        boolean wasOn = a.pushSwitch.getToggleIsOpen();
        touch(a.pushSwitch);
        a.findViewById(R.id.ll_set_time).performClick();
        pick(8, 13); // 08:00, then the 14th end after it: 22:00
        assertEquals("08:00 ~ 22:00", a.pushTimeText.getText().toString());
        a.findViewById(R.id.tv_upload_set_result).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());

        JSONObject set = user().getJSONObject("amaldarSet");
        assertEquals(wasOn ? 0 : 1, set.getInt("isPush"));
        // Hours are saved as two-digit strings, such as "08" and "22", not as numbers.
        assertEquals("08", set.getString("startTime"));
        assertEquals("22", set.getString("endTime"));
        // Signing in again brings the saved amaldarSet into the local user before the screen opens
        // again.
        signIn("13900010008");
        OrderPushSetActivity again = start(OrderPushSetActivity.class, new Intent());
        assertEquals("08:00 ~ 22:00", again.pushTimeText.getText().toString());
        assertEquals(!wasOn, again.pushSwitch.getToggleIsOpen());
    }

    @Test
    public void pushTimeWithOnlyOneEndShowsBeforeOrAfter() throws Exception {
        // An empty startTime with endTime "18" means there is no lower bound. The screen shows it
        // as "18:00之前".
        signIn("13900010009");
        call("amaldar/set", new JSONObject().put("token", token()).put("isPush", "1").put("startTime", "")
                .put("endTime", "18"));
        signIn("13900010009");
        OrderPushSetActivity a = start(OrderPushSetActivity.class, new Intent());
        assertEquals("18:00之前", a.pushTimeText.getText().toString());
        assertTrue(a.pushSwitch.getToggleIsOpen());
        // sent again unchanged, the open start stays open
        a.findViewById(R.id.tv_upload_set_result).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Resending unchanged keeps startTime as the empty string instead of filling in a default
        // hour.
        assertEquals("", user().getJSONObject("amaldarSet").getString("startTime"));
        assertEquals("18", user().getJSONObject("amaldarSet").getString("endTime"));
    }

    @Test
    public void messageSettingsAreLoadedSavedAndReadBack() throws Exception {
        signIn("13900010010");
        JSONObject before = call("amaldar/getMsgUserSet", new JSONObject().put("token", token())).getJSONObject("msgSet");
        MessageSettingActivity a = start(MessageSettingActivity.class, new Intent());
        waitFor(() -> a.noInfoView.getVisibility() == View.INVISIBLE);
        SwitchButton[] switches = {a.discountPassSwitch, a.discountGetSwitch, a.rechargeSwitch, a.getOrderSwitch, a.dropOrderSwitch};
        // Index i of keys pairs with switch i of both arrays. The server's msgSet holds each
        // switch as 1 for on and anything else for off.
        String[] keys = {"one", "two", "three", "four", "five"};
        for (int i = 0; i < 5; i++) {
            assertEquals(before.getInt(keys[i]) == 1, switches[i].getToggleIsOpen());
        }
        touch(a.discountGetSwitch);
        touch(a.dropOrderSwitch);
        a.findViewById(R.id.tv_upload_set_result).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());

        JSONObject after = call("amaldar/getMsgUserSet", new JSONObject().put("token", token())).getJSONObject("msgSet");
        MessageSettingActivity again = start(MessageSettingActivity.class, new Intent());
        waitFor(() -> again.noInfoView.getVisibility() == View.INVISIBLE);
        SwitchButton[] shown = {again.discountPassSwitch, again.discountGetSwitch, again.rechargeSwitch, again.getOrderSwitch, again.dropOrderSwitch};
        for (int i = 0; i < 5; i++) {
            // Only discountGetSwitch (index 1) and dropOrderSwitch (index 4) were touched. So
            // those two keys flip through 1 - before, and the other three must not change.
            boolean toggled = i == 1 || i == 4;
            assertEquals(toggled ? 1 - before.getInt(keys[i]) : before.getInt(keys[i]), after.getInt(keys[i]));
            assertEquals(after.getInt(keys[i]) == 1, shown[i].getToggleIsOpen());
        }
    }

    @Test
    public void messageSettingsLoadFailureOffersARetry() throws Exception {
        signIn("13900010011");
        // A token the server rejects makes the first load fail, which is the only way this test
        // reaches the retry state.
        UserData.getInstance().setToken("expired");
        MessageSettingActivity a = start(MessageSettingActivity.class, new Intent());
        waitFor(() -> "点击屏幕,重新加载".equals(a.noInfoText.getText().toString()));
        // noInfoView is enabled so the retry can be started with a click on it.
        assertTrue(a.noInfoView.isEnabled());
        // Signing in again restores a valid token before the retry, so the reload can succeed and
        // hide noInfoView.
        signIn("13900010011");
        a.noInfoView.performClick();
        waitFor(() -> a.noInfoView.getVisibility() == View.INVISIBLE);
    }

    private static List<String> sorted(String csv) {
        // This makes a comma string order-independent for comparison. An empty string gives a
        // one-element list holding "".
        List<String> l = new ArrayList<>(Arrays.asList(csv.split(",")));
        java.util.Collections.sort(l);
        return l;
    }
}
