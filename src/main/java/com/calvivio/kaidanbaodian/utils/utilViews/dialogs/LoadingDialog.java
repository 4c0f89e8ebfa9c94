/*
 * Loading indicator that ignores outside touches (the back key still cancels it). Its layout is
 * inflated in the constructor, so setMessage can be called before show().
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;

public class LoadingDialog extends Dialog
{
    private TextView messageView;

    public LoadingDialog(Context context)
    {
        super(context, R.style.custom_dialog);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        View view = View.inflate(context, R.layout.dll_loading, null);
        setContentView(view);

        messageView = (TextView) view.findViewById(R.id.tv_notice);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns this so the text can be set and the dialog shown in one chained call.
     */
    public LoadingDialog setMessage(String value) {
        messageView.setText(value);
        return this;
    }
}
