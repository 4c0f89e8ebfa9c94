/*
 * Builds the machine code sent at login from a device identifier, the device maker and model, and
 * the app channel.
 */
package com.calvivio.kaidanbaodian.utils.channel;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calvivio.kaidanbaodian.AppInfo;

/**
 * 渠道与设备标识
 */
public class ChannelUtils {

    /**
     * 机器码（登录时作为 machine_code 发送）：设备号（取不到时用 ANDROID_ID）、机型与渠道
     */
    public static String getUserAgent(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // 没有电话权限，或系统不再向普通应用提供设备号
        }
        // An empty identifier is treated like a missing one, so ANDROID_ID is used in both cases.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null) {
            deviceId = "";
        }
        // Result has the form identifier;MANUFACTURER MODEL;channel, with an empty first field if
        // no identifier could be read.
        return deviceId + ";" + Build.MANUFACTURER + " " + Build.MODEL + ";" + AppInfo.channel;
    }
}
