/*
 * Robolectric tests for the message screens, the newest-notice dialog, pushed messages and the
 * push registration. A message counts as read once the server reports a non-zero msgId for it.
 * Helpers read message records through the API and tap rows of the message pages. Pushed messages
 * are built as the intent that the push service receives. push and tap feed that intent to
 * MyPushIntentService and then pass the posted notification's content intent to
 * NotificationClickReceiver. startedIntents drains the application's queue of started activities,
 * so tap clears the queue before it collects the activities the tap opened.
 */
package com.calvivio.kaidanbaodian;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.calvivio.kaidanbaodian.bean.MessageListBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.push.KeepPushServiceLife;
import com.calvivio.kaidanbaodian.push.MyPushIntentService;
import com.calvivio.kaidanbaodian.push.NotificationClickReceiver;
import com.calvivio.kaidanbaodian.ui.activity.ActiveDetailActivity;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MessagesActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.NewestMessageDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, the newest notice, pushed messages, and the push registration. */
public class FollowMessagePushTest extends AppTestBase {

    static JSONObject message(String lanmu, String title) throws Exception {
        // msgLanmu selects the message column by its name ("交易", "站内" or "活动" in these tests).
        // Only the first record with a matching title is returned.
        JSONArray list = call("amaldar/getMsgRecords", new JSONObject().put("token", UserData.getInstance().getToken())
                .put("msgLanmu", lanmu)).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("title").equals(title)) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no message " + title);
    }

    static MessageListFragment page(MessagesActivity screen, int index) {
        // The page index follows the screen's fragment list: 0 is the site column, 1 the trade
        // column and 2 the activity column, matching the selectPage extras used below.
        return (MessageListFragment) screen.fragments.get(index);
    }

    /** Every activity started since the last call, by class name. */
    static List<Intent> startedIntents() {
        List<Intent> out = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedActivity call removes one intent from the shadow's queue, and the
        // loop stops at null. A later call therefore sees only newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.add(i);
        }
        return out;
    }

    static Intent startedOf(List<Intent> intents, Class<?> cls) {
        for (Intent i : intents) {
            // Intents without a component are skipped. The first match wins, and null means no
            // activity of that class was started.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void tradeMessageListsAndIsMarkedReadWhenOpened() throws Exception {
        String phone = "13900110011";
        signIn(phone);
        // The paid recharge creates the payment-success message, which is still unread with msgId
        // 0.
        paidRecharge(phone, 1);
        assertEquals(0, message("交易", "支付成功").getInt("msgId"));

        MessagesActivity screen = start(MessagesActivity.class, new Intent().putExtra("selectPage", 1));
        waitFor(() -> shown(screen).contains("支付成功"));
        openRow(page(screen, 1), "支付成功");
        assertEquals(MyWalletActivity.class.getName(), started(screen).getComponent().getClassName());
        // The read mark reaches the server by a separate request after the click, so the test
        // polls for it.
        waitFor(() -> message("交易", "支付成功").getInt("msgId") != 0);

        // the site page loads when first selected
        assertFalse(shown(screen).contains("欢迎使用开单宝典"));
        screen.viewPager.setCurrentItem(0);
        waitFor(() -> shown(screen).contains("欢迎使用开单宝典"));
    }

    @Test
    public void siteMessageOpensTheScreenItsTypeNames() throws Exception {
        String phone = "13900110016";
        signIn(phone);
        // Failing the user's review with a reason is what creates the review-failed site message.
        server.reviewUser(phone, false, "照片不清晰");
        MessagesActivity screen = start(MessagesActivity.class, new Intent());
        waitFor(() -> shown(screen).contains("认证审核未通过"));
        openRow(page(screen, 0), "新人礼券已发放");
        assertEquals(MyDiscountTicketActivity.class.getName(), started(screen).getComponent().getClassName());
        openRow(page(screen, 0), "认证审核未通过");
        assertEquals(IdentifyNewActivity.class.getName(), started(screen).getComponent().getClassName());
        // a notice without a page only counts as read
        openRow(page(screen, 0), "欢迎使用开单宝典");
        assertNull(started(screen));
        waitFor(() -> message("站内", "欢迎使用开单宝典").getInt("msgId") != 0
                && message("站内", "新人礼券已发放").getInt("msgId") != 0);
    }

    /** Scrolls to the row that shows the title and taps its content area. */
    static void openRow(MessageListFragment fragment, String title) {
        for (int i = 0; i < fragment.adapter.getData().size(); i++) {
            // The title match is done on the adapter's data, not the views, so rows that are off
            // screen are found too.
            if (((MessageListBean) fragment.adapter.getData().get(i)).title.equals(title)) {
                // The index is copied into a variable that is never reassigned so that the lambda
                // below can capture it.
                int position = i;
                fragment.mRecyclerView.scrollToPosition(position);
                // After scrolling, the holder exists only once the RecyclerView has laid out that
                // position, so the test polls until it appears.
                waitFor(() -> fragment.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
                fragment.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_content).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void keepAliveServiceGoesForegroundAndRegistersPushForTheUser() throws Exception {
        signIn("13900110017");
        // The flag is cleared first, so the later wait proves the keep-alive service enabled push
        // again.
        MyApplication.pushEnabled = false;
        MainActivity main = start(MainActivity.class, new Intent());
        // Opening MainActivity with a signed-in user starts the keep-alive service, and it is the
        // next service the shadow recorded.
        Intent keep = shadowOf(main).getNextStartedService();
        assertEquals(KeepPushServiceLife.class.getName(), keep.getComponent().getClassName());
        KeepPushServiceLife service = Robolectric.buildService(KeepPushServiceLife.class, keep).create().startCommand(0, 1).get();
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals("开单宝典", notice.extras.getString(Notification.EXTRA_TITLE));
        // The alias is set asynchronously to the phone number that signed in.
        waitFor(() -> "13900110017".equals(alias()) && MyApplication.pushEnabled);
    }

    @Test
    public void activityMessageOpensItsPageToShareOrCopy() throws Exception {
        signIn("13900110012");
        MessagesActivity screen = start(MessagesActivity.class, new Intent().putExtra("selectPage", 2));
        waitFor(() -> shown(screen).contains("充值返利活动"));
        openRow(page(screen, 2), "充值返利活动");
        Intent open = started(screen);
        String pageUrl = server.baseUrl() + "activity/rebate.html";
        // The row hands the activity page's address to the next screen as the webUrl extra.
        assertEquals(pageUrl, open.getStringExtra("webUrl"));
        waitFor(() -> message("活动", "充值返利活动").getInt("msgId") != 0);

        ActiveDetailActivity detail = start(ActiveDetailActivity.class, open);
        assertEquals("活动详情", detail.titleView.getText().toString());
        String loaded = shadowOf(detail.webView).getLastLoadedUrl();
        // The loaded address adds a unique query parameter to webUrl, so only its prefix can be
        // checked.
        assertTrue(loaded, loaded.startsWith(pageUrl + "?unique="));
        // The share button stays disabled until the page finishes loading, which the next line
        // simulates by calling onPageFinished by hand.
        assertFalse(detail.rightButton.isEnabled());
        shadowOf(detail.webView).getWebViewClient().onPageFinished(detail.webView, loaded);
        detail.rightButton.performClick();
        FollowMessageTest.popupView(R.id.ll_wx_talk_share).performClick();
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        detail.rightButton.performClick();
        FollowMessageTest.popupView(R.id.ll_copy_client).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the loaded address, including its unique parameter, not the bare
        // webUrl.
        assertEquals(loaded, clipboard.getText().toString());
    }

    @Test
    public void newestNoticePopsUpOnceOnTheMeTab() throws Exception {
        signIn("13900110013");
        // the first start shows the guide, and the notice waits for the next start
        start(MainActivity.class, new Intent());
        // Settling for a second gives any delayed dialog time to appear, so the null below shows
        // that the notice really waits for the next start.
        settle(1000);
        assertNull(ShadowDialog.getLatestDialog());
        // The notice pops up only on tab 3, which is why this start switches the pager to that
        // tab.
        start(MainActivity.class, new Intent()).viewPager.setCurrentItem(3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewestMessageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("欢迎使用开单宝典"));
        notice.findViewById(R.id.iv_close_dialog).performClick();
        assertFalse(notice.isShowing());
        waitFor(() -> message("站内", "欢迎使用开单宝典").getInt("msgId") != 0);
    }

    /** Umeng hands a message (with info as its extra, if any) to the app's push service; the posted notification. */
    static Notification push(String title, JSONObject info) throws Exception {
        // One start command is enough to hand the message to the service. The notification is then
        // posted asynchronously.
        Robolectric.buildService(MyPushIntentService.class, pushed(title, info)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification in the manager is checked and returned, so callers expect a
        // notification tray without older entries.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && title.equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** The intent that hands Umeng's message (with info as its extra, if any) to the app's push service. */
    static Intent pushed(String title, JSONObject info) throws Exception {
        // The text is the title followed by "了", so "新订单" arrives as "新订单了". msg_id is built from
        // the title, so messages with the same title share an id.
        JSONObject body = new JSONObject().put("msg_id", "m" + title).put("display_type", "custom")
                .put("body", new JSONObject().put("title", title).put("text", title + "了").put("custom", "c"));
        if (info != null) {
            // info is nested as a JSON string, not as an object, under extra.info. A null info
            // leaves out the whole extra block, which gives a plain message.
            body.put("extra", new JSONObject().put("info", info.toString()));
        }
        return new Intent().putExtra("body", body.toString());
    }

    /** The user taps the notification; the activities opened. */
    static List<Intent> tap(Notification posted) {
        // Draining the queue first discards starts from earlier steps, so only what this tap opens
        // is returned.
        startedIntents();
        // The receiver is called directly with the intent saved inside the notification's content
        // intent, just as the system would deliver it on a tap.
        new NotificationClickReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(posted.contentIntent).getSavedIntent());
        settle(400);
        return startedIntents();
    }

    @Test
    public void pushedOrderMessagePostsANotificationThatOpensTheOrder() throws Exception {
        signIn("13900110014");
        MainActivity main = start(MainActivity.class, new Intent());
        Notification posted = push("新订单", new JSONObject().put("type", 2).put("order_id", "102"));
        assertEquals("新订单了", posted.extras.getString(Notification.EXTRA_TEXT));
        List<Intent> opened = tap(posted);
        // A type 2 message starts MainActivity marked isFromNotification and also opens the
        // order's detail screen with the order_id.
        assertTrue(startedOf(opened, MainActivity.class).getBooleanExtra("isFromNotification", false));
        assertEquals("102", startedOf(opened, DetailDllActivity.class).getStringExtra("orderId"));
        assertEquals(0, main.viewPager.getCurrentItem());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification also removes it from the manager.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // the same service then gets a plain message: both notices stay, and the plain one opens no order
        Robolectric.buildService(MyPushIntentService.class, pushed("新订单", new JSONObject().put("type", 2).put("order_id", "102")))
                .create().startCommand(0, 1).withIntent(pushed("普通通知", null)).startCommand(0, 2);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("普通通知".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                assertNull(startedOf(tap(n), DetailDllActivity.class));
            }
        }
    }

    @Test
    public void otherPushedMessagesOpenVerificationMessagesOrTheLoginScreen() throws Exception {
        signIn("13900110018");
        // With no MainActivity instance, a tap starts only MainActivity and nothing else, hence
        // the single intent.
        MainActivity.instance = null; // the app was not running: the tap starts MainActivity, which is not there yet
        assertEquals(1, tap(push("消息通知", new JSONObject().put("type", 3))).size());
        MainActivity main = start(MainActivity.class, new Intent());
        List<Intent> opened = tap(push("消息通知", new JSONObject().put("type", 3)));
        assertTrue(startedOf(opened, MessagesActivity.class).getBooleanExtra("isFromNotification", false));
        // Type 3 opens the messages screen and also moves the running main screen to tab 3.
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(startedOf(tap(push("认证提醒", new JSONObject().put("type", 1).put("key", "k"))), IdentifyNewActivity.class) != null);
        opened = tap(push("普通通知", null));
        assertEquals(1, opened.size());
        // A plain message starts one activity and returns the main screen to tab 0.
        assertEquals(0, main.viewPager.getCurrentItem());

        UserData.getInstance().clear();
        // With the user data cleared, a type 1 message leads to the login screen instead of
        // identity verification.
        assertTrue(startedOf(tap(push("认证提醒", new JSONObject().put("type", 1))), MyNewLoginActivity.class) != null);
    }

    /**
     * The alias is read by reflection from the agent's private "aliases" map under the
     * "accountAliasType" key, and the cast to Map is unchecked.
     */
    @SuppressWarnings("unchecked")
    static String alias() throws Exception {
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        Field f = PushAgent.class.getDeclaredField("aliases");
        f.setAccessible(true);
        return ((Map<String, String>) f.get(agent)).get("accountAliasType");
    }

    static List<String> tags() {
        List<String> out = new ArrayList<>();
        // The list contains only what the callback added before getTags returned.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getTagManager().getTags((ok, list) -> out.addAll(list));
        return out;
    }
}
