/*
 * Shows recharge options from a JSON array as grid cells, each with its price and any bonus, and
 * keeps at most one cell selected. setOptions supplies the array and setListener the callback.
 * Every tap, whether it selects or clears, reports the tapped option's price, value, id and
 * position.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeOptionAdapter extends BaseContextAdapter{
    private JSONArray options;
    private SelectListener listener;
    /**
     * The currently selected cell, or null; all cells' click handlers share it to keep the
     * selection single.
     */
    private View selectedView;

    public RechargeOptionAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setOptions(JSONArray options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        // With no options set the list is empty, so getView never reads a null array.
        return options==null?0:options.length();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JSONObject item = options.optJSONObject(position);
        // A fresh cell is inflated on every call and convertView is ignored, so a new cell always
        // starts unselected.
        convertView = View.inflate(activity,R.layout.item_recharge_gv,null);
        TextView selectIndicator = (TextView) convertView.findViewById(R.id.tv_select_indicator);
        if(position==0) {
            selectIndicator.setVisibility(View.VISIBLE);
        } else {
            selectIndicator.setVisibility(View.GONE);
        }
        
        TextView priceText = (TextView) convertView.findViewById(R.id.tv_price);
        TextView accountText = (TextView) convertView.findViewById(R.id.tv_account);

        int price = NumberUtils.parseLeadingInt(item.optString("price"));
        int value = NumberUtils.parseLeadingInt(item.optString("value"));
        priceText.setText(price+"元");
        // The bonus is value minus price. For example, price "100" and value "120" show 100元 and
        // 赠送20鸟币, while a value at or below the price hides the bonus line.
        int dif = value - price;
        if(dif > 0) {
            accountText.setText("赠送"+dif+"鸟币");
            accountText.setVisibility(View.VISIBLE);
        } else {
            accountText.setText("");
            accountText.setVisibility(View.GONE);
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected cell selects it and clears the previous one; tapping the
                // selected cell clears it and leaves nothing selected.
                if(!v.isSelected()) {
                    v.setSelected(true);
                    if(selectedView!=null&&v!=selectedView)
                        selectedView.setSelected(false);
                    selectedView = v;
                } else {
                    v.setSelected(false);
                    selectedView = null;
                }
                if(listener!=null)
                    listener.onSelect(item.optString("price"),item.optString("value"),item.optString("id"),position);
            }
        });
        return convertView;
    }

    public interface SelectListener {
        void onSelect(String price,String value,String id,int pos);
    }
}
