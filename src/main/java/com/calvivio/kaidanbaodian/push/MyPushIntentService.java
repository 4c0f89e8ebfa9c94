/*
 * Turns each incoming push message into a tappable notice. onMessage parses the message body,
 * reads a numeric type from the JSON held in the extra entry "info", keeps per-type values in
 * fields, and hands off to showNotification. showNotification posts a notice whose tap broadcast
 * goes to NotificationClickReceiver. The broadcast carries the notice id, the type and the last
 * known order id, which the receiver uses to dismiss the notice and pick a screen.
 */
package com.calvivio.kaidanbaodian.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {

    private static final String TAG = MyPushIntentService.class.getName();

    /**
     * These fields outlive one message. orderId and key keep an earlier message's values when a
     * later one lacks them. notificationType is reset to 0 when a message has no extra, custom or
     * "info".
     */
    private int notificationType;

    /**
     * Source of notification ids and request codes, seeded from the clock and advanced per message.
     */
    private static final AtomicInteger NEXT_NOTIFICATION_ID = new AtomicInteger((int) System.currentTimeMillis());
    /**
     * Set only by type 2 messages, but sent with every later notice, whatever its type.
     */
    private String orderId;
    private String key;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 接受自定义消息
     * 接收广播，然后获取消息的参数
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        // A body or info value that is not valid JSON throws here; the exception is printed and no
        // notice is shown.
        try {
            // 取得消息体
            String message = intent.getStringExtra("body");
            // 统计消息点击
            UMessage msg = new UMessage(new JSONObject(message));
            // The click is recorded as soon as the message arrives, before any tap.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

            Map<String, String> extra = msg.extra;
            String custom = msg.custom;
            // A message missing extra or custom is shown as a plain message with type 0.
            if (extra == null || custom == null) {
                //普通消息
                notificationType = 0;
                showNotification(context, msg.title, msg.custom, msg.text);
            } else {
                String info = extra.get("info");
                if (info != null) {
                    JSONObject jsonExtra = new JSONObject(info);

                    // optInt gives 0 when "type" is missing or not numeric, and the click receiver
                    // handles 0 like a plain message. Example: info {"type":2,"order_id":"A7"}
                    // sets the type to 2 and orderId to "A7", so a tap opens the order detail for
                    // A7.
                    notificationType = jsonExtra.optInt("type");

                    if (notificationType == 1) {
                        key = jsonExtra.optString("key");
                    }

                    if (notificationType == 2) {
                        String id = jsonExtra.optString("order_id");
                        orderId = id;
                    }

                    showNotification(context, msg.title, msg.custom, msg.text);

                } else {
                    notificationType = 0;
                    showNotification(context, msg.title, msg.custom, msg.text);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示通知栏消息
     *
     * @param context  上下文
     * @param title    标题
     * @param custom   自定义
     * @param contenTV 通知内容
     */
    private void showNotification(Context context, String title, String custom, String contenTV) throws JSONException {
        // Each message takes the next id, so every notice keeps its own id, request code and extras.
        int notificationId = NEXT_NOTIFICATION_ID.getAndIncrement();
        // The receiver reads notificationId to cancel this notice and notificationType to choose
        // where to go.
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("notificationType", notificationType);
        intent.putExtra("orderId", orderId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        boolean isExsitChannel = false;
        String name = AppInfo.channel;
        String id = AppInfo.channel;
        String desc = AppInfo.channel;


        // API 26 and up uses the framework builder bound to a channel. Older versions use the
        // support builder, which needs no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification;

            Notification.Builder builder = new Notification.Builder(MyPushIntentService.this, id);
            builder.setSmallIcon(R.mipmap.icon_cainiao);
            builder.setContentTitle(title);
            builder.setContentText(contenTV);

            // isExsitChannel is always false, so the channel is submitted on every message. For an
            // id that already exists, the platform only updates the channel and keeps its original
            // importance.
            if (!isExsitChannel) {
                NotificationChannel chan1 = new NotificationChannel(id, name,
                        NotificationManager.IMPORTANCE_LOW);
                chan1.setDescription(desc);
                chan1.enableLights(false);
                chan1.setLightColor(Color.RED);
                chan1.setShowBadge(true);
                chan1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(chan1);
            }

            builder.setChannelId(id);

            builder.setContentIntent(pendingIntent);
            notification = builder.build();
            // Posting under a fresh id each time stacks notices instead of replacing the previous
            // one.
            notificationManager.notify(notificationId, notification);
        } else {
            // 使用v4兼容包创建通知对象

            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyPushIntentService.this);
            builder.setSmallIcon(R.mipmap.icon_cainiao);

            // 设置通知的标题
            builder.setContentTitle((CharSequence) title);

            // 设置通知的内容
            builder.setContentText(contenTV);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();

            // This is the same id as the PendingIntent's, so the click receiver can cancel this
            // exact notice.
            notificationManager.notify(notificationId, notification);
        }


    }
}
