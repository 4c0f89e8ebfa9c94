/*
 * Dialog presenting a title, content text and integer price, with two display modes chosen by an
 * int. Mode 4096 shows a divider and a bottom row and hides the price. Any other mode shows the
 * price and hides the row. All values are fixed at construction and applied once in onCreate. The
 * OK button passes R.id.tv_exchange to the listener when one is set and then closes the dialog
 * either way.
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

public class SetMealDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private View divider;
    private View bottomLayout;
    private final Context context;
    /**
     * Reuses IntegralExchangeDialog's listener interface; only the OK button handler reads it.
     */
    private IntegralExchangeDialog.OnExchangeListener listener;
    private int mode;
    private TextView priceView;
    private String content;
    private String title;
    private int price;


    public SetMealDialog(Context context, String title, String content, int price, int mode) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.price = price;
        this.mode = mode;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        //设置对话框的位置，采位居中  默认在顶端
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(MyApplication.instance, R.layout.set_meal_dialog, null);
        priceView = (TextView) contentView.findViewById(R.id.tv_price);
        divider = contentView.findViewById(R.id.divider_line);
        bottomLayout = contentView.findViewById(R.id.ll_dialog_bottom);

        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(content);
        // The price is set in every mode, so only its visibility depends on mode; for example
        // price 30 shows as 30元.
        priceView.setText(price + "元");
        if (4096 == mode) {
            divider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
        }
        setContentView(contentView);
        bindClicks();

    }

    private void bindClicks() {
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_exchange);
                }
                // Runs whether or not a listener is set, so unlike the other dialogs here this one
                // closes itself.
                dismiss();
            }
        });
    }

}
