/*
 * Shows a small pop-up near a touch point, offering delete and, when the layout contains it, done.
 * The constructor inflates the layout and wires the buttons to the DialogActionListener. show
 * places the pop-up relative to anchorX and anchorY and makes anchorView visible, and any
 * dismissal hides anchorView again. The buttons do nothing until setListener has been called.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

public class OrderItemDialog {
    public View contentView;
    private PopupWindow popupWindow;
    private float anchorX;
    private float anchorY;
    private DialogActionListener listener;
    private View anchorView;
    private Context context;

    public OrderItemDialog(Context con, float anchorX, float anchorY, View anchorView) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchorView = anchorView;
        this.context = con;
        this.contentView = View.inflate(context, R.layout.view_order_one_item_dialog, null);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_delete);
        tv.setText("删除该提醒");
        // The last argument makes the pop-up focusable, so it takes key input such as back while
        // it is open.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing and the pop-up stays open; otherwise
                // dismiss runs first, which also hides anchorView through the dismiss listener,
                // and onDelete runs after it.
                if (listener != null) {
                    popupWindow.dismiss();
                    listener.onDelete();
                }
            }
        });
        View rlDone = contentView.findViewById(R.id.rl_done);
        // The layout may lack rl_done, and in that case onDone is never called.
        if (rlDone != null) {
            rlDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        popupWindow.dismiss();
                        listener.onDone();
                    }
                }
            });
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OrderItemDialog.this.anchorView.setVisibility(View.INVISIBLE);
            }
        });

    }

    public void show() {
        int x = 0;
        // 锚点在屏幕左半边时向右弹出，否则向左偏移
        if (anchorX < (int) ((ScreenUtils.getScreenWidth()) / 2 + 0.5)) {
            // For example, on a 1080 px wide screen the threshold is 540, so an anchorX of 300
            // gives x = 300.
            x = (int) (anchorX + 0.5);
        } else {
            // An anchorX of 800, with 114 dp = 342 px at 3x density, gives x = (int)(800 - 342 +
            // 0.5) = 458.
            x = (int) (anchorX - ScreenUtils.dpToPx(114d) + 0.5);
        }
        // The pop-up's top edge sits 50 dp above the anchor point.
        int y = (int) (anchorY - ScreenUtils.dpToPx(50d) + 0.5);
        // anchorView only supplies the window here; x and y count from that window's top-left
        // corner.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y);
        anchorView.setVisibility(View.VISIBLE);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public interface DialogActionListener {
        void onDelete();

        void onDone();
    }
}
