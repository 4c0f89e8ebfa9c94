/*
 * Binds FollowListBean records into a BaseQuickAdapter list grouped under day labels. Each item's
 * time is formatted through DateTimeListUtils.formatRemindDate and cached on the bean, and its
 * header is shown only when the label differs from the previous item's. Only adjacent items with
 * equal labels share a header. The row then shows the tag, the remark or a placeholder, and the
 * raw time.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.FollowListBean;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class FollowListAdapter extends BaseQuickAdapter<FollowListBean, BaseViewHolder> {

    /**
     * Held softly, so the adapter does not by itself keep the activity strongly reachable; get()
     * can return null once the reference is cleared.
     */
    private SoftReference<BaseActivity> activityRef;
    public FollowListAdapter(int layoutResId, List<FollowListBean> data,BaseActivity activity) {
        super(layoutResId, data);
        activityRef = new SoftReference<>(activity);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowListBean item, int position) {
        item.dateTImeStr = DateTimeListUtils.formatRemindDate(item.dataTime,null,true);
        TextView title = helper.getView(R.id.tv_time_title);
        // The previous item's label is formatted again rather than read from its bean, since that
        // row may not have been bound yet. Position 0 always shows its header; two consecutive
        // items with the same label hide the second header.
        if (position>0&&DateTimeListUtils.formatRemindDate(getData().get(position-1).dataTime,null,true).equals(item.dateTImeStr)){
            title.setVisibility(View.GONE);
        }else {
            title.setVisibility(View.VISIBLE);
            title.setText(item.dateTImeStr);
        }

        helper.setText(R.id.tv_tag,item.label);
        // An empty remark shows the placeholder text instead.
        if (!item.remark.equals("")){
            helper.setText(R.id.tv_content,item.remark);
        }else {
            helper.setText(R.id.tv_content,"您未填写任何描述");
        }
        helper.setText(R.id.tv_time,item.dataTime);
    }
}
