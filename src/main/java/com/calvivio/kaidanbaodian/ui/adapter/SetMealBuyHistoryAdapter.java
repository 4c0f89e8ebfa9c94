/*
 * Binds purchased-package records to rows showing the name, a status icon, the price, the length
 * in days, and the purchase, start and end timestamps without seconds.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.SetMealBuyHistoryListBean;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SetMealBuyHistoryAdapter extends BaseQuickAdapter<SetMealBuyHistoryListBean, BaseViewHolder> {

    private SoftReference<BaseActivity> activityRef;

    public SetMealBuyHistoryAdapter(int layoutResId, List<SetMealBuyHistoryListBean> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activityRef = new SoftReference<>(activity);
    }

    /**
     * Parses the pattern "yyyy-MM-dd HH:mm:ss" in the device's default time zone. An unparseable
     * string prints its stack trace and returns 0.
     */
    public long parseTimeMillis(String str) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            date = simpleDateFormat.parse(str);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    protected void convert(BaseViewHolder helper, SetMealBuyHistoryListBean item, int position) {
        helper.setText(R.id.tv_title_name, item.taocanName);
        // Status 0 and status 1 each get their own icon; any other value shows the used icon.
        if (item.status == 0) {
            helper.setImageResource(R.id.iv_title_state, R.mipmap.set_meal_wait_to_use);
        } else if (item.status == 1) {
            helper.setImageResource(R.id.iv_title_state, R.mipmap.set_meal_using);
        } else {
            helper.setImageResource(R.id.iv_title_state, R.mipmap.set_meal_used);
        }
        helper.setText(R.id.tv_title_price, item.price + "元");
        // Counts whole days between start and end, rounded down and never negative. For example,
        // start and end 36 hours apart give 1 day.
        long useDays = Math.abs(parseTimeMillis(item.endTime) - parseTimeMillis(item.startTime)) / 1000 / 3600 / 24;

        helper.setText(R.id.tv_use_time_content, useDays + "天");
        // Dropping the last three characters removes ":ss", so each full timestamp is shown to the
        // minute.
        helper.setText(R.id.tv_buy_content, item.createTime.substring(0, item.createTime.length() - 3));
        helper.setText(R.id.tv_use_date_start, item.startTime.substring(0, item.startTime.length() - 3));
        helper.setText(R.id.tv_use_date_end, item.endTime.substring(0, item.endTime.length() - 3));
    }
}
