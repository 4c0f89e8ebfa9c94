/*
 * Binds reward-points records to rows showing the type, the time and a signed points change,
 * hiding the divider under the last row.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.RewardIntegralListBean;

import java.util.List;

public class RewardIntegralAdapter extends BaseQuickAdapter<RewardIntegralListBean, BaseViewHolder> {
    public RewardIntegralAdapter(int layoutResId, List<RewardIntegralListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardIntegralListBean item, int position) {
        helper.setText(R.id.tv_reward_type, item.type);
        helper.setText(R.id.tv_reward_time, item.rewardTime);
        // Only positive amounts get a plus sign: 5 shows +5, -3 shows -3 and 0 shows 0.
        if (item.rewardIntegral > 0) {
            helper.setText(R.id.tv_integral_change, "+" + item.rewardIntegral);
        } else {
            helper.setText(R.id.tv_integral_change, "" + item.rewardIntegral);
        }
        // The divider is hidden only on the row bound at the final index of the current data.
        if (position == getData().size() - 1) {
            helper.setVisible(R.id.bottom_line, false);
        } else {
            helper.setVisible(R.id.bottom_line, true);
        }
    }
}
