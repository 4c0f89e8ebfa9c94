// Stand-in for Megvii MegLive's DetectCallback: the end of a face check, with the data to send to
// the verification service.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {

    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
