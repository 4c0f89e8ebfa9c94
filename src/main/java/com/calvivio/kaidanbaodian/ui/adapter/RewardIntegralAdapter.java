package com.calvivio.kaidanbaodian.ui.adapter;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.RewardIntegralListBean;

import java.util.List;

public class RewardIntegralAdapter extends a_2<RewardIntegralListBean, b_2> {
    public RewardIntegralAdapter(int layoutResId, List<RewardIntegralListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 helper, RewardIntegralListBean item, int position) {
        helper.a(R.id.tv_reward_type, item.type);
        helper.a(R.id.tv_reward_time, item.rewardTime);
        // Only positive values get an explicit "+"; negatives already print their minus sign and
        // zero prints "0".
        if (item.rewardIntegral > 0) {
            helper.a(R.id.tv_integral_change, "+" + item.rewardIntegral);
        } else {
            helper.a(R.id.tv_integral_change, "" + item.rewardIntegral);
        }
        // Only the last position passes false for bottom_line; every other row passes true.
        if (position == h().size() - 1) {
            helper.b(R.id.bottom_line, false);
        } else {
            helper.b(R.id.bottom_line, true);
        }
    }
}
