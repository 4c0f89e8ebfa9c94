// Stand-in for the Umeng push SDK: UTrack only logs message clicks and holds the alias callback
// type; nothing is sent to Umeng's servers.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    /** Result of an alias or tracking call. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.d("UTrack", "trackMsgClick " + msg.msg_id);
    }
}
