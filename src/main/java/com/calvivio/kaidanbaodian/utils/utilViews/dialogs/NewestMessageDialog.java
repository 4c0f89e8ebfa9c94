/*
 * Non-cancelable popup that shows the newest message's text over the personal-center fragment. On
 * confirm it marks the message read and opens a related page. Announcement-type messages open a
 * web page with messages page 0 selected, and activity-type messages open an activity-detail page
 * with page 2 selected. In both cases the messages list starts first and the main pager moves to
 * item 3 a second later. update() swaps in another message while the dialog stays up, and both
 * buttons mark the current message read through the fragment's model, which must be a
 * MessagePresenter.
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.MessageListBean;
import com.calvivio.kaidanbaodian.presenter.MessagePresenter;
import com.calvivio.kaidanbaodian.ui.activity.ActiveDetailActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MessagesActivity;
import com.calvivio.kaidanbaodian.ui.fragment.PersonCenterFragment;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;

public class NewestMessageDialog extends Dialog implements View.OnClickListener {

    private final PersonCenterFragment fragment;
    private View contentView;
    private MessageListBean message;
    private TextView messageView;
    private String text;
    private View confirmButton;
    private View closeButton;

    /**
     * The dialog is built on the fragment's context, so the fragment must be attached when this
     * runs.
     */
    public NewestMessageDialog(PersonCenterFragment fragment, MessageListBean message, String text) {
        super(fragment.getContext(), R.style.custom_dialog);
        this.fragment = fragment;
        this.message = message;
        this.text = text;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        //设置对话框的位置，采位居中  默认在顶端
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(MyApplication.instance, R.layout.the_newest_message_dialog, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_message_dialog_content);
        confirmButton = contentView.findViewById(R.id.tv_message_dialog_btn);
        closeButton = contentView.findViewById(R.id.iv_close_dialog);
        // update() relies on messageView being set here, so it can only run after onCreate.
        messageView.setText(text);
        setContentView(contentView);
        bindClicks();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Rebinding is harmless because setOnClickListener replaces the previous handler, and the
     * handlers read the message field at click time anyway.
     */
    public void update(MessageListBean message, String text) {
        this.message = message;
        this.text = text;
        messageView.setText(this.text);
        bindClicks();
    }

    private  void bindClicks() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MessagePresenter)fragment.model).markMessageRead(message);
                NewestMessageDialog.this.dismiss();

                Intent intent = new Intent(MyApplication.instance, MessagesActivity.class);
                Intent intent2 = null;

                // The type matches when either string contains the other, so a msgType that is a
                // fragment of the keyword, including an empty string, also counts. A null msgType
                // or jumUrl throws.
                if (message.msgType.contains("平台公告") || "平台公告".contains(message.msgType)) {
                    // An empty link ends the click here. The message has already been marked read
                    // and the dialog dismissed, and nothing is opened.
                    if (message.jumUrl.equals("")) return;
                    fragment.pendingMessage = message;
                    intent2 = WebIntentFactory.createWebIntent(fragment, "平台公告", message.jumUrl, 500, "NORMAL_WEB_VIEW", false);
                    if (null != intent)
                        intent.putExtra("selectPage", 0);

                } else if (message.msgType.contains("活动") || "活动".contains(message.msgType)) {
                    if (message.jumUrl.equals("")) return;
                    intent = new Intent(MyApplication.instance, MessagesActivity.class);

                    intent2 = new Intent(MyApplication.instance.getApplicationContext(), ActiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", message.jumUrl);
                    bundle.putString("webTitle", "活动详情");

                    intent2.putExtras(bundle);
                    // The selectPage extra is 0 for announcements and 2 for activities.
                    intent.putExtra("selectPage", 2);
                }
                // Other message types leave intent2 null, so nothing is launched. intent is passed
                // to startActivity before intent2.
                if (null != intent && null != intent2 && null != MainActivity.instance) {
                    fragment.startActivity(intent);
                    fragment.startActivity(intent2);

                    // switch the main pager to the messages page once the activities are started
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != MainActivity.instance.viewPager)
                                MainActivity.instance.viewPager.setCurrentItem(3);
                        }
                    }, 1000);

                    System.gc();

                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MessagePresenter)fragment.model).markMessageRead(message);
                NewestMessageDialog.this.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

}
