/*
 * Supplies hot-city cells for an adapter view. The data comes from setCities and clicks go to the
 * listener set with setOnCityClickListener. Positions cycle through three item layouts: 0, 3, 6
 * use the first, 1, 4, 7 the second and 2, 5, 8 the third. A fresh view is inflated on every call,
 * and a click marks the cell selected and reports its position.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.HotCityBean;
import com.calvivio.kaidanbaodian.utils.utilViews.MarqueeTextView;

import java.util.List;

public class HotCityAdapter extends BaseContextAdapter {

    /**
     * Null until setCities is called; getCount then reports 0.
     */
    private List<HotCityBean> cities;
    private OnCityClickListener listener;

    public List<HotCityBean> getCities() {
        return cities;
    }

    public HotCityAdapter(Activity context){
        super(context);
    }
    public void setOnCityClickListener(OnCityClickListener listener){
        this.listener = listener;
    }
    public void setCities(List<HotCityBean> cities){
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HotCityBean bean = cities.get(position);
        // For any non-negative position exactly one branch matches, so convertView is always
        // replaced. For example, position 4 gives 4 % 3 = 1, then (4 - 1) % 3 = 0, so it uses the
        // second layout.
        if (position % 3 == 0) {
            convertView = View.inflate(context,R.layout.item_city_first,null);
        }else if ( (position - 1) % 3 == 0){
            convertView = View.inflate(context,R.layout.item_city_second,null);
        }else if ( (position - 2) % 3 == 0){
            convertView = View.inflate(context,R.layout.item_city_third,null);
        }

        MarqueeTextView cityName = (MarqueeTextView) convertView.findViewById(R.id.tv_city);
        cityName.setText(bean.city);
        cityName.disableSystemFocus();

        // The listener is called without a null check, so it must be set before cells can be
        // clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                listener.onCityClick(position);
            }
        });

        return convertView;
    }

    /**
     * Receives the index into getCities() of the tapped cell.
     */
    public interface OnCityClickListener{
         void onCityClick(int position);
    }
}
