// Stand-in for the Umeng push SDK: registration, aliases and tags live in memory for the process.
// register() hands out a locally made device token; callbacks are answered at once on the calling
// thread. Nothing reaches Umeng's servers and no message ever arrives from them.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();

    /** alias type -> alias */
    private final Map<String, String> aliases = new HashMap<>();

    private String registrationId = "";

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        synchronized (this) {
            if (registrationId.equals("")) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        callback.onSuccess(registrationId);
    }

    /** Counts the app start for the push statistics. */
    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.put(aliasType, alias);
        }
        callBack.onMessage(true, "");
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean removed;
        synchronized (aliases) {
            removed = alias != null && alias.equals(aliases.get(aliasType));
            if (removed) {
                aliases.remove(aliasType);
            }
        }
        callBack.onMessage(removed, removed ? "" : "alias not found");
    }

    /** No message arrives from Umeng here, so the service class is not kept. */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
    }
}
