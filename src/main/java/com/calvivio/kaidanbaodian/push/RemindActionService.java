/*
 * Posts a local reminder notice for each start command, unless the reminder's id is on an ignore
 * list saved as JSON in shared preferences. In that case the id is taken off the list and nothing
 * is shown. A shown reminder plays the default notification sound and vibrates for 250 ms. Tapping
 * it sends a broadcast with isLocation set to NotificationClickReceiver.
 */
package com.calvivio.kaidanbaodian.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RemindActionService extends Service {
    private Context context;

    private NotificationManager notificationManager;
    private Notification notification;
    private Notification.Builder notificationBuilder;

    private Ringtone ringtone;
    private Uri ringtoneUri;

    private Gson gson;
    /**
     * Filled from the stored JSON on each start when that JSON is not empty; otherwise it keeps
     * what an earlier start loaded.
     */
    private ArrayList<Integer> ignoredIds = new ArrayList<Integer>();

    public static void vibrate2(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);

        vibrator.vibrate(250);

    }

    /**
     * The sound URI and Ringtone are looked up once and cached in fields. A call while the cached
     * ringtone is still playing stops it instead of starting it again. Without a default
     * notification sound, nothing plays.
     */
    public void playRingtone(Context context) {
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        }
        if (ringtoneUri != null && ringtone == null) {
            ringtone = RingtoneManager.getRingtone(MyApplication.instance, ringtoneUri);
        }
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            } else {
                ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                ringtone.play();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 初始化数据
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = RemindActionService.this;
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(context);

    }

    /**
     * 显示提醒通知
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /**
         * 初始化提醒通知配置
         */
        String name = AppInfo.channel;
        String id = AppInfo.channel;
        String desc = AppInfo.channel;


        // The long extra "id" is narrowed to int, keeping its low 32 bits. With no extra, the
        // current time in ms is narrowed the same way. remindId falls back to this int value.
        final int notificationId = (int) intent.getLongExtra("id", System.currentTimeMillis());
        long start = intent.getLongExtra("start", System.currentTimeMillis());
        String title = intent.getStringExtra("title");
        String contentText = intent.getStringExtra("contentText");
        String orderId = intent.getStringExtra("orderId");
        int remindId = intent.getIntExtra("remindId", notificationId);

        String json = SharedPrefsUtils.getString2(MyApplication.instance, "alarm_notifies", "ignore_notifies");
        if (!json.equals("")) {
            if (gson == null) {
                gson = new Gson();
            }

            Type type = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            ignoredIds = gson.fromJson(json, type);
        }

        //已被删除
        if (ignoredIds.contains(remindId)) {
            // Removing a boxed Integer removes by value. With [5, 9] stored and remindId 9, the 9
            // is removed and "[5]" is saved; remove(9) with an int would be taken as an index.
            ignoredIds.remove(new Integer(remindId));
            // gson is set here, because the list can hold ids only after a fromJson call, and gson
            // is created before that call.
            String ignoreArray = gson.toJson(ignoredIds);
            SharedPrefsUtils.putString(MyApplication.instance, "alarm_notifies", "ignore_notifies", ignoreArray);
        } else {
            // 设置当前这条消息的唯一通知标示
            Intent intent2 = new Intent(RemindActionService.this, NotificationClickReceiver.class);
            intent2.putExtra("notificationId", notificationId);
            // isLocation sends the tap in NotificationClickReceiver to the order-detail branch; no
            // notificationType is sent.
            intent2.putExtra("isLocation", true);
            intent2.putExtra("orderId", orderId);
            // The request code is the notice id, so reminders with different ids keep separate
            // PendingIntents and extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.instance, notificationId, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(RemindActionService.this);
                builder.setSmallIcon(R.mipmap.icon_cainiao);
                builder.setContentTitle(title);
                builder.setContentText(contentText);

                boolean isExist = false;

                if (!isExist) {
                    NotificationChannel chan1 = new NotificationChannel(id, name,
                            NotificationManager.IMPORTANCE_HIGH);
                    chan1.setDescription(desc);
                    chan1.enableLights(false);
                    notificationManager.createNotificationChannel(chan1);
                }
                builder.setChannelId(id);

                builder.setContentIntent(pendingIntent);
                // The notice shows the reminder's start time; the pre-26 branch leaves the time
                // unset.
                builder.setWhen(start);

                notification = builder.build();
                notificationManager.notify(notificationId, notification);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(RemindActionService.this);
                builder.setSmallIcon(R.mipmap.icon_cainiao);

                // 设置通知的标题
                builder.setContentTitle((CharSequence) title);

                // 设置通知的内容
                builder.setContentText(contentText);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();

                // Only the pre-26 notice cancels itself on tap; both kinds are also cancelled by
                // id in the click receiver.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(notificationId, notification);
            }

            // Sound and vibration failures are printed and do not withdraw the notice posted
            // above. If the ringtone throws, vibration is skipped.
            try {
                //播放铃声
                playRingtone(MyApplication.instance);
                //震动
                vibrate2(MyApplication.instance);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // If the process is killed while the service is started, the platform restarts the service
        // and delivers this intent again, so its extras are read again on restart.
        return RemindActionService.START_REDELIVER_INTENT;
    }
}
