/*
 * Schedules follow-up reminder alarms and keeps the reminder time on screen from falling into the
 * past. scheduleReminder parses the chosen time, packs the reminder details into an intent for
 * RemindActionService and sets a wake-up alarm for that moment. While registered, timeTickReceiver
 * checks every minute whether the shown time has passed and moves it forward. registerTimeReceiver
 * and unregisterTimeReceiver are meant to be called as a pair.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.push.RemindActionService;
import com.calvivio.kaidanbaodian.ui.activity.AddNotifyActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddNotifyPresenter extends RequestGroup<AddNotifyActivity> {

    public AddNotifyPresenter(AddNotifyActivity addNotifyActivity) {
        super(addNotifyActivity);
    }

    public void scheduleReminder(String time, String contentText, int id) {

        try {
            // time must match yyyy-MM-dd HH:mm in the device's time zone. Anything else throws
            // ParseException, which the catch below swallows, so no alarm is set.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long timestamp = format.parse(time).getTime();

            Intent intent = new Intent(dataRef.get(), RemindActionService.class);
            intent.putExtra("id", timestamp);
            intent.putExtra("title", "跟单提醒");
            intent.putExtra("contentText", contentText);
            intent.putExtra("orderId", dataRef.get().orderId);
            intent.putExtra("start", timestamp);
            intent.putExtra("remindId", id);
            // The reminder id is the request code and FLAG_UPDATE_CURRENT is set. Scheduling the
            // same id again therefore replaces the pending alarm and its extras instead of adding
            // a second alarm.
            PendingIntent pi = PendingIntent.getService(dataRef.get(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager am = (AlarmManager) dataRef.get().getSystemService(Service.ALARM_SERVICE);
            // From API 19 on, set is inexact, so the system may deliver the alarm somewhat after
            // timestamp.
            am.set(AlarmManager.RTC_WAKEUP, timestamp, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 对于时间修改的广播检测
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered
            // in code, which is why this receiver is registered at runtime.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // 点击设置 is the placeholder shown before a time is picked. It is skipped so that no
                // parse is attempted.
                if (!dataRef.get().pushTimeText.getText().toString().trim().equals("点击设置")) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date selectedTime = format.parse(dataRef.get().pushTimeText.getText().toString());

                        long targetTime = selectedTime.getTime();

                        long nowTime = Calendar.getInstance().getTimeInMillis();
                        // A passed time is replaced by now plus one minute, cut to whole minutes.
                        // For example, at 10:05:30 a shown 10:00 becomes 10:06.
                        if (targetTime < nowTime) {
                            Date currentTime = new Date(nowTime + 60000);

                            SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String currentTimeText = nowFormat.format(currentTime);
                            dataRef.get().pushTimeText.setText(currentTimeText);
                        }
                    } catch (
                            Exception e
                            )

                    {
                        e.printStackTrace();
                    }

                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            }

        }
    };

    public void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        dataRef.get().registerReceiver(timeTickReceiver, filter);
    }

    public void unregisterTimeReceiver() {
        // This throws IllegalArgumentException if registerTimeReceiver has not run first.
        dataRef.get().unregisterReceiver(timeTickReceiver);
    }

}
