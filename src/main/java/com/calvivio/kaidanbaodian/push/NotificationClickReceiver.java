/*
 * Handles taps on push and reminder notices. It cancels the tapped notice and always brings up
 * MainActivity first. Then, mostly after a 300 ms delay on the main thread, it switches
 * MainActivity's pager and opens a screen chosen by the broadcast's extras. Push taps are routed
 * by notificationType, while reminder taps, marked by isLocation, go to an order detail. Reminder
 * taps and type 1 push taps open the login screen instead when the user token is empty.
 */
package com.calvivio.kaidanbaodian.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MessagesActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

    private UserData userData;
    /**
     * Holds the last screen intent started; the delayed tasks write it when they run.
     */
    private Intent launchIntent;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Missing extras default to -1. A broadcast without a type falls to the final branch, and
        // one without an id cancels id -1.
        int notificationId = intent.getIntExtra("notificationId", -1);
        final int notificationType = intent.getIntExtra("notificationType", -1);
        final String orderId = intent.getStringExtra("orderId");
        boolean isLocation = intent.getBooleanExtra("isLocation", false);
        userData = UserData.getInstance();

        // 移除该条Notification
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);

        // 打开MainActivity
        final Intent launch = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MainActivity is started for every tap, before any routing, so the delayed tasks below
        // have an instance to drive.
        launch.putExtra("isFromNotification", true);
        context.startActivity(launch);


        // RemindActionService sets isLocation to true. MyPushIntentService leaves it unset, so
        // push taps take this branch.
        if (isLocation == false) {
            if (notificationType == 1) {
                if (userData.token.equals("")) {
                    // Login opens at once, with no delay and no pager change.
                    launchIntent = new Intent(context, MyNewLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                } else {
                    // onReceive runs on the main thread, so this Handler posts to the main looper.
                    // The 300 ms tasks do nothing while MainActivity.instance is not set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.instance != null && MainActivity.instance.viewPager != null) {
                                MainActivity.instance.viewPager.setCurrentItem(3);
                                launchIntent = new Intent(context, IdentifyNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(launchIntent);
                            }
                        }
                    }, 300);

                }
            } else if (notificationType == 2) {
                // Type 2 selects pager page 0, then opens the order detail for the orderId carried
                // in the broadcast. The 300 ms wait lets the MainActivity started above come up
                // first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.instance != null && MainActivity.instance.viewPager != null) {
                            MainActivity.instance.viewPager.setCurrentItem(0);
                            launchIntent = new Intent(context, DetailDllActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchIntent.putExtra("orderId", orderId);
                            context.startActivity(launchIntent);
                        }
                    }
                }, 300);
            } else if (notificationType == 3) {
                // Type 3 selects pager page 3, then opens the messages screen, which is told the
                // tap came from a notice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.instance != null && MainActivity.instance.viewPager != null) {
                            MainActivity.instance.viewPager.setCurrentItem(3);
                            launchIntent = new Intent(context, MessagesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchIntent.putExtra("isFromNotification", true);
                            context.startActivity(launchIntent);
                        }
                    }
                }, 300);
            } else {
                // Every other type, including 0 for plain messages and the -1 default, only
                // selects pager page 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.instance != null && MainActivity.instance.viewPager != null) {
                            MainActivity.instance.viewPager.setCurrentItem(0);
                        }
                    }
                }, 300);

            }
        } else {

            // A reminder tap with an empty token opens login at once; otherwise the detail screen
            // opens after 300 ms.
            if (userData.token.equals("")) {
                launchIntent = new Intent(context, MyNewLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing opens for a null or empty orderId. Unlike the push branches,
                        // this task does not need MainActivity.instance.
                        if (orderId != null && !orderId.equals("")) {
                            launchIntent = new Intent(context, DetailDllActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            bundle.putBoolean("isOpenFromMyOrderList", true);
                            launchIntent.putExtras(bundle);
                            context.startActivity(launchIntent);
                        }
                    }
                }, 300);
            }

        }


    }
}
