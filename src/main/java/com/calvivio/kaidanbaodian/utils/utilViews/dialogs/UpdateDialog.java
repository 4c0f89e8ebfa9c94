/*
 * Update prompt that shows the given text with an update button and can be made closable. The
 * closable flag, fixed at construction, controls the close control's visibility and whether back
 * or outside touches cancel the dialog. A non-closable dialog can therefore be left only through
 * the listener. Both buttons forward their view ids through IntegralExchangeDialog's listener
 * interface and leave dismissal to it.
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private View contentRoot;
    private TextView contentView;
    private TextView updateButton;
    private LinearLayout closeLayout;
    private IntegralExchangeDialog.OnExchangeListener listener;
    private final Context context;
    private final String titleText;
    private final String contentText;
    private final boolean closable;


    public UpdateDialog(Context context, String titleText, String content, boolean closable) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.titleText = titleText;
        this.contentText = content;
        this.closable = closable;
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

        contentRoot = View.inflate(MyApplication.instance, R.layout.update_dialog, null);
        closeLayout = (LinearLayout) contentRoot.findViewById(R.id.ll_close_update_dialog);
        contentView = (TextView) contentRoot.findViewById(R.id.tv_content);
        updateButton = (TextView) contentRoot.findViewById(R.id.tv_update);
        contentView.setText(this.contentText);
        setContentView(contentRoot);

        // Hiding the close layout also removes its click target, leaving only the update button.
        if (closable) {
            closeLayout.setVisibility(View.VISIBLE);
        } else
            closeLayout.setVisibility(View.GONE);

        bindClicks();
        // With closable false, neither an outside touch nor the back key cancels the dialog.
        setCanceledOnTouchOutside(closable);
        setCancelable(closable);
    }

    private void bindClicks() {
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSelect(R.id.ll_close_update_dialog);
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_update);
                }
            }
        });
    }

    /**
     * Must be set before the user clicks; the handlers do nothing while it is null.
     */
    public void setListener(IntegralExchangeDialog.OnExchangeListener listener) {
        this.listener = listener;
    }

}
