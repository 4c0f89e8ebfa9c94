/*
 * Centered dialog offering two image sources, camera or photo library, that reports the choice to
 * an OnPickListener as the chosen view's id. The constructor centers the window, and onCreate
 * inflates the layout through the application context and binds the two buttons. Picking an option
 * leaves the dialog open; the listener decides when to dismiss it.
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;

public class ImagePickerDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private final Context context;
    private OnPickListener listener;

    public ImagePickerDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        //设置对话框的位置，采位居中  默认在顶端
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Required by View.OnClickListener but empty; the buttons use their own handlers from
     * bindClicks().
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(MyApplication.instance, R.layout.add_image_dialog, null);
        setContentView(contentView);
        bindClicks();
    }

    private void bindClicks() {
        contentView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSelect(R.id.camera);
                }
            }
        });

        contentView.findViewById(R.id.choose_from_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSelect(R.id.choose_from_photos);
                }
            }
        });
    }

    /**
     * Can be set before or after show(), since the click handlers read the field at click time.
     */
    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public interface OnPickListener {
        void onSelect(int resId);
    }
}
