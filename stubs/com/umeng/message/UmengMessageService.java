// Stand-in for the Umeng push SDK: the service a pushed message is handed to. Started with an
// intent whose "body" extra holds the message JSON, it passes the intent to onMessage on its worker
// thread, as the SDK does.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}
