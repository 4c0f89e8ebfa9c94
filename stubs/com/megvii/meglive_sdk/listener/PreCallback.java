// Stand-in for Megvii MegLive's PreCallback: the preparation of a face check.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {

    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
