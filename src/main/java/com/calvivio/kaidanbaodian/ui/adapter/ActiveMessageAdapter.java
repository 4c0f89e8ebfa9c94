/*
 * Binds activity-message beans into list rows through the BaseQuickAdapter convert hook: send
 * time, title, body and an optional picture, with a spacer shown only under the last row. Tapping
 * a row may first ask the owning fragment's presenter to mark the message read, then opens
 * ActiveDetailActivity on the message's link when it has one. The fragment is reached through the
 * soft reference kept by BaseMessageAdapter.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.DetailFragmentPresenter;
import com.calvivio.kaidanbaodian.ui.activity.ActiveDetailActivity;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 消息列表适配器
 */

public class ActiveMessageAdapter<MessageListBean> extends BaseMessageAdapter<MessageListBean> {
    public int lastPosition = 0;

    public ActiveMessageAdapter(@LayoutRes int layoutResId, @Nullable List<MessageListBean> data, MessageListFragment fragment) {
        super(layoutResId, data, fragment);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageListBean item, int position) {

        ImageView imageView = helper.getView(R.id.iv_message_item_content_img);
        TextView content = helper.getView(R.id.tv_item_content);
        TextView time = helper.getView(R.id.tv_title);
        // The class's type parameter is also named MessageListBean and hides the bean class, so
        // the bean is named by its full package and each item is cast to it.
        final com.calvivio.kaidanbaodian.bean.MessageListBean message = (com.calvivio.kaidanbaodian.bean.MessageListBean) item;

        time.setText(DateTimeListUtils.formatRemindDate(message.sendTime, null, true));

        helper.setText(R.id.tv_item_title, message.title);
        content.setText(message.content);
        // An empty picUrl hides the image. Visibility is set in both branches because recycled
        // rows keep their last state.
        if (!message.picUrl.equals("")) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.instance)
                    .load(message.picUrl)
                    .placeholder(R.drawable.shape_empty)
                    .centerCrop()
                    .into(imageView);

        } else {
            imageView.setVisibility(View.GONE);
        }


        // Only the final row, at index size minus one, shows bottom_view; with 5 items, only
        // position 4 does.
        if (position == getData().size() - 1) {
            helper.setVisible(R.id.bottom_view, true);
        } else {
            helper.setVisible(R.id.bottom_view, false);
        }

        helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read request goes out only when msgId is 0. It carries the message's id
                // under the key id and uses the path amaldar/updateMsgRecodRead.
                if (message.msgId == 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", "" + message.id);
                    ((DetailFragmentPresenter) fragmentRef.get().model).startRequest(params, "amaldar/updateMsgRecodRead");
                }
                if (!message.jumUrl.equals("")) {
                    Intent intent = new Intent(MyApplication.instance.getApplicationContext(), ActiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", message.jumUrl);
                    bundle.putString("webTitle","活动详情");
                    intent.putExtras(bundle);
                    fragmentRef.get().startActivity(intent);
                }
            }
        });
    }
}
