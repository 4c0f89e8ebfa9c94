/*
 * Renders discount options as grid cells and toggles each option in the owning activity's
 * selectedDiscountOptions collection when a cell is tapped. The selection state lives in the
 * activity, not the adapter. getView reads that collection to pick highlighted or grey styling.
 * The click handler changes the collection, restyles the tapped cell in place, and then calls the
 * optional OnOptionClickListener.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.DiscountOptionBean;
import com.calvivio.kaidanbaodian.ui.activity.FilterOrderOneSelfActivity;

import java.util.ArrayList;

public class DiscountOptionAdapter extends BaseContextAdapter {
    private ArrayList<DiscountOptionBean> options;
    private OnOptionClickListener listener;

    @Override
    public int getCount() {
        // A null options list gives zero rows, so getView is never asked for a position.
        return options==null?0:options.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DiscountOptionBean option = options.get(position);
        // A new cell is inflated on every call and convertView is ignored, so styling never
        // carries over from another option.
        View inflate = View.inflate(context, R.layout.item_order_discount_gv, null);
        final TextView tvContent = (TextView) inflate.findViewById(R.id.tv_item_content);
        tvContent.setText(option.title);
        // Membership is tested with contains, which relies on DiscountOptionBean's equals, so any
        // equal option already in the activity's collection shows as selected.
        if(activity.selectedDiscountOptions.contains(option)){
            tvContent.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_ffffff));
            tvContent.setBackgroundResource(R.drawable.my_order_select_item_focus);
        }else{
            tvContent.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_999999));
            tvContent.setBackgroundResource(R.drawable.my_order_select_item);
        }
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap adds the option and highlights it, and the next tap removes it and
                // restores grey. Only this cell is restyled, so no dataset refresh is needed.
                if(!activity.selectedDiscountOptions.contains(option)){
                    tvContent.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_ffffff));
                    tvContent.setBackgroundResource(R.drawable.my_order_select_item_focus);
                    activity.selectedDiscountOptions.add(option);

                }else{
                    tvContent.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_999999));
                    tvContent.setBackgroundResource(R.drawable.my_order_select_item);
                    activity.selectedDiscountOptions.remove(option);
                }

                // The listener runs after the collection has changed, so it sees the new
                // selection; with no listener, only the toggle happens.
                if(listener!=null){
                    listener.onOptionClick(position, option);
                }
            }
        });
        return inflate;
    }

    public DiscountOptionAdapter(FilterOrderOneSelfActivity activity, ArrayList<DiscountOptionBean> options, OnOptionClickListener listener) {
        super(activity);
        // Kept as the concrete activity type, separately from the base context, because getView
        // needs its selectedDiscountOptions.
        this.activity = activity;
        this.options = options;
        this.listener = listener;
    }

    public interface OnOptionClickListener{
        void onOptionClick(int position,DiscountOptionBean option);
    }

    private FilterOrderOneSelfActivity activity;

}
