/*
 * Binds reminder entries into a BaseQuickAdapter list grouped under day labels. A header shows
 * only at a group's first row and a divider only between rows of the same group. remindStatus 1
 * turns the row grey with "已提醒"; any other value gives dark text and "待提醒". The constructor
 * measures a detached item and its title once, and convert uses those heights to size each row's
 * content. A touch listener stores the raw coordinates of the last press-down in fields shared by
 * all rows, and the long-click handler passes them with the position to ItemLongPressListener.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.NotifyListBean;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class NotifyListAdapter extends BaseQuickAdapter<NotifyListBean, BaseViewHolder> {

    /**
     * Held softly, so the adapter does not keep the activity strongly reachable.
     */
    private SoftReference<BaseActivity> activityRef;
    public int itemHeight;
    public int titleHeight;
    private float rawX;
    private float rawY;
    public NotifyListAdapter( int layoutResId, List<NotifyListBean> data,BaseActivity activity) {
        super(layoutResId, data);
        activityRef = new SoftReference<>(activity);
        // The item is inflated detached from any parent, using the application context.
        // measure(0,0) passes UNSPECIFIED specs for both axes, so the result is the layout's
        // natural height with no parent limits.
        View view = View.inflate(MyApplication.instance, R.layout.notify_list_item, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.measure(0,0);
        itemHeight = view.getMeasuredHeight();
        View title = view.findViewById(R.id.tv_time_title);
        // The title is measured on its own so its height can be subtracted for rows that hide it.
        title.measure(0,0);
        titleHeight = title.getMeasuredHeight();
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyListBean item, final int position) {
        item.dateTImeStr = DateTimeListUtils.formatRemindDate(item.remindTime,item,true);
        TextView title = helper.getView(R.id.tv_time_title);
        View line = helper.getView(R.id.divider_line);
        // isItemTitleShow records on the bean whether this row heads its group. The previous
        // item's label is formatted afresh with null as the second argument.
        if (position>0&&DateTimeListUtils.formatRemindDate(getData().get(position-1).remindTime,null,true).equals(item.dateTImeStr)){
            title.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            title.setText(item.dateTImeStr);
            item.isItemTitleShow = false;
        }else {
            title.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            title.setText(item.dateTImeStr);
            item.isItemTitleShow = true;
        }

        helper.setText(R.id.push_content,item.remind);
        TextView tvNotifyState = helper.getView(R.id.tv_push_state);
        ImageView ivNotifyState = helper.getView(R.id.iv_is_push);

        // Only remindStatus 1 counts as already reminded; every other value uses the pending
        // styling.
        if (item.remindStatus==1){
            ivNotifyState.setBackgroundResource(R.drawable.red_ring_gray);
            tvNotifyState.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_999999));
            helper.setTextColor(R.id.push_content, MyApplication.instance.getResources().getColor(R.color.color_999999));
            helper.setTextColor(R.id.tv_time, MyApplication.instance.getResources().getColor(R.color.color_999999));
            tvNotifyState.setText("已提醒");
        }else {
            ivNotifyState.setBackgroundResource(R.drawable.shape_null_theme_round);
            tvNotifyState.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_333333));
            helper.setTextColor(R.id.push_content, MyApplication.instance.getResources().getColor(R.color.color_333333));
            helper.setTextColor(R.id.tv_time, MyApplication.instance.getResources().getColor(R.color.color_333333));
            tvNotifyState.setText("待提醒");
        }

        helper.setText(R.id.tv_time,item.remindTime);

        LinearLayout ll = helper.getView(R.id.ll_item_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
        // delFlag 1 shrinks the row to 1 px instead of removing it, so positions stay the same.
        // Other rows get itemHeight, or itemHeight minus titleHeight when their header is hidden.
        // For example, with an item height of 120 and a title height of 30, a grouped row gets 90.
        if (item.delFlag == 1){
            params.height = 1;
        }else {
            if (title.getVisibility() == View.VISIBLE){
                params.height = itemHeight;
            }else {
                params.height = itemHeight - titleHeight;
            }
        }
        ll.setLayoutParams(params);

        // Returning false lets the event go on to long-click handling. The press-down's raw screen
        // coordinates are kept for the long-press callback.
        helper.getView(R.id.ll_item).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                }
                return false;
            }
        });
        // Returning true consumes the long press, so no click follows. The position reported is
        // the one captured when this row was bound.
        helper.getView(R.id.ll_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longPressListener != null) {
                    longPressListener.onItemLongPress(position,rawX,rawY);
                }
                return true;
            }
        });

    }

    /**
     * While this is null, long presses are consumed without a callback.
     */
    private ItemLongPressListener longPressListener;

    public void setLongPressListener(ItemLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * Replaces the library's backing list directly and sends no change notification, so the caller
     * must notify the adapter before the list redraws.
     */
    public void setItems(List<NotifyListBean> delList) {
        this.mData = delList;
    }

    public interface ItemLongPressListener{
         /**
          * x and y are the raw screen coordinates of the press that started the long click.
          */
         void onItemLongPress(int position, float x, float y);
    }
}
