/*
 * Tests the follow-record and reminder flows of one order under Robolectric, by clicking through
 * the screens and reading the results back with `call`. `ownedOrder` prepares a user and grabs an
 * order the first time it is called, then keeps the id in a static field so every later test in
 * the class works on that same order. Because of that sharing, lists are read at index 0 or
 * searched by text instead of being counted. The static helpers find views by exact text, collect
 * `NumberPicker` wheels, set a day in the reminder time picker, build the date text the screens
 * show, and reach views inside popup windows through reflection.
 */
package com.calvivio.kaidanbaodian;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.push.NotificationClickReceiver;
import com.calvivio.kaidanbaodian.push.RemindActionService;
import com.calvivio.kaidanbaodian.ui.activity.AddFollowActivity;
import com.calvivio.kaidanbaodian.ui.activity.AddNotifyActivity;
import com.calvivio.kaidanbaodian.ui.activity.AllFollowActivity;
import com.calvivio.kaidanbaodian.ui.activity.AllNotifyActivity;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow records and reminders on an order the user owns. */
public class FollowMessageTest extends AppTestBase {

    /**
     * Stays null until `ownedOrder` records a grabbed order. It is assigned only there and never
     * cleared, so it lasts for the whole class.
     */
    private static String ownedOrderId;

    /** The seed holds few orders and grabbing uses them up: this class runs on its own stand-in. */
    @BeforeClass
    public static void ownServer() {
        useOwnServer();
    }

    /**
     * Runs once after every test of the class, undoing what `ownServer` set up before them.
     */
    @AfterClass
    public static void sharedServer() {
        useSharedServer();
    }

    /** One user (13900110001) that passed review, recharged 100 and grabbed a free order; its id. */
    static String ownedOrder() throws Exception {
        String phone = "13900110001";
        // Only the first call does the review, recharge and grab. Later calls still sign in again,
        // because other tests sign in as different phones and the token in `UserData` must belong
        // to this user.
        if (ownedOrderId == null) {
            String token = signIn(phone).getString("token");
            server.reviewUser(phone, true, "");
            paidRecharge(phone, 1);
            // Reads only the first page of up to 20 orders. If none of them has status 0, the id
            // stays null, null is returned, and the next call repeats the whole setup.
            JSONArray orders = call("amaldar/v2/getAllOrders", new JSONObject().put("token", token)
                    .put("navigatorIndex", 0).put("region", "全国").put("pageNumber", 1).put("pageSize", 20)).getJSONArray("records");
            // The loop ends at the first order grabbed, because setting `ownedOrderId` makes the
            // loop condition false.
            for (int i = 0; i < orders.length() && ownedOrderId == null; i++) {
                JSONObject o = orders.getJSONObject(i);
                if (o.optInt("status") == 0) {
                    // The reply of `vieForOrder` is not checked. The id is recorded whether or not
                    // the grab succeeded.
                    call("amaldar/v2/vieForOrder", new JSONObject().put("token", token).put("order_id", o.get("id")));
                    ownedOrderId = o.getString("id");
                }
            }
        } else {
            signIn(phone);
        }
        return ownedOrderId;
    }

    static JSONObject tokenAnd(String key, Object value) throws Exception {
        // Builds a request body from the token of whoever is signed in now, plus one key. Callers
        // can chain more `put`s onto the result, as the reminder tests do with `remind` and
        // `remindTime`.
        return new JSONObject().put("token", UserData.getInstance().getToken()).put(key, value);
    }

    static View find(View root, String text) {
        // Searches depth-first in pre-order and returns the first `TextView`, or subclass such as
        // a `Button`, whose text matches exactly. It returns null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static List<NumberPicker> wheels(View root, List<NumberPicker> out) {
        // It does not descend into a `NumberPicker`'s own children, so only the wheels themselves
        // are collected, in depth-first order, into the list the caller passed in.
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                wheels(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Opens the time picker of the add-reminder screen, turns the day wheel to the given index and confirms. */
    static void pickDay(AddNotifyActivity screen, int day) {
        // The date list is requested and `dateListReady` awaited before the picker is opened, so
        // the wheel index set below refers to a list that has been built.
        DateTimeListUtils.getDateSortBean(false);
        waitFor(() -> DateTimeListUtils.dateListReady);
        screen.findViewById(R.id.ll_set_notify_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first wheel found depth-first is taken as the day wheel. Index 1 gives tomorrow at
        // 00:00, as the add-reminder test asserts. Index 0 is the minute already under way, which
        // the screen refuses.
        wheels(picker.getWindow().getDecorView(), new ArrayList<>()).get(0).setValue(day);
        find(picker.getWindow().getDecorView(), "确定").performClick();
    }

    static String tomorrowAt(String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // The result is today's date moved forward by one day in the default calendar, then a
        // space and the given text unchanged. Passing "10:30:00" therefore gives the seconds form
        // that the reminder list shows.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + hhmm;
    }

    @Test
    public void addFollowRecordFromTheListUpdatesListAndOrder() throws Exception {
        String orderId = ownedOrder();
        ActivityController<AllFollowActivity> controller = Robolectric.buildActivity(AllFollowActivity.class,
                new Intent().putExtra("orderId", orderId)).setup();
        AllFollowActivity list = controller.get();
        // Waits for the empty-list text before pressing add, which shows that the list has
        // finished its first load.
        waitFor(() -> shown(list).contains("没有跟进记录~"));
        list.rightButton.performClick();
        AddFollowActivity screen = start(AddFollowActivity.class, started(list));
        screen.connectResult2.performClick();
        screen.contentEdit.setText("约了明天面谈");
        screen.rightButton.performClick();
        // The second tap must not create a second record. The check at the end, that `forList` has
        // exactly one entry, depends on this.
        screen.rightButton.performClick(); // a double tap submits once
        settle(300);
        waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The label is read from the button itself, so the test does not depend on the wording of
        // the label.
        String label = screen.connectResult2.getText().toString();

        // Pausing and resuming the list is what makes it load again and show the new record.
        controller.pause().resume();
        waitFor(() -> shown(list).contains("约了明天面谈"));
        assertTrue(shown(list).contains(label));
        JSONObject order = call("amaldar/v2/selectCustomerInfo", tokenAnd("orderId", orderId));
        assertEquals(label, order.getJSONArray("forList").getJSONObject(0).getString("label"));
        assertEquals(1, order.getJSONArray("forList").length());
    }

    @Test
    public void followNeedsALabelAndUsesTheLabelsMyOrdersFiltersOn() throws Exception {
        signIn("13900110002");
        AddFollowActivity screen = start(AddFollowActivity.class, new Intent().putExtra("orderId", "101"));
        // Submitting with no label chosen must show a toast and leave the screen open.
        screen.rightButton.performClick();
        settle(300);
        assertEquals("请先选择记录标签", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.connectResult3.performClick();
        // Choosing a label stores its text in `label`, colours it white and colours the others
        // grey; only `connectResult1` is checked as a sample of the others.
        assertEquals(screen.connectResult3.getText().toString(), screen.label);
        assertEquals(screen.getResources().getColor(R.color.color_ffffff), screen.connectResult3.getCurrentTextColor());
        assertEquals(screen.getResources().getColor(R.color.color_999999), screen.connectResult1.getCurrentTextColor());

        // MyOrderFragment's follow-result filter sends the texts of its six items as followlabels
        View filter = View.inflate(screen, R.layout.fg_dll_my_order, null);
        TextView[] added = {screen.connectResult1, screen.connectResult2, screen.connectResult3,
                screen.connectResult4, screen.connectResult5, screen.connectResult6};
        int[] ids = {R.id.tv_connect_result1, R.id.tv_connect_result2, R.id.tv_connect_result3,
                R.id.tv_connect_result4, R.id.tv_connect_result5, R.id.tv_connect_result6};
        // Compares the six items pairwise, so the labels a record can carry are the same texts the
        // order filter sends.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(added[i].getText().toString(), ((TextView) filter.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void addReminderSetsAnAlarmWhoseNotificationOpensTheOrder() throws Exception {
        String orderId = ownedOrder();
        AllNotifyActivity list = start(AllNotifyActivity.class, new Intent().putExtra("orderId", orderId));
        list.rightText.performClick();
        AddNotifyActivity screen = start(AddNotifyActivity.class, started(list));
        screen.contentEdit.setText("回访王先生");
        pickDay(screen, 1);
        // Day index 1 is shown as tomorrow at midnight, in the same format the alarm time is
        // parsed from below.
        assertEquals(tomorrowAt("00:00"), screen.pushTimeText.getText().toString());
        screen.rightButton.performClick();
        settle(300);
        waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must fire at that exact minute, parsed in the default time zone, in epoch
        // milliseconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tomorrowAt("00:00")).getTime(), alarm.triggerAtTime);
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RemindActionService.class.getName(), fire.getComponent().getClassName());
        // The newest reminder on the order is taken to be the one just added. Its server id must
        // arrive in the alarm intent as `remindId`.
        JSONObject saved = call("amaldar/selectRemindRecordList", tokenAnd("orderId", orderId)).getJSONArray("list").getJSONObject(0);
        assertEquals("回访王先生", saved.getString("remind"));
        assertEquals(saved.getInt("id"), fire.getIntExtra("remindId", -1));

        // the alarm goes off: the service posts the reminder, whose tap opens the order
        Robolectric.buildService(RemindActionService.class, fire).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("跟单提醒", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("回访王先生", posted.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent is handed straight to the receiver. It must start
        // `MainActivity` first, and then after a pause the detail screen for the order.
        new NotificationClickReceiver().onReceive(app, shadowOf(posted.contentIntent).getSavedIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settle(400);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailDllActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("orderId"));
        // Opening the order must also remove the posted notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void reminderListShowsEachDateHeadingAndTime() throws Exception {
        String orderId = ownedOrder();
        Calendar c = Calendar.getInstance();
        // `c` holds the day after tomorrow here. It is moved back one day for the first heading,
        // then forward again for the second.
        c.add(Calendar.DATE, 2);
        String dayAfter = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        call("amaldar/addRemindRecord", tokenAnd("orderId", orderId).put("remind", "明天回访").put("remindTime", tomorrowAt("10:30")));
        call("amaldar/addRemindRecord", tokenAnd("orderId", orderId).put("remind", "后天回访").put("remindTime", dayAfter + " 15:45"));
        AllNotifyActivity list = start(AllNotifyActivity.class, new Intent().putExtra("orderId", orderId));
        waitFor(() -> shown(list).contains("明天回访"));
        String shown = shown(list);
        SimpleDateFormat heading = new SimpleDateFormat("yyyy年MM月dd日");
        c.add(Calendar.DATE, -1);
        // Each row's heading, text, time with seconds, and pending state must appear joined by " |
        // ". The whole shown text is the assertion message, so it is printed on failure.
        assertTrue(shown, shown.contains(heading.format(c.getTime()) + " | 明天回访 | " + tomorrowAt("10:30:00") + " | 待提醒"));
        c.add(Calendar.DATE, 1);
        assertTrue(shown, shown.contains(heading.format(c.getTime()) + " | 后天回访 | " + dayAfter + " 15:45:00 | 待提醒"));
    }

    @Test
    public void deletedReminderLeavesTheListAndItsAlarmPostsNothing() throws Exception {
        String orderId = ownedOrder();
        call("amaldar/addRemindRecord", tokenAnd("orderId", orderId).put("remind", "删掉这条").put("remindTime", tomorrowAt("09:30")));
        AllNotifyActivity list = start(AllNotifyActivity.class, new Intent().putExtra("orderId", orderId));
        waitFor(() -> shown(list).contains("删掉这条"));
        // The id is read before deleting, because the same row is checked for its flag afterwards.
        int id = list.adapter.getData().get(0).id;
        View row = list.notifyList.getChildAt(0);
        // A long press on the row opens a popup window; `popupView` finds its delete button among
        // the open windows.
        row.findViewById(R.id.ll_item).performLongClick();
        popupView(R.id.rl_delete).performClick();
        // The deleted row stays in the adapter with `delFlag` set to 1, so the test waits on that
        // flag instead of on the row being removed.
        waitFor(() -> list.adapter.getData().get(0).delFlag == 1);
        assertFalse(call("amaldar/selectRemindRecordList", tokenAnd("orderId", orderId)).toString().contains("删掉这条"));
        // The deleted id is written as a one-element array under `ignore_notifies` in the
        // `alarm_notifies` preferences.
        assertEquals("[" + id + "]", SharedPrefsUtils.getString2(list, "alarm_notifies", "ignore_notifies"));

        // its alarm still fires, but the service skips the deleted reminder
        Application app = RuntimeEnvironment.getApplication();
        // The service is started with the deleted reminder's id, as its alarm would still do.
        Robolectric.buildService(RemindActionService.class, new Intent(app, RemindActionService.class)
                .putExtra("id", 7L).putExtra("remindId", id).putExtra("title", "跟单提醒")).create().startCommand(0, 1);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Skipping the reminder also takes its id out of the stored array, leaving it empty.
        assertEquals("[]", SharedPrefsUtils.getString2(list, "alarm_notifies", "ignore_notifies"));
    }

    @Test
    public void reminderNeedsTextAndAFutureTimeAndKeepsItsTimeAhead() throws Exception {
        signIn("13900110003");
        AddNotifyActivity screen = start(AddNotifyActivity.class, new Intent().putExtra("orderId", "101"));
        // The content check comes before the time check: an empty submit reports missing
        // information, and only then a missing time.
        screen.rightButton.performClick();
        assertEquals("请完善填写信息", ShadowToast.getTextOfLatestToast());
        screen.contentEdit.setText("回访");
        screen.rightButton.performClick();
        assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());
        // the first choice is the current minute, already begun
        pickDay(screen, 0);
        assertEquals("不能选择当前或更早的时间", ShadowToast.getTextOfLatestToast());
        // After the refusal the time text keeps its unset prompt.
        assertEquals("点击设置", screen.pushTimeText.getText().toString());

        // a picked time that has passed moves to a minute from now on the next clock tick
        screen.pushTimeText.setText("2020-01-01 10:00");
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The expected minute is taken both before and after the tick is handled, because the
        // clock may pass a minute boundary in between. For example, at 10:00:59 before and
        // 10:01:00 after, either 10:01 or 10:02 is accepted.
        String before = minute.format(System.currentTimeMillis() + 60000);
        screen.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle(100);
        String after = minute.format(System.currentTimeMillis() + 60000);
        String shown = screen.pushTimeText.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    /** The latest window (a PopupWindow's) that holds the view. */
    static View popupView(int id) {
        try {
            // `mViews` is private, so it is reached by reflection. Any reflection failure becomes
            // an `AssertionError`, which fails the test.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            List<?> views = (List<?>) f.get(global);
            // Windows are searched from the most recently added, so the popup just opened is found
            // before older windows that may hold a view with the same id.
            for (int i = views.size() - 1; i >= 0; i--) {
                View v = ((View) views.get(i)).findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no window holds the view");
    }
}
