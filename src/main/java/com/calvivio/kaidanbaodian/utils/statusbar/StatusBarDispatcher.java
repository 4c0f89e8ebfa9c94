/*
 * Switches the status bar between dark and light icons by setting or clearing the light-status-bar
 * flag on the decor view.
 */
package com.calvivio.kaidanbaodian.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏图标颜色
 */
public class StatusBarDispatcher {

    /**
     * darkIcons 为 true 时状态栏用深色图标（浅色背景上可读），Android 6.0 起有效
     */
    public static void apply(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Starts from the current flags so that other system UI flags survive the change;
            // below Android 6.0 the method does nothing.
            int visibility = decorView.getSystemUiVisibility();
            if (darkIcons) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }
}
