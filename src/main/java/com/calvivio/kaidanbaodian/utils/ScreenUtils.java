/*
 * Static screen helpers that read from the application context captured when the class loads, so
 * MyApplication.instance must already be set before first use. They report display size, convert
 * dp to pixels, encode PNGs, and probe status and navigation bars through platform resources and
 * reflection. Both probes fall back to a default result when a lookup fails.
 */
package com.calvivio.kaidanbaodian.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.calvivio.kaidanbaodian.MyApplication;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 屏幕相关的操作
 */

public class ScreenUtils {
    /**
     * Evaluated once at class load; a null MyApplication.instance at that point makes class
     * initialization fail.
     */
    private static Context context = MyApplication.instance.getApplicationContext();

    /**
     * 得到屏幕的高度
     */
    @SuppressLint("WrongConstant")
    public static int getScreenHeight() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getHeight();
    }

    /**
     * 得到屏幕宽度
     */
    @SuppressLint("WrongConstant")
    public static int getScreenWidth() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getWidth();
    }


    /**
     * 将dp转换为px
     */
    public static int dpToPx(double dpValue) {
        // Rounds half up by adding 0.5 and truncating: 25 dp at density 2.75 gives 68.75 + 0.5 =
        // 69.25, so 69.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * Chosen for float arguments such as 20f, while double literals such as 25.0 resolve to the
     * overload above.
     */
    public static int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 70.
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);

        byte[] performImageBytes = baos.toByteArray();

        return performImageBytes;
    }

    /**
     * 得到状态栏高度
     *
     */
    public static int getStatusBarHeight() {
        // Stays 0 when the reflective lookup fails.
        int statusBarHeight = 0;
        try {
            // The static field of the internal dimen class holds a resource id, which is then
            // resolved to pixels with this context's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 判断有无导航键
     *
     */
    public static boolean hasNavigationBar() {
        Resources systemResources = context.getResources();
        // getIdentifier returns 0 when the resource is absent, and the flag then stays false.
        int hasNaviBarFlag = systemResources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavi = false; // navigation bar default,
        if (hasNaviBarFlag > 0) {
            hasNavi = systemResources.getBoolean(hasNaviBarFlag);
        }
        try {
            // The system property overrides the resource: "1" means no navigation bar, "0" forces
            // one, and any other value leaves the resource result. The receiver passed to invoke
            // is ignored because get is static.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavi = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavi = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavi;

    }



}
