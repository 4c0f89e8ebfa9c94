/*
 * Renders a list of strings as city rows for ChooseCityActivity, where single-character entries
 * become letter headers with a divider and longer entries become city names. Names found in the
 * activity's selectedCities are drawn in the theme colour, and the first and last rows get their
 * own background drawables.
 */
package com.calvivio.kaidanbaodian.utils.cityUtils.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;

import java.util.List;

public class ChooseCityAdapter extends BaseAdapter {
    private ChooseCityActivity activity;//对此适配器所关联的activity的引用
    private List<String> items;//适配器中的数据源

    /**
     * The list is kept by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    public ChooseCityAdapter(ChooseCityActivity activity, List items) {
        super();
        this.activity = activity;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null here and 0 as every id, so click handlers must read the caller's list by
     * position.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * The ViewHolder pattern. Keep references to children views to avoid unnecessary
     * findViewById() calls.
     */
    private class ViewHolder {
        TextView cityName;
        TextView charHeader;
        View divider;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items != null) {
            ViewHolder holder;
            // Inflates and caches the child views once per new row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.city_item, null);
                TextView textName = (TextView) convertView
                        .findViewById(R.id.cityName);
                holder.charHeader = (TextView) convertView.findViewById(R.id.tv_char);
                holder.cityName = textName;
                holder.divider = convertView.findViewById(R.id.view_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For example 'B' shows the header and divider, while '北京' hides them and shows the
            // name. Both branches set every visibility because a recycled row may carry the other
            // state.
            if (items.get(position).length() == 1) {
                holder.charHeader.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.cityName.setVisibility(View.GONE);
                holder.charHeader.setText(items.get(position));
            } else {
                holder.charHeader.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.cityName.setVisibility(View.VISIBLE);
                holder.cityName.setText(items.get(position));
            }
            // Only the name view's colour changes; on header rows that view is hidden anyway.
            if (activity.selectedCities.contains(items.get(position))) {
                holder.cityName.setTextColor(activity.getResources().getColor(R.color.theme_color));
            } else {
                holder.cityName.setTextColor(activity.getResources().getColor(R.color.color_333333));
            }
            // Position 0 is tested first, so a one-item list gets the top shape only. Middle rows
            // are reset to white because recycled views keep their earlier backgrounds.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.shape_ffffff_null_top10);
            } else if (position == items.size() - 1) {
                convertView.setBackgroundResource(R.drawable.shape_ffffff_null_bottom10);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }


}
