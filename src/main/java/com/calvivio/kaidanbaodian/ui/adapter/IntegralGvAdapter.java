/*
 * Lists point-exchange options for an adapter view. Each cell shows rewardBalance with a "鸟币"
 * suffix and subIntegral with a "积分" suffix. The parent layout's selected state mirrors
 * isCanExchange, and a click passes the bean and its position to the listener. Every call inflates
 * a new view.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.IntegralGvChooseBean;

import java.util.ArrayList;

public class IntegralGvAdapter extends BaseContextAdapter {

    /**
     * Starts empty, so getCount is 0 before setChooseList; passing null to setChooseList also
     * yields 0 through the null check.
     */
    private ArrayList<IntegralGvChooseBean> chooseList = new ArrayList<>();
    private OnIntegralChooseListener listener;


    public IntegralGvAdapter(Activity context){
        super(context);
    }

    public void setOnChooseListener(OnIntegralChooseListener listener) {
        this.listener = listener;
    }

    public void setChooseList(ArrayList<IntegralGvChooseBean> chooseList) {
        // The caller's list is stored as is, not copied, so later changes to it affect what
        // getView reads.
        this.chooseList = chooseList;
    }

    @Override
    public int getCount() {
        return chooseList == null ? 0 : chooseList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final IntegralGvChooseBean bean = chooseList.get(position);
        // convertView is ignored and a new item is inflated with no parent each time.
        convertView = View.inflate(context, R.layout.integral_exchange_gv_item,null);
        LinearLayout parentLl = (LinearLayout) convertView.findViewById(R.id.ll_integral_item_parent);
        TextView cainiaoCoin = (TextView) convertView.findViewById(R.id.tv_can_get_cainiao_coin);
        TextView integral = (TextView) convertView.findViewById(R.id.tv_will_cost_integral);

        cainiaoCoin.setText(bean.rewardBalance+"鸟币");
        integral.setText(bean.subIntegral+"积分");
        // Any styling the layout ties to the selected state shows which options can be exchanged.
        if (bean.isCanExchange){
            parentLl.setSelected(true);
        }else {
            parentLl.setSelected(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks do nothing.
                if (listener != null)
                {
                    listener.onChooseItem(bean, position);
                }
            }
        });
        return convertView;
    }

    public interface OnIntegralChooseListener{
         void onChooseItem(IntegralGvChooseBean chooseBean,int position);
    }
}
