/*
 * Shows a small popup of order-item actions (delete, and done when the layout has it) at a touch
 * point, and keeps a separate anchor view visible while the popup is up. The constructor picks a
 * one-row or two-row layout by itemType, wires the buttons to an OnActionListener and hides the
 * anchor on dismiss. show() then offsets the popup from the stored coordinates. setListener must
 * be called for any button to react, because each click handler does nothing, not even dismiss,
 * while the listener is null.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

public class OrderItemPopup {
    private View anchorView;
    private float anchorY;
    private float anchorX;
    public View contentView;
    private PopupWindow popupWindow;
    private int itemType;
    private Context context;
    private OnActionListener listener;

    public OrderItemPopup(Context context, int itemType, float x, float y, View anchorView) {
        this.anchorX = x;
        this.anchorY = y;
        this.anchorView = anchorView;
        this.context = context;
        this.itemType = itemType;
        // itemType 1 selects the single-row layout and any other value selects the two-row one;
        // the same test picks the vertical offset in show().
        if (itemType == 1) {
            contentView = View.inflate(context, R.layout.view_order_one_item_dialog, null);
        } else {
            contentView = View.inflate(context, R.layout.view_order_two_item_dialog, null);
        }
        // The final true makes the window focusable, so it takes key and touch input while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    popupWindow.dismiss();
                    listener.onDelete();
                }
            }
        });

        // Looked up with a null check because the chosen layout may lack this view.
        View doneButton = contentView.findViewById(R.id.rl_done);
        if (null != doneButton)
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        popupWindow.dismiss();
                        listener.onDone();
                    }
                }
            });

        // Every dismissal, whether from a button or an outside touch, hides the anchor again and
        // undoes the VISIBLE set in show().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OrderItemPopup.this.anchorView.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void show() {
        int x = 0;
        int y = 0;
        // A touch on the left half opens the popup to the right of the touch. Otherwise the popup
        // moves 114dp to the left so it stays on screen. For example, on a 1080px-wide screen
        // where 114dp is 342px, anchorX 800 is past 540 and gives x = 458.
        if (this.anchorX < (int) (ScreenUtils.getScreenWidth() / 2 + 0.5)) {
            x = (int) (this.anchorX + 0.5);
        } else {
            x = (int) (this.anchorX - ScreenUtils.dpToPx(114.0) + 0.5);
        }

        // The popup sits 50dp above the touch for the one-row layout and 88dp above it for the
        // two-row layout, matching the taller content.
        if (itemType == 1) {
            y = (int) (this.anchorY - ScreenUtils.dpToPx(50.0) + 0.5);
        } else {
            y = (int) (this.anchorY - ScreenUtils.dpToPx(88.0) + 0.5);
        }

        //根据Gravity调整的偏移位置
        popupWindow.showAtLocation(this.anchorView, Gravity.LEFT | Gravity.TOP, x, y);
        anchorView.setVisibility(View.VISIBLE);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onDelete();
        void onDone();
    }
}
