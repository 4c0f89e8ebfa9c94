/*
 * Binds system notification messages into list rows and routes taps by message type. Each row's
 * icon, the one-line body used for announcements and the visibility of a coupon button all come
 * from matching msgType against fixed labels. A tap may first mark the message read through the
 * fragment's presenter, then opens a screen, switches a MainActivity tab or opens a web page for
 * that type.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.DetailFragmentPresenter;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.HashMap;
import java.util.List;

public class NotificationAdapter<MessageListBean> extends BaseMessageAdapter<MessageListBean> {

    /**
     * Public holder of the last announcement message opened from a row. It is set only in the
     * announcement tap branch and is never cleared in this class.
     */
    public com.calvivio.kaidanbaodian.bean.MessageListBean pendingMessage;

    public NotificationAdapter(@LayoutRes int layoutResId, @Nullable List<MessageListBean> data, MessageListFragment fragment) {
        super(layoutResId, data, fragment);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageListBean item, int position) {

        View content = helper.getView(R.id.rl_content);
        View bottom = helper.getView(R.id.ll_item_bottom_btn);
        ImageView image = (ImageView) helper.getView(R.id.iv_item);
        TextView content_tv = (TextView) helper.getView(R.id.tv_item_content);
        TextView time = (TextView) helper.getView(R.id.tv_title);
        final com.calvivio.kaidanbaodian.bean.MessageListBean message = (com.calvivio.kaidanbaodian.bean.MessageListBean) item;

        // Matching runs both ways: msgType contains the label, or the label contains msgType. So a
        // shorter type such as 优惠券 still matches, and an empty msgType matches every label because
        // any string contains the empty string.
        if (message.msgType.contains("优惠券发放") || "优惠券发放".contains(message.msgType)) {
            helper.setVisible(R.id.ll_item_bottom_btn, true);
        } else {
            helper.setVisible(R.id.ll_item_bottom_btn, false);
        }

        if (message.msgType.contains("平台公告") || "平台公告".contains(message.msgType)) {
            content_tv.setSingleLine(true);
            content_tv.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // Multi-line is restored explicitly because a recycled view may still be single-line
            // from an announcement row.
            content_tv.setSingleLine(false);
        }

        time.setText(DateTimeListUtils.formatRemindDate(message.sendTime, null, true));

        helper.setText(R.id.tv_item_title, message.title);
        content_tv.setText(message.content);

        // The chain is checked top to bottom and the first match wins. A type that matches none
        // gets sys_notify, the same icon as announcements.
        if (message.msgType.contains("优惠券发放") || "优惠券发放".contains(message.msgType)
                || message.msgType.contains("优惠券到期") || "优惠券到期".contains(message.msgType)) {

            image.setImageResource(R.mipmap.discount_ticket);

        } else if (message.msgType.contains("认证审核通过") || "认证审核通过".contains(message.msgType)
                || message.msgType.contains("认证审核未通过") || "认证审核未通过".contains(message.msgType)) {
            image.setImageResource(R.mipmap.identify_img);

        } else if (message.msgType.contains("交易") || "交易".contains(message.msgType)) {
            image.setImageResource(R.mipmap.trade_img);

        } else if (message.msgType.contains("平台公告") || "平台公告".contains(message.msgType)) {
            image.setImageResource(R.mipmap.sys_notify);

        } else if (message.msgType.contains("自动抢单") || "自动抢单".contains(message.msgType)) {
            image.setImageResource(R.mipmap.auto_order_icon);

        } else {
            image.setImageResource(R.mipmap.sys_notify);
        }

        if (position == getData().size() - 1) {
            helper.setVisible(R.id.bottom_view, true);
        } else {
            helper.setVisible(R.id.bottom_view, false);
        }

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a msgId of 0 triggers the read request, which is sent with the message id
                // and the path amaldar/updateMsgRecodRead.
                if (message.msgId == 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", "" + message.id);
                    ((DetailFragmentPresenter) fragmentRef.get().model).startRequest(params, "amaldar/updateMsgRecodRead");
                }

                // Branches that navigate by other means leave intent null, so only the coupon,
                // rejected-review and trade branches reach startActivity at the end.
                Intent intent = null;

                if (message.msgType.contains("优惠券发放") || "优惠券发放".contains(message.msgType)
                        || message.msgType.contains("优惠券到期") || "优惠券到期".contains(message.msgType)) {

                    intent = new Intent(MyApplication.instance, MyDiscountTicketActivity.class);

                } else if (message.msgType.contains("认证审核未通过") || "认证审核未通过".contains(message.msgType)) {

                    // When the user status parses to 1, a long toast is shown and the tap ends
                    // with no navigation.
                    if (NumberUtils.parseLeadingInt(UserData.getInstance().getStatus()) == 1) {
                        Toast.makeText(MyApplication.instance, "正在审核中...", Toast.LENGTH_LONG).show();
                        return;
                    }
                    intent = new Intent(MyApplication.instance, IdentifyNewActivity.class);

                } else if (message.msgType.contains("认证审核通过") || "认证审核通过".contains(message.msgType)) {

                    if (NumberUtils.parseLeadingInt(UserData.getInstance().getStatus()) == 1) {
                        Toast.makeText(MyApplication.instance, "正在审核中...", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // A passed review switches MainActivity's pager to page 0 and finishes the
                    // hosting activity, but only when both the static instance and its pager
                    // exist.
                    if (MainActivity.instance != null) {
                        if (MainActivity.instance.viewPager != null) {
                            MainActivity.instance.viewPager.setCurrentItem(0);
                            FragmentActivity activity = fragmentRef.get().getActivity();
                            if(activity!=null) {
                                activity.finish();
                            }
                        }

                    }

                } else if (message.msgType.contains("交易") || "交易".contains(message.msgType)) {

                    intent = new Intent(MyApplication.instance, MyWalletActivity.class);

                } else if (message.msgType.contains("平台公告") || "平台公告".contains(message.msgType)) {

                    // An announcement with no link does nothing. Otherwise the message is kept in
                    // pendingMessage, and WebIntentFactory opens the link with the title 平台公告,
                    // request value 200 and the NORMAL_WEB_VIEW argument.
                    if (message.jumUrl.equals("")) {
                        return;
                    }

                    pendingMessage = message;

                    WebIntentFactory.createWebIntent(fragmentRef.get(), "平台公告", message.jumUrl,
                            200, "NORMAL_WEB_VIEW", true);

                } else if (message.msgType.contains("自动抢单") || "自动抢单".contains(message.msgType)) {

                    // Auto-grab switches the pager to page 1 when it is available, then finishes
                    // the hosting activity whether or not the switch happened.
                    if (MainActivity.instance != null) {
                        if (MainActivity.instance.viewPager != null) {
                            MainActivity.instance.viewPager.setCurrentItem(1);
                        }
                    }

                    fragmentRef.get().getActivity().finish();
                }
                //消息跳转
                if (intent != null) {
                    fragmentRef.get().startActivity(intent);
                }
            }
        });

        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button reacts only to an msgType exactly equal to 优惠券发放, a stricter test
                // than the two-way match that shows it. For example, a type of 优惠券 shows the
                // button but opens nothing.
                if (message.msgType.equals("优惠券发放")) {
                    Intent intent = new Intent(MyApplication.instance, MyDiscountTicketActivity.class);
                    fragmentRef.get().startActivity(intent);
                }
            }
        });
    }

}
