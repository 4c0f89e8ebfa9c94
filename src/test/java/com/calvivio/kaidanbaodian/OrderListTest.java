/*
 * Robolectric tests for the my-orders tab and the home order list, run on a backend instance of
 * their own because grabbing uses up the seed's free orders. grab takes orders on the server, and
 * myOrders then opens MainActivity on tab 2 and waits for the expected number of rows. The tests
 * then drive the filter panel, sorting, the long-press popup and a trip to the detail screen
 * through the fragment's views. The detail screen's result is handed back by hand with request
 * code 300, through onActivityResult or receiveResult.
 */
package com.calvivio.kaidanbaodian;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MemberCenterActivity;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.ui.fragment.MyOrderFragment;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calvivio.kaidanbaodian.OrderTest.agent;
import static com.calvivio.kaidanbaodian.OrderTest.freeOrder;
import static com.calvivio.kaidanbaodian.OrderTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders (follow-up per row, the filter panel, the item popup: done and delete, a row to the detail
 * and back), and the home list (banner, paging, pull to refresh, a row grabbed through the detail).
 */
public class OrderListTest extends AppTestBase {

    /** The seed holds few orders and grabbing uses them up: this class runs on its own stand-in. */
    @BeforeClass
    public static void ownServer() {
        // Points the base class at a server used only by this class; sharedServer switches back
        // after the last test so that later classes use the shared one.
        useOwnServer();
    }

    @AfterClass
    public static void sharedServer() {
        useSharedServer();
    }

    static String grab() throws Exception {
        // Takes a currently free order and grabs it for the signed-in agent through the API,
        // returning its id so that tests can find the matching row.
        String id = freeOrder().getString("id");
        call("amaldar/v2/vieForOrder", new JSONObject().put("token", token()).put("order_id", id));
        return id;
    }

    static MyOrderFragment myOrders(int rows) {
        MainActivity main = start(MainActivity.class, new Intent());
        // Page 2 of the pager holds the my-orders fragment, thirdFragment.
        main.viewPager.setCurrentItem(2);
        final MyOrderFragment mine = main.thirdFragment;
        // Loads explicitly and then waits until exactly the given number of rows has arrived; any
        // other count keeps waitFor waiting.
        mine.loadData();
        waitFor(() -> mine.orderAdapter.getData().size() == rows);
        // Lets the recycler lay out its rows before callers read child views.
        settle(300);
        return mine;
    }

    @Test
    public void myOrdersShowTheFollowUpAndFilterByFollowStatus() throws Exception {
        agent("13900009201", true);
        String followed = grab(), unfollowed = grab();
        // Only the first order gets a follow record, so its row shows the label 有意向, while the
        // other row shows the no-record text.
        call("amaldar/addFollowRecord", new JSONObject().put("token", token()).put("orderId", followed).put("label", "有意向").put("remark", ""));
        final MyOrderFragment mine = myOrders(2);
        String rows = String.join("|", texts(mine.orderRecyclerView));
        assertTrue(rows, rows.contains("有意向") && rows.contains("暂无更新纪录"));

        mine.getView().findViewById(R.id.rl_filter).performClick();
        settle(200);
        mine.tvFollowState1.performClick(); // 未跟进
        mine.tvUploadOrderSet.performClick();
        // The not-followed filter leaves only the order that has no follow record.
        waitFor(() -> mine.orderAdapter.getData().size() == 1);
        assertEquals(unfollowed, mine.orderAdapter.getData().get(0).getId());
        // an application-time sort keeps the filter
        mine.getView().findViewById(R.id.tv_request_time_dwon).performClick();
        // Sorting triggers a reload, so the test waits for the loading dialog to close before it
        // checks that the filter still holds.
        waitFor(() -> !mine.loadingDialog.isShowing());
        assertEquals(1, mine.orderAdapter.getData().size());
        // the reloaded panel keeps 未跟进, so confirming again keeps the filter
        mine.tvUploadOrderSet.performClick();
        settle(300);
        waitFor(() -> !mine.loadingDialog.isShowing());
        assertEquals(1, mine.orderAdapter.getData().size());

        // Clearing the filter and confirming brings back both orders, the one with the later
        // application time first.
        mine.tvCancelOrderFilter.performClick();
        mine.tvUploadOrderSet.performClick();
        settle(300);
        waitFor(() -> mine.orderAdapter.getData().size() == 2);
        String newest = mine.orderAdapter.getData().get(0).getId();
        assertTrue(mine.orderAdapter.getData().get(0).getApplicationTime().compareTo(mine.orderAdapter.getData().get(1).getApplicationTime()) > 0);
        // The ascending sort puts the other order first.
        mine.getView().findViewById(R.id.tv_request_time_up).performClick();
        waitFor(() -> !mine.orderAdapter.getData().get(0).getId().equals(newest));
    }

    @Test
    public void filterRefusesAMaximumBelowTheMinimumAndComparesAmountsInYuan() throws Exception {
        agent("13900009202", true);
        String id = grab();
        final MyOrderFragment mine = myOrders(1);
        mine.getView().findViewById(R.id.rl_filter).performClick();
        settle(200);
        mine.minLoanNumInput.setText("50");
        mine.maxLoanNumInput.setText("10");
        mine.tvUploadOrderSet.performClick();
        // A minimum of 50 above a maximum of 10 is refused with a toast.
        assertEquals("最大金额不能小于最小金额！", ShadowToast.getTextOfLatestToast());
        // a range inside the first preset (under 20000) lights its tab
        mine.minLoanNumInput.setText("5000");
        mine.maxLoanNumInput.setText("20000");
        // White text marks a lit tab.
        assertEquals(Color.WHITE, mine.tvLoanNum1.getCurrentTextColor());

        // The server's loanAmount is multiplied by 10000 to compare in yuan: 3 would become 30000.
        // A minimum one above that value empties the list, while a minimum and maximum equal to it
        // keep the order.
        int yuan = OrderTest.serverOrder(id).getInt("loanAmount") * 10000;
        mine.minLoanNumInput.setText("" + (yuan + 1));
        mine.maxLoanNumInput.setText("");
        mine.tvUploadOrderSet.performClick();
        settle(300);
        waitFor(() -> mine.noInfoText.getText().toString().equals("当前筛选条件没有单子~"));
        mine.minLoanNumInput.setText("" + yuan);
        mine.maxLoanNumInput.setText("" + yuan);
        mine.tvUploadOrderSet.performClick();
        settle(300);
        waitFor(() -> mine.orderAdapter.getData().size() == 1);
        mine.tvCancelOrderFilter.performClick(); // the saved filter would carry into the next test
        mine.tvUploadOrderSet.performClick();
    }

    @Test
    public void itemPopupMarksDoneAndDeletes() throws Exception {
        agent("13900009203", true);
        String id = grab();
        final MyOrderFragment mine = myOrders(1);
        // A long press opens a popup, which is read back as the application's latest popup window.
        mine.orderRecyclerView.getChildAt(0).findViewById(R.id.ll_item).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rl_done).performClick();
        // Marking the order done sets isTransaction to "1" both in the local list and on the
        // server.
        waitFor(() -> mine.orderList.get(0).getIsTransaction().equals("1"));
        assertEquals("1", OrderTest.serverOrder(id).getString("isTransaction"));

        mine.orderRecyclerView.getChildAt(0).findViewById(R.id.ll_item).performLongClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(null, popup.getContentView().findViewById(R.id.rl_done)); // a done order offers delete only
        popup.getContentView().findViewById(R.id.rl_delete).performClick();
        waitFor(() -> mine.noInfoText.getText().toString().equals("没有单子哦~"));
        // Deleting empties the list and shows the no-orders text, and the server marks the order
        // with isDelete.
        assertEquals("1", OrderTest.serverOrder(id).getString("isDelete"));
    }

    @Test
    public void aRowOpensTheDetailAndItsFollowUpComesBack() throws Exception {
        agent("13900009204", true);
        grab();
        grab();
        final MyOrderFragment mine = myOrders(2);
        // The second row's id: its click must carry this id and the flag marking a launch from my
        // orders.
        String second = mine.orderAdapter.getData().get(1).getId();
        mine.orderRecyclerView.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent open = started(mine.getActivity());
        assertEquals(second, open.getStringExtra("orderId"));
        assertTrue(open.getBooleanExtra("isOpenFromMyOrderList", false));

        // The follow record is added after the list has loaded, so the list row keeps its old text
        // until the detail screen's result comes back.
        call("amaldar/addFollowRecord", new JSONObject().put("token", token()).put("orderId", second).put("label", "已提交资料").put("remark", ""));
        final DetailDllActivity detail = start(DetailDllActivity.class, open);
        waitFor(() -> detail.followResultText.getText().toString().equals("已提交资料"));
        detail.onBackPressed();
        // The detail screen's result intent is given to the fragment with request and result code
        // 300, and the fragment uses it to update the matching row.
        mine.onActivityResult(300, 300, shadowOf(detail).getResultIntent());
        assertEquals("已提交资料", ((TextView) mine.orderRecyclerView.getChildAt(1).findViewById(R.id.tv_followUp)).getText().toString());
        // Only the opened row changes; row 0 keeps the no-record text.
        assertEquals("暂无更新纪录", ((TextView) mine.orderRecyclerView.getChildAt(0).findViewById(R.id.tv_followUp)).getText().toString());
    }

    @Test
    public void homeListShowsTheBannerPagesOnScrollAndRefreshesOnPull() throws Exception {
        agent("13900009205", false);
        // Stores a single nationwide city choice so that the home list is not narrowed by city.
        SharedPrefsUtils.putString(MyApplication.instance, "selected_cities", "cities", "[\"全国\"]");
        final MainActivity main = start(MainActivity.class, new Intent());
        final ListFragment all = (ListFragment) main.homeFragment.fragments.get(0);
        // The first page holds 6 orders.
        waitFor(() -> all.orderAdapter.getData().size() == 6);
        // the banner: 会员中心 (jumpType 2) opens the member centre; the other (channeType 2) opens nothing
        int opened = 0;
        // Clicks each banner page and drains every intent it started, counting them; each must
        // target the member centre, and at least one must have opened.
        for (int i = 0; i < all.bannerPager.getChildCount(); i++) {
            all.bannerPager.getChildAt(i).performClick();
            for (Intent next; (next = started(main)) != null; opened++) {
                assertEquals(MemberCenterActivity.class, shadowOf(next).getIntentClass());
            }
        }
        assertTrue(opened > 0);
        // Scrolling to the last row loads the next page, growing the list from 6 to 8.
        all.recyclerView.scrollToPosition(all.orderAdapter.getItemCount() - 1);
        waitFor(() -> all.orderAdapter.getData().size() == 8);

        all.recyclerView.scrollToPosition(0);
        settle(300);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // through it acts as a pull and reloads only the first page of 6.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(all.refreshLayout)).onRefresh();
        waitFor(() -> all.orderAdapter.getData().size() == 6);
    }

    @Test
    public void aHomeRowOpensTheDetailAndComesBackGrabbed() throws Exception {
        agent("13900009206", true);
        SharedPrefsUtils.putString(MyApplication.instance, "selected_cities", "cities", "[\"全国\"]");
        final MainActivity main = start(MainActivity.class, new Intent());
        // Waits until the home fragment allows switching tabs before clicking the tab of orders
        // still to grab.
        waitFor(() -> main.homeFragment.canSwitchOrderTab);
        main.homeFragment.canGetOrdersText.performClick(); // orders still to grab
        assertTrue(!main.homeFragment.selectAllOrder);
        final ListFragment list = (ListFragment) main.homeFragment.fragments.get(0);
        waitFor(() -> list.orderAdapter.getData().size() > 0 && list.recyclerView.getChildCount() > 1);
        settle(300);
        // Keeps the bean itself, because the returned result must update this same object.
        OrderBean first = list.orderAdapter.getData().get(0);
        list.recyclerView.getChildAt(1).findViewById(R.id.ll_item).performClick(); // child 0 is the banner
        Intent open = started(main);
        assertEquals(first.getId(), open.getStringExtra("orderId"));

        final DetailDllActivity detail = start(DetailDllActivity.class, open);
        // 立即抢单 shows that the order is not yet taken; the bottom button grabs it, after which the
        // screen shows a phone number starting with 139.
        waitFor(() -> detail.orderStateText.getText().toString().equals("立即抢单"));
        detail.findViewById(R.id.ll_detail_bottom_btn).performClick();
        waitFor(() -> detail.isOrderTaken && detail.phoneText.getText().toString().startsWith("139"));
        detail.onBackPressed();
        // receiveResult delivers the detail screen's result to MainActivity with code 300, which
        // sets this bean's status to "1" and hides the row's rl_order_item_gb view.
        shadowOf(main).receiveResult(open, 300, shadowOf(detail).getResultIntent());
        assertEquals("1", first.getStatus());
        assertEquals(View.GONE, list.recyclerView.getChildAt(1).findViewById(R.id.rl_order_item_gb).getVisibility());
    }
}
