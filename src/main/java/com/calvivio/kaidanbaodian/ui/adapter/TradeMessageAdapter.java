/*
 * Binds trade messages into list rows with the trade icon, and reformats the body so that each of
 * the time, type and amount labels starts on its own line. Tapping a row may first mark the
 * message read through the fragment's presenter, then always opens MyWalletActivity.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.DetailFragmentPresenter;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 消息列表适配器
 */

public class TradeMessageAdapter<MessageListBean> extends BaseMessageAdapter<MessageListBean> {

    public TradeMessageAdapter(@LayoutRes int layoutResId, @Nullable List<MessageListBean> data, MessageListFragment fragment) {
        super(layoutResId, data, fragment);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageListBean item, int position) {

        ImageView image = (ImageView) helper.getView(R.id.iv_item);
        TextView content = (TextView) helper.getView(R.id.tv_item_content);
        TextView time = (TextView) helper.getView(R.id.tv_title);
        final com.calvivio.kaidanbaodian.bean.MessageListBean message = (com.calvivio.kaidanbaodian.bean.MessageListBean) item;
        time.setText(DateTimeListUtils.formatRemindDate(message.sendTime, null, true));

        helper.setText(R.id.tv_item_title, message.title);
        // Each label is handled in both its ASCII-colon and full-width-colon forms. If a newline
        // already precedes either form anywhere in the text, that label is left untouched.
        if (!message.content.contains("\n交易时间:") && !message.content.contains("\n交易时间：")) {
            // The newline is written back into message.content, so the bean keeps it and the check
            // above prevents a second newline on later rebinds. For example, 交易时间:10:00交易金额:5
            // becomes \n交易时间:10:00\n交易金额:5, with a leading newline because a label begins the
            // text.
            message.content = message.content.replace("交易时间:", "\n交易时间:");
            message.content = message.content.replace("交易时间：", "\n交易时间：");
        }

        if (!message.content.contains("\n交易类型:") && !message.content.contains("\n交易类型：")) {
            message.content = message.content.replace("交易类型:", "\n交易类型:");
            message.content = message.content.replace("交易类型：", "\n交易类型：");
        }
        if (!message.content.contains("\n交易金额:") && !message.content.contains("\n交易金额：")){
            message.content = message.content.replace("交易金额:", "\n交易金额:");
            message.content = message.content.replace("交易金额：", "\n交易金额：");
        }
        content.setText(message.content);
        image.setImageResource(R.mipmap.trade_img);

        // bottom_view is shown only for the last row and hidden otherwise, because recycled
        // holders keep the previous setting.
        if (position == getData().size() - 1) {
            helper.setVisible(R.id.bottom_view, true);
        } else {
            helper.setVisible(R.id.bottom_view, false);
        }

        helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A msgId of 0 alone triggers the read request, with the message id and the path
                // amaldar/updateMsgRecodRead, before navigation.
                if (message.msgId == 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", "" + message.id);
                    ((DetailFragmentPresenter) fragmentRef.get().model).startRequest(params, "amaldar/updateMsgRecodRead");
                }
                //消息跳转
                Intent intent = new Intent(MyApplication.instance.getApplicationContext(), MyWalletActivity.class);
                fragmentRef.get().startActivity(intent);
            }
        });
    }
}
