/*
 * Rewrites the activity's display metrics so that 360 dp spans the screen's shorter side, and
 * records the ratio of that density to the system density in the static scale.
 */
package com.calvivio.kaidanbaodian.utils.sunUi;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿宽度 360dp 调整界面的 density，使设计稿的 1dp 在任何屏幕上都占同样比例的宽度
 */
public class UiScale {

    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * 适配后的 density 与系统 density 之比；还没有界面适配过时为 0
     */
    public static float scale = 0f;

    /**
     * 在 setContentView 之前调用
     */
    public static void scale(Activity activity) {
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Taking the shorter side keeps landscape the same as portrait. Example: a 1080 px short
        // side gives 3.0 and densityDpi 480, and scaledDensity keeps the system's font-size ratio.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH_DP;
        scale = density / systemMetrics.density;
        metrics.scaledDensity = density * (systemMetrics.scaledDensity / systemMetrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
