/*
 * Shows a long-duration toast with a custom layout near the top of the screen. The constructor
 * shows it at once: it inflates item_toast_bg, puts the message into the layout's text view, and
 * sets TOP gravity with a y offset of ScreenUtils.dpToPx(120.0).
 */
package com.calvivio.kaidanbaodian.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.lang.ref.SoftReference;

/**
 * 自定义  Toast
 */
public class ToastHelper {
    private Context context;
    private SoftReference<Toast> toastRef;
    private String message;
    private SoftReference<TextView> textViewRef;

    private boolean enabled = true;

    public ToastHelper(Context context, String message) {
        this.context = context;
        this.message = message;
        // Each instance shows its toast once, when it is constructed, so every new instance puts
        // up another toast.
        showToast(context, message);
    }

    /**
     * 使用自定义布局显示 message 提示
     */
    private void showToast(Context context, String message) {
        // The layout is inflated with a null root, so the layout_ attributes on its root element
        // are not applied.
        View layout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_toast_bg, null);
        textViewRef = new SoftReference<TextView>((TextView) layout.findViewById(R.id.tv_toast_text));
        toastRef = new SoftReference<Toast>(
                new Toast(context));
        // With Gravity.TOP, the y offset moves the toast down from the top edge by that many
        // pixels.
        toastRef.get().setGravity(Gravity.TOP, 0, ScreenUtils.dpToPx(120.0));
        toastRef.get().setDuration(Toast.LENGTH_LONG);
        toastRef.get().setView(layout);
        textViewRef.get().setText(message);
        toastRef.get().show();
    }
}
