/*
 * Tests the order screens by signing in an agent, changing server data through direct API calls,
 * and then driving the activities under Robolectric. Each test signs in with its own phone number,
 * and can also verify and fund that agent. It picks or grabs an order through `call`, then starts
 * a screen and polls with `waitFor` until the asynchronous loads finish. Only then does it check
 * views, toasts, dialogs and the intents that were started. One server serves every test in the
 * class, so an order grabbed in one test is no longer free in a later one, and `freeOrder` queries
 * status "0" again each time. The tests link screens by hand: they pass the intent one activity
 * started to `start`, and hand each result back with `receiveResult`.
 */
package com.calvivio.kaidanbaodian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.FilterOrderOneSelfActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.SearchOrderActivity;
import com.calvivio.kaidanbaodian.ui.fragment.FindOrderFragment;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;
import com.calvivio.kaidanbaodian.utils.cityUtils.SelectedCityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order detail (grab, the phone for the owner only, the refusals, contact), search with its history,
 * city choice, the home toggle and the grab tab with its filter screen.
 */
public class OrderTest extends AppTestBase {

    /** The seed holds few orders and grabbing uses them up: this class runs on its own stand-in. */
    @BeforeClass
    public static void ownServer() {
        // Runs once, before the first test of the class; `sharedServer` reverses it after the last
        // one.
        useOwnServer();
    }

    /**
     * JUnit runs this after the last test of the class, whether or not the tests passed.
     */
    @AfterClass
    public static void sharedServer() {
        useSharedServer();
    }

    /** A verified agent; with money, 320 bird coins from a confirmed recharge. */
    static JSONObject agent(String phone, boolean money) throws Exception {
        // Signs in before the review, so the account exists when `reviewUser` approves it by
        // phone. The `signIn` at the end returns user data that reflects the review and any
        // recharge, which the first result would not show.
        signIn(phone);
        server.reviewUser(phone, true, "");
        if (money) {
            paidRecharge(phone, 2);
        }
        return signIn(phone);
    }

    /**
     * Reads the token saved by the most recent `signIn`, so it belongs to whichever agent signed
     * in last.
     */
    static String token() {
        return com.calvivio.kaidanbaodian.bean.UserData.getToken();
    }

    /** An order nobody has grabbed yet (the cheapest). */
    static JSONObject freeOrder() throws Exception {
        // Only the first page is scanned: at most 50 orders nationwide with status "0", meaning
        // not yet grabbed.
        JSONArray records = call("amaldar/v2/getAllOrders", new JSONObject().put("token", token())
                .put("region", "全国").put("status", "0").put("pageSize", 50)).getJSONArray("records");
        JSONObject best = null;
        // Keeps the strictly lowest price, so ties go to the earlier record. For prices 30, 20, 20
        // it returns the first 20. An empty page leaves `best` null.
        for (int i = 0; i < records.length(); i++) {
            JSONObject o = records.getJSONObject(i);
            if (best == null || o.getInt("price") < best.getInt("price")) {
                best = o;
            }
        }
        return best;
    }

    static DetailDllActivity detail(String orderId) {
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("position", 0);
        final DetailDllActivity screen = start(DetailDllActivity.class, intent);
        // The name text fills in only after the detail request returns, so a non-empty name marks
        // the screen as loaded.
        waitFor(() -> screen.nameText.getText().length() > 0);
        return screen;
    }

    static JSONObject serverOrder(String id) throws Exception {
        // Reads the order back through the API with the current agent's token, so it shows what
        // the server recorded rather than what the screen displays.
        return call("amaldar/v2/selectCustomerInfo", new JSONObject().put("token", token()).put("orderId", id)).getJSONObject("order");
    }

    @Test
    public void grabFromDetailShowsThePhoneAndTakesTheBalance() throws Exception {
        agent("13900009101", true);
        JSONObject order = freeOrder();
        final DetailDllActivity screen = detail(order.getString("id"));
        // Before a grab, the phone number is masked as a leading 1 followed by ten stars.
        assertEquals("1**********", screen.phoneText.getText().toString());
        assertEquals("立即抢单", screen.orderStateText.getText().toString());

        screen.findViewById(R.id.ll_detail_bottom_btn).performClick();
        // Polls until the masked number gives way to the real one; the grab result arrives
        // asynchronously.
        waitFor(() -> screen.phoneText.getText().toString().startsWith("139"));
        assertEquals(serverOrder(order.getString("id")).getString("mobileNo"), screen.phoneText.getText().toString());
        assertEquals("抢单成功!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // For an order priced 30, the expected balance is 320 - 30 = 290. The check compares
        // strings, so the server has to report the balance as a whole number.
        long balance = 320 - order.getLong("price");
        assertEquals(String.valueOf(balance), call("amaldar/getInfo", new JSONObject().put("token", token())).getString("balance"));
    }

    @Test
    public void grabIsRefusedWhenUnverifiedOrShortOfBalance() throws Exception {
        // Signed in but never reviewed, so this account is not verified.
        signIn("13900009102");
        String id = freeOrder().getString("id");
        DetailDllActivity screen = detail(id);
        screen.findViewById(R.id.ll_detail_bottom_btn).performClick();
        assertEquals("请先通过实名认证~", ShadowToast.getTextOfLatestToast());
        // `started` gives the next intent the screen launched; here that intent opens the
        // verification screen.
        assertEquals(IdentifyNewActivity.class, shadowOf(started(screen)).getIntentClass());

        // A second agent who is verified but never recharged, so the grab fails on balance
        // instead.
        agent("13900009103", false);
        final DetailDllActivity poor = detail(id);
        poor.findViewById(R.id.ll_detail_bottom_btn).performClick();
        // The unverified refusal above is checked right away, but this one is polled because it
        // comes after a server round trip.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1**********", poor.phoneText.getText().toString());
        // A refused grab leaves the order unclaimed on the server.
        assertEquals("0", serverOrder(id).getString("status"));
    }

    @Test
    public void onlyTheOwnerSeesThePhoneAndName() throws Exception {
        agent("13900009104", true);
        JSONObject order = freeOrder();
        String id = order.getString("id");
        // Grabs through the API directly, so the detail screen opens on an order this agent
        // already owns.
        call("amaldar/v2/vieForOrder", new JSONObject().put("token", token()).put("order_id", id));
        DetailDllActivity mine = detail(id);
        assertTrue(mine.phoneText.getText().toString().startsWith("139"));
        assertEquals(order.getString("name"), mine.nameText.getText().toString());

        agent("13900009105", true);
        DetailDllActivity other = detail(id);
        assertEquals("1**********", other.phoneText.getText().toString());
        // Another agent sees one character followed by 先生 or 女士 in place of the full name.
        assertTrue(other.nameText.getText().toString().matches(".(先生|女士)"));
        // Once someone else has grabbed the order, this agent sees it as ended and cannot grab it.
        assertEquals("已结束", other.orderStateText.getText().toString());
        other.findViewById(R.id.ll_contact_us).performClick();
        assertEquals("抢单后显示该信息~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactCallsTheClientAndMarksTheOrderContacted() throws Exception {
        agent("13900009106", true);
        String id = freeOrder().getString("id");
        call("amaldar/v2/vieForOrder", new JSONObject().put("token", token()).put("order_id", id));
        // The call permission is granted before the tap, so tapping contact dials straight away
        // instead of asking for permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        DetailDllActivity screen = detail(id);
        screen.findViewById(R.id.ll_contact_us).performClick();
        Intent call = started(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial URI is built from the phone number the screen displays.
        assertEquals("tel:" + screen.phoneText.getText(), call.getDataString());
        assertEquals("已联系", screen.orderStateText.getText().toString());
        // The server marks the order contacted (status "2") asynchronously, so the status is
        // polled.
        waitFor(() -> serverOrder(id).getString("status").equals("2"));
    }

    /**
     * Types the key and taps the search icon without waiting. It returns the same screen so calls
     * can be chained.
     */
    static SearchOrderActivity search(SearchOrderActivity screen, String key) {
        screen.searchEdit.setText(key);
        screen.findViewById(R.id.iv_search_order_btn).performClick();
        return screen;
    }

    @Test
    public void searchFindsOwnOrdersByNameAndKeepsTheKeyword() throws Exception {
        agent("13900009107", true);
        JSONObject order = freeOrder();
        call("amaldar/v2/vieForOrder", new JSONObject().put("token", token()).put("order_id", order.getString("id")));
        final SearchOrderActivity screen = search(start(SearchOrderActivity.class, new Intent()), order.getString("name"));
        // Exactly one hit: the order this agent just grabbed, found by its client name.
        waitFor(() -> screen.orderAdapter.getData().size() == 1);
        assertEquals(order.getString("id"), screen.orderAdapter.getData().get(0).getId());
        assertTrue(texts(screen.recyclerView).contains(order.getString("name")));
        // A fresh screen shows the keyword as its only history tag, so the history outlives the
        // activity that recorded it.
        SearchOrderActivity again = start(SearchOrderActivity.class, new Intent());
        assertEquals(1, again.tagsLayout.getChildCount());
        assertEquals(order.getString("name"), texts(again.tagsLayout).get(0));
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndTellsOfNoHits() throws Exception {
        signIn("13900009108");
        // A key of only spaces counts as empty: it is refused with a toast and not added to the
        // history.
        final SearchOrderActivity screen = search(start(SearchOrderActivity.class, new Intent()), "  ");
        assertEquals("请先输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.tagsLayout.getChildCount());
        search(screen, "nobody");
        // The no-hits message appears after the request returns, so it is polled.
        waitFor(() -> screen.noInfoText.getText().toString().equals("没有搜索到相关单子~"));
    }

    @Test
    public void searchHistoryKeepsTheLatestTenAndIsCleared() throws Exception {
        signIn("13900009109");
        final SearchOrderActivity screen = start(SearchOrderActivity.class, new Intent());
        // Searches k1 to k11, eleven keys, which is one more than the history keeps.
        for (int i = 1; i <= 11; i++) {
            search(screen, "k" + i);
            // Waits until `loadMoreEnded` reads false before typing the next key.
            waitFor(() -> !screen.loadMoreEnded);
        }
        // Searching k5 again moves it to the front instead of adding a second k5.
        search(screen, "k5");
        waitFor(() -> !screen.loadMoreEnded);
        List<String> tags = texts(screen.tagsLayout);
        // After k1 to k11, newest first, k1 has dropped out as the oldest, leaving k11 down to k2.
        // Searching k5 again removes its old place and puts it first, which still makes ten tags.
        assertEquals(Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), tags);

        // The delete icon asks for confirmation first; in that dialog, `tv_logout` is the confirm
        // button.
        screen.findViewById(R.id.iv_delete_search_tags).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定删除所有搜索记录？"));
        dialog.findViewById(R.id.tv_logout).performClick();
        assertEquals(0, screen.tagsLayout.getChildCount());
        // The cleared history stays empty on a new screen as well.
        assertEquals(0, start(SearchOrderActivity.class, new Intent()).tagsLayout.getChildCount());
    }

    @Test
    public void chosenCitiesDriveTheHomeAndGrabLists() throws Exception {
        agent("13900009110", false);
        // The controller is kept so the test can pause and resume this same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity main = controller.get();
        main.homeFragment.getView().findViewById(R.id.rl_city).performClick();
        Intent pick = started(main);
        ChooseCityActivity choose = start(ChooseCityActivity.class, pick);
        // Tapping the query field on the city chooser opens a separate search screen.
        choose.findViewById(R.id.input_search_query).performClick();
        Intent find = started(choose);
        final SelectedCityActivity search = start(SelectedCityActivity.class, find);
        ((TextView) search.findViewById(R.id.input_search_query)).setText("上海");
        final ListView results = (ListView) search.findViewById(R.id.lv_search);
        // Matching cities arrive asynchronously.
        waitFor(() -> results.getAdapter().getCount() > 0);
        // Clicks the row whose text is 上海, using its index among the list's texts and passing a
        // null view.
        results.performItemClick(null, texts(results).indexOf("上海"), 0);
        // These screens were started by hand, so the search screen's result is passed to the
        // chooser manually, and the chooser's result to main the same way below.
        shadowOf(choose).receiveResult(find, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        choose.findViewById(R.id.tv_finish_right).performClick();
        // The chooser returns the picked cities as a serializable list under "cities".
        assertEquals(Arrays.asList("上海"), shadowOf(choose).getResultIntent().getSerializableExtra("cities"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("上海", main.homeFragment.tvCity.getText().toString());
        // One choice updates the city label on both the home tab and the grab tab.
        assertEquals("上海", main.secondFragment.cityText.getText().toString());

        // The lists are checked after a pause and resume cycle; the wait below then polls until
        // both lists hold data.
        controller.pause().resume();
        final ListFragment all = (ListFragment) main.homeFragment.fragments.get(0);
        waitFor(() -> all.orderAdapter.getData().size() > 0 && main.secondFragment.adapter.getData().size() > 0);
        for (OrderBean o : all.orderAdapter.getData()) {
            assertEquals("上海", o.getCurrentCity());
        }
        for (OrderBean o : main.secondFragment.adapter.getData()) {
            assertEquals("上海", o.getCurrentCity());
            // Besides matching the city, every order on the grab tab must carry a positive
            // original price.
            assertTrue(o.getOriginalPrice() > 0);
        }
    }

    @Test
    public void anUnverifiedUserIsAskedToVerifyOnTheOrderTabs() throws Exception {
        signIn("13900009111");
        MainActivity main = start(MainActivity.class, new Intent());
        // `settle` lets pending startup work run, because no single view change here can be
        // polled.
        settle(500);
        FindOrderFragment grabTab = main.secondFragment;
        assertEquals("未认证", grabTab.noInfoText.getText().toString());
        grabTab.actionButton.performClick();
        assertEquals(IdentifyNewActivity.class, shadowOf(started(main)).getIntentClass());
        main.homeFragment.canGetOrdersText.performClick();
        assertEquals("认证未通过 不可筛选订单信息", ShadowToast.getTextOfLatestToast());
        // The refused toggle leaves `selectAllOrder` true, so the full list stays selected.
        assertTrue(main.homeFragment.selectAllOrder);
    }

    @Test
    public void homeToggleShowsOnlyOrdersStillToGrab() throws Exception {
        agent("13900009112", true);
        // Takes the first record of the status "0" list, not the cheapest one as `freeOrder`
        // would.
        String newest = call("amaldar/v2/getAllOrders", new JSONObject().put("token", token()).put("region", "全国")
                .put("status", "0")).getJSONArray("records").getJSONObject(0).getString("id");
        call("amaldar/v2/vieForOrder", new JSONObject().put("token", token()).put("order_id", newest));
        // Saves the nationwide selection before the main screen starts, so the home list covers
        // every region.
        SharedPrefsUtils.putString(MyApplication.instance, "selected_cities", "cities", "[\"全国\"]");
        final MainActivity main = start(MainActivity.class, new Intent());
        final ListFragment all = (ListFragment) main.homeFragment.fragments.get(0);
        // Also waits for `canSwitchOrderTab`, so the toggle is tapped only after a load has
        // finished.
        waitFor(() -> main.homeFragment.canSwitchOrderTab && all.orderAdapter.getData().size() > 0);
        boolean grabbedShown = false;
        for (OrderBean o : all.orderAdapter.getData()) {
            // A single order that is not "0" proves the default list includes grabbed orders.
            grabbedShown |= !o.getStatus().equals("0");
        }
        assertTrue(grabbedShown);

        main.homeFragment.canGetOrdersText.performClick();
        // The tap flips `selectAllOrder` to false; after that, only orders still open to grabbing
        // are expected.
        assertTrue(!main.homeFragment.selectAllOrder);
        waitFor(() -> main.homeFragment.canSwitchOrderTab && all.orderAdapter.getData().size() > 0);
        for (OrderBean o : all.orderAdapter.getData()) {
            assertEquals("0", o.getStatus());
        }
    }

    @Test
    public void grabTabLoadsOnAStartWithSavedCities() throws Exception {
        agent("13900009114", false);
        // Two cities are saved, and the grab tab labels itself with the first one.
        SharedPrefsUtils.putString(MyApplication.instance, "selected_cities", "cities", "[\"北京\",\"上海\"]");
        final FindOrderFragment grabTab = start(MainActivity.class, new Intent()).secondFragment;
        waitFor(() -> grabTab.adapter.getData().size() > 0);
        assertEquals("北京", grabTab.cityText.getText().toString());
    }

    @Test
    public void grabTabFilterByAgeRange() throws Exception {
        agent("13900009113", false);
        SharedPrefsUtils.putString(MyApplication.instance, "selected_cities", "cities", "[\"北京\"]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity main = controller.get();
        main.secondFragment.getView().findViewById(R.id.rl_find_batter_order_list_filter).performClick();
        Intent open = started(main);
        FilterOrderOneSelfActivity filter = start(FilterOrderOneSelfActivity.class, open);
        // A start age above the end age is refused with a toast, and the dialog values are then
        // set again in the right order.
        pickAges(filter, 40, 30);
        assertEquals("起始年龄不得大于终止年龄", ShadowToast.getTextOfLatestToast());
        pickAges(filter, 30, 40);
        // Saves the filter; the filter screen's result is then passed back to main by hand.
        filter.findViewById(R.id.tv_upload_order_set).performClick();
        shadowOf(main).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        controller.pause().resume();
        final FindOrderFragment grabTab = main.secondFragment;
        // Polls until the list is non-empty and every age falls within 30 to 40, both ends
        // included.
        waitFor(() -> grabTab.adapter.getData().size() > 0 && grabTab.adapter.getData().stream()
                .allMatch(o -> Integer.parseInt(o.getAge()) >= 30 && Integer.parseInt(o.getAge()) <= 40));
    }

    private static void pickAges(FilterOrderOneSelfActivity filter, int from, int to) {
        filter.findViewById(R.id.rl_age).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(picker.getWindow().getDecorView(), wheels);
        // The wheels are counted from 18, so each value is the age minus 18: age 30 gives 12 and
        // age 40 gives 22. The first picker in depth-first order is the start age, and the second
        // is the end age.
        wheels.get(0).setValue(from - 18);
        wheels.get(1).setValue(to - 18);
        TextView submit = null;
        // Scans every text view in the dialog and keeps the last one labelled 确定; if there is
        // none, `submit` stays null.
        for (TextView t : textViews(picker.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (t.getText().toString().equals("确定")) {
                submit = t;
            }
        }
        submit.performClick();
    }

    /**
     * A depth-first walk that collects NumberPickers. It stops at each picker, so a picker's own
     * child views are never visited.
     */
    private static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<TextView> textViews(View v, List<TextView> out) {
        // The same depth-first walk, for TextViews. Buttons are TextViews too, so they are
        // collected. The list is returned so the call can be used inline.
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
