/*
 * Confirmation dialog for trading points for coins. It shows the point count and the converted
 * coin amount and reports exit or exchange to an OnExchangeListener. Points and rate are fixed at
 * construction and turned into the message in onCreate, so other values need a new dialog. Both
 * buttons only forward their id, and dismissing is up to the listener.
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;

public class IntegralExchangeDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private OnExchangeListener listener;
    private final Context context;
    /**
     * Points per coin. The division is done in double, so a rate of 0 yields Integer.MAX_VALUE for
     * positive points instead of throwing.
     */
    private final int rate;
    private final int points;


    public IntegralExchangeDialog(Context context, int points, int rate) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.points = points;
        this.rate = rate;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        //设置对话框的位置，采位居中  默认在顶端
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Empty; the buttons are bound individually in bindClicks().
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(MyApplication.instance, R.layout.integral_exchange_dialog, null);
        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        // The quotient is rounded to the nearest coin: 250 points at rate 100 displays 3.
        contentTextView.setText("确定要使用" + points + "积分\n兑换" + (int) ((double) points / rate + 0.5) + "鸟币么?");

        setContentView(contentView);
        bindClicks();

    }

    /**
     * Each handler passes its own view id, so the listener tells exit from exchange by comparing
     * against these R.id values.
     */
    private void bindClicks() {
        contentView.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_exit);
                }
            }
        });

        contentView.findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_exchange);
                }
            }
        });
    }

    public void setListener(OnExchangeListener listener) {
        this.listener = listener;
    }

    public interface OnExchangeListener {
        void onSelect(int resourceId);
    }
}
