/*
 * Shows search results as plain city rows, with items supplied through setItems and zero rows
 * until then.
 */
package com.calvivio.kaidanbaodian.utils.cityUtils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    private ArrayList<String> items;
    private Context context;

    public SearchAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, ignoring convertView, so no recycled state carries
        // over; only row 0 hides its divider line.
        View nchildView = View.inflate(context,R.layout.city_item,null);
        if(position ==0){
            nchildView.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        TextView textView = (TextView) nchildView.findViewById(R.id.cityName);
        textView.setText(items.get(position));
        return nchildView;
    }

}
