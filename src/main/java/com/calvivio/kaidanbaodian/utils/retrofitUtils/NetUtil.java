/*
 * Reports whether the device currently has a connected network.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvivio.kaidanbaodian.MyApplication;

public class NetUtil {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkConnected() {
        // Depends on MyApplication.instance already being set.
        ConnectivityManager manager = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
