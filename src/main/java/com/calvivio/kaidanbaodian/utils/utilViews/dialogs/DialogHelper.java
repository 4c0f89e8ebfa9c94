/*
 * Process-wide holder of one AlertDialog that callers fill with a title, message or inflated
 * layout and then show. init(Context) must run first: it builds the dialog that show(),
 * showCustomView() and the dismiss listener all use, and calling it again replaces that dialog
 * with one bound to the new context. Because the same dialog object is reused, a title or message
 * from an earlier show() stays when a later call passes an empty one.
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.StringUtils;

public class DialogHelper {
    /**
     * Created eagerly at class load, so getInstance() never returns null.
     */
    private static DialogHelper instance = new DialogHelper();
    private AlertDialog dialog;
    private Context context;
    private AlertDialog.Builder builder;
    /**
     * Only showCustomView() writes this, so onDismiss2 reaches the callback from the latest
     * showCustomView() call, not one passed to show().
     */
    private DialogCallback callback;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return instance;
    }

    /**
     * width and height are in dp and are converted to pixels, then written into the attributes of
     * the window that show() has just displayed. A positive resourceId also requires a non-null
     * callback, which receives the inflated view before the dialog appears.
     */
    public void showCustomView(int resourceId, int width, int height, final DialogCallback callback) {
        this.callback = callback;
        if (resourceId > 0) {
            View contentView = View.inflate(context, resourceId, null);
            dialog.setView(contentView);
            callback.onViewCreated(contentView);
        }
        dialog.show();

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ScreenUtils.dpToPx(width);
        p.height = ScreenUtils.dpToPx(height);
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    public void init(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
        dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != callback) {
                    callback.onDismiss2();
                }
            }
        });
    }

    /**
     * An empty title or message leaves the dialog's earlier text in place. callback is used only
     * when resourceId is positive.
     */
    public void show(String title, String message, int resourceId, final DialogCallback callback, boolean dismissOnOutsideClicked) {
        if (!StringUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        if (!StringUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        if (resourceId > 0) {
            View contentView = View.inflate(context, resourceId, null);
            dialog.setView(contentView);
            callback.onViewCreated(contentView);
        }

        if (dismissOnOutsideClicked) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.show();
    }

    public void dismiss() {
        if (null != dialog)
            dialog.dismiss();
    }

    public interface DialogCallback {
        void onViewCreated(View view);

        void onDismiss2();
    }
}
