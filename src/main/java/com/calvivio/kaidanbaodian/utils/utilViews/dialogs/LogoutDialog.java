/*
 * Two-button confirm dialog with configurable title, message and button labels, plus a compact
 * mode that restyles it. onCreate inflates the layout, replaces each label only when the given
 * string is non-empty, applies the compact changes and binds the buttons. The buttons report ids
 * to an OnLogoutClickListener without dismissing. All four strings must be non-null, because each
 * is compared with "" through equals.
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

public class LogoutDialog extends Dialog {

    private final Context context;
    private View contentView;
    private String title;
    private String message;
    private String logoutText;
    private String cancelText;
    private TextView titleView;
    private TextView messageView;
    private TextView logoutButton;
    private TextView cancelButton;
    private OnLogoutClickListener listener;
    /**
     * When true, onCreate hides the tv_logout view and the v_line divider and resizes the logout
     * button.
     */
    private boolean compact = false;

    public LogoutDialog(Context context, String title, String message, String logoutText, String cancelText, boolean compact) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.logoutText = logoutText;
        this.cancelText = cancelText;
        this.compact = compact;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        //设置对话框的位置，采位居中  默认在顶端
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(MyApplication.instance, R.layout.logout_dialog, null);

        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        messageView = (TextView) contentView.findViewById(R.id.tv_content);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_nologout);
        logoutButton = (TextView) contentView.findViewById(R.id.tv_logout);

        // An empty string keeps the text that comes from the layout.
        if (!title.equals("")) {
            titleView.setText(title);
        }

        if (!message.equals("")) {
            messageView.setText(message);
        }

        if (!logoutText.equals("")) {
            logoutButton.setText(logoutText);
        }

        if (!cancelText.equals("")) {
            cancelButton.setText(cancelText);
        }

        if (compact) {
            contentView.findViewById(R.id.tv_logout).setVisibility(View.GONE);
            contentView.findViewById(R.id.v_line).setVisibility(View.GONE);

            // The cast requires the button's parent to be a LinearLayout. Width becomes
            // wrap-content with weight 0, so the button sizes to its text plus 20dp of padding on
            // each side instead of sharing the row.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logoutButton.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            logoutButton.setPadding(ScreenUtils.dpToPx(20.0), 0, ScreenUtils.dpToPx(20.0), 0);
            logoutButton.setLayoutParams(layoutParams);
        }

        setContentView(contentView);
        bindClicks();
    }

    private void bindClicks() {
        // This handler reports R.id.tv_nologout, while the cancel button below reports
        // R.id.tv_logout; listeners receive these ids rather than the clicked view's own id.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_nologout);
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_logout);
                }
            }
        });
    }

    public void setListener(OnLogoutClickListener listener) {
        this.listener = listener;
    }

    public interface OnLogoutClickListener {
        void onSelect(int resId);
    }
}
