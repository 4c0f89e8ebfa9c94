// Stand-in for the Umeng analytics SDK: page and session statistics are kept in memory only
// (nothing is sent anywhere), so the screens' onResume/onPause calls run as they do with the SDK.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** Pages started and not yet ended, most recent last. */
    private static final List<String> openPages = new ArrayList<>();

    /** Number of activity sessions resumed and not yet paused. */
    private static int resumedCount = 0;

    public static synchronized void onResume(Context context) {
        resumedCount++;
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        if (resumedCount > 0) {
            resumedCount--;
        }
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static synchronized void onPageStart(String pageName) {
        openPages.add(pageName);
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static synchronized void onPageEnd(String pageName) {
        openPages.remove(pageName);
        Log.d(TAG, "onPageEnd " + pageName);
    }
}
