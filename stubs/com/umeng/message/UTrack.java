// Stand-in for the Umeng push SDK: UTrack records message statistics in memory only and answers
// alias callbacks at once; nothing is sent to Umeng's servers.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

    /** Result of an alias or tracking call. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private static UTrack instance;

    /** Message ids whose click was tracked, oldest first. */
    private final List<String> clickedMessages = new ArrayList<>();

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        clickedMessages.add(msg.msg_id);
        Log.d("UTrack", "trackMsgClick " + msg.msg_id);
    }
}
