/*
 * Keeps a foreground service alive with an ongoing notice and runs one background loop that wakes
 * every 90 seconds. While MainActivity.needRefresh is set, each pass registers the push agent if
 * it is not yet enabled, rebuilds the foreground notice if it was dropped, and may call
 * DateTimeListUtils.getDateSortBean. While the flag is clear, the pass drops foreground status
 * instead. The notification field is shared between start commands and the loop, and shows whether
 * the notice is currently up. Push registration also binds the user's phone as an alias, deletes
 * the stored push tags and then calls UserData.addCityTag.
 */
package com.calvivio.kaidanbaodian.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;

import java.util.ArrayList;
import java.util.List;

public class KeepPushServiceLife extends Service {
    /**
     * Non-null while the foreground notice is up. The loop clears it after stopForeground, so the
     * next pass with refresh enabled rebuilds the notice.
     */
    private Notification notification;
    /**
     * The single worker loop. onStartCommand reuses it while it is alive, and onDestroy interrupts
     * it.
     */
    private Thread pushThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (pushThread != null) {
            // The interrupt wakes the loop from Thread.sleep with an InterruptedException, which
            // the catch-all takes, so the thread ends.
            pushThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, even while the loop is already alive, and reposts the
        // notice under id 1.
        startForegroundNotice();

        // A new loop starts only when none exists or the last one has ended, for example after an
        // exception. Repeated start commands therefore do not add a second loop while one is
        // alive.
        if (pushThread == null || !pushThread.isAlive()) {
        pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // The flag is read fresh on each pass, so a change takes effect within one
                        // 90 second sleep.
                        if (MainActivity.needRefresh) {
                            registerPush();

                            if (notification == null) {
                                startForegroundNotice();
                            }

                            // This call runs only on devices not flagged as low-memory, and only
                            // while no MainActivity instance exists.
                            if (!MyApplication.lowMemoryDevice && MainActivity.instance == null) {
                                DateTimeListUtils.getDateSortBean(false);
                            }

                        } else {
                            if (notification != null) {
                                // Removing the notice and nulling the field makes the null check
                                // above rebuild it on the next pass where refresh is on.
                                stopForeground(true);
                                notification = null;
                            }
                        }

                        // 1000 * 90 = 90,000 ms between passes.
                        Thread.sleep(1000 * 90);
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupt, leaves the while loop for good.
                    // isAlive then returns false, so the next start command creates a fresh
                    // thread.
                    e.printStackTrace();
                }
            }
        });
        pushThread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundNotice() {
        // The three branches cover API 15 and below, 16 to 25, and 26 and up. Only the last one
        // needs a notification channel before posting.
        if (Build.VERSION.SDK_INT <= 15) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(KeepPushServiceLife.this);
            builder.setSmallIcon(R.mipmap.icon_cainiao);
            builder.setContentTitle((CharSequence) "开单宝典");
            builder.setContentText("正在实时接收最新单子(删除可能失效)");
            builder.setWhen(0L);
            builder.setTicker("正在为您实时接收最新单子...");
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);

            notification = builder.build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Every branch uses foreground id 1, so a repeat call replaces the existing notice
            // rather than adding another.
            startForeground(1, notification);
        } else if (Build.VERSION.SDK_INT > 15 && Build.VERSION.SDK_INT < 26) {
            Log.i("KeepPushServiceLife", "拉起保活前台服务操作");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.instance);
            builder.setSmallIcon(R.mipmap.icon_cainiao);
            // 设置通知的标题
            builder.setContentTitle((CharSequence) "开单宝典");

            // 设置通知的内容
            builder.setContentText("正在实时接收最新单子(删除可能失效)");

            // 设置通知的时间
            builder.setWhen(0L);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            notification = builder.build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(1, notification);

        } else if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String name = AppInfo.channel;
            String id = AppInfo.channel;
            String desc = AppInfo.channel;

            // This channel and the one MyPushIntentService creates share the AppInfo.channel id
            // but ask for different importance. The platform keeps the importance set by whichever
            // call creates the channel first.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(desc);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notifyManager.createNotificationChannel(mChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(KeepPushServiceLife.this, id);
            builder.setSmallIcon(R.mipmap.icon_cainiao);
            // 设置通知的标题
            builder.setContentTitle((CharSequence) "开单宝典");

            // 设置通知的内容
            builder.setContentText("正在实时接收最新单子(删除可能失效)");

            // 设置通知的时间
            builder.setWhen(0L);
            builder.setTicker("正在为您实时接收最新单子...");
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setChannelId(id);
            notification = builder.build();

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(1, notification);
        }
    }

    private void registerPush() {
        // 友盟推送注册
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        // pushEnabled is set only in the async success callback. Passes that run before that
        // callback arrives, or after a failure, call register again.
        if (!MyApplication.instance.pushEnabled)//推送没初始化过，则需重新注册
        {
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    Log.i("友盟token", "mytoken: " + deviceToken);
                    MyApplication.instance.pushEnabled = true;
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    Log.e("友盟token", "failed: " + errCode + "   " + errDesc);
                }
            });
            // An empty token skips the alias and tag setup; the register call above has already
            // been made.
            if (!UserData.getInstance().getToken().equals("")) {
                mPushAgent.addAlias(UserData.getInstance().getPhone(), "accountAliasType", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Log.i("友盟别名", "是否成功：" + b + "  MEssage： " + s);
                    }
                });
                //取出之前的标签，全部删除后在添加新标签
                mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                    @Override
                    public void onMessage(boolean b, List<String> list) {

                        // A null list is treated as empty. With no old tags there is no delete
                        // callback, so the city tag is added directly.
                        if (list == null) {
                            list = new ArrayList<String>();
                        }

                        if (list.isEmpty()) {
                            UserData.addCityTag(mPushAgent);
                        }

                        for (int i = 0; i < list.size(); i++) {
                            String item = list.get(i);
                            String name = item;
                            int index = i;
                            List<String> tagList = list;
                            // One delete request goes out per old tag. addCityTag runs when the
                            // callback for the last index arrives, whether or not that delete
                            // succeeded and whatever order the callbacks come in. With tags [a, b,
                            // c], the callback for c (index 2) adds it.
                            mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, ITagManager.Result result) {
                                    Log.i("友盟Tag", "删除之前的Tag成功: " + name);

                                    if (index == tagList.size() - 1)//最后一个标签的删除回调后开始添加新标签
                                    {
                                        UserData.addCityTag(mPushAgent);
                                    }
                                }
                            }, name);
                        }
                    }
                });
            }

        }

        Log.i("KeepPushServiceLife", "拉起友盟推送操作");
        // Runs on every pass, including passes where registration was skipped, and sets
        // MyPushIntentService as the class that handles push messages.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }
}
