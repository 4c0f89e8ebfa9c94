/*
 * Binds account balance history rows: transaction type, amount, date with weekday, and the balance
 * after the entry. The row at the last position gets a distinct drawable background, and every
 * other row gets a plain colour.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.MoneyListBean;

import java.lang.ref.SoftReference;
import java.util.List;

public class MoneyListAdapter extends BaseQuickAdapter<MoneyListBean, BaseViewHolder> {
    private SoftReference<BaseActivity> activityRef;

    public MoneyListAdapter(int layoutResId, List<MoneyListBean> data, BaseActivity activity) {
        super(layoutResId, data);
        activityRef = new SoftReference<BaseActivity>(activity);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyListBean item, int position) {
        // With one item, position 0 is the last row. Both branches set the background, so a
        // recycled last-row view loses its special drawable.
        if(position==mData.size()-1){
            helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_ffffff_null_bottom10);
        }else{
            helper.setBackgroundColor(R.id.ll_content, -1);
        }
        helper.setText(R.id.tv_money_type, item.type);
        // Concatenating with "" passes text, not a number, to setText.
        helper.setText(R.id.tv_money_value, item.num + "");
        // Keeps the part of dateTime before the first space, then appends the weekday. A dateTime
        // with no space is kept whole.
        helper.setText(R.id.tv_money_time, item.dateTime.split(" ")[0] + " " + item.weekday);
        helper.setText(R.id.tv_money_total, "余额："+item.balance);

    }
}
