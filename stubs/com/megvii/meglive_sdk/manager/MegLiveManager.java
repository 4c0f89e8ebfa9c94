// Stand-in for Megvii MegLive's MegLiveManager (the face check on the device): no camera or Megvii
// service is used. preDetect accepts any non-empty biz token (code 1000, else 1001); startDetect
// then finishes with code 1000 and the check's data, which the app sends on to its own server to
// verify. Callbacks come on the main thread, as with the SDK.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String bizToken;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, final String bizToken, String language, String host, final PreCallback callback) {
        this.bizToken = bizToken;
        callback.onPreStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bizToken == null || bizToken.isEmpty()) {
                    callback.onPreFinish(bizToken, 1001, "INVALID_BIZ_TOKEN");
                } else {
                    callback.onPreFinish(bizToken, 1000, "SUCCESS");
                }
            }
        });
    }

    public void startDetect(final DetectCallback callback) {
        final String token = bizToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(token, 1000, "SUCCESS", "meglive-standin:" + token);
            }
        });
    }
}
