/*
 * Shows each string in the public items list as a row. A row is colored theme_color when
 * selectedItems holds an equal string, otherwise color_333333. Callers edit both lists directly,
 * and rows change only when the list view rebinds.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;

import java.util.ArrayList;

/**
 * 多选Adapter
 */

public class MultipleSelectAdapter extends BaseAdapter {

    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> selectedItems = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A fresh row is inflated and its holder stored as the view tag. A recycled convertView
        // skips this, and its holder is read back from the tag below.
        if (convertView == null) {

            convertView = View.inflate(MyApplication.instance, R.layout.layout_multiple_select_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textView = convertView.findViewById(R.id.tv_text_content);

            convertView.setTag(viewHolder);
        }

        if (viewHolder == null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(items.get(i));
        // The match is by string equality, so duplicate entries in items are colored alike.
        if(selectedItems.contains(items.get(i))){
            viewHolder.textView.setTextColor(MyApplication.instance.getResources().getColor(R.color.theme_color ));
        }else{
            viewHolder.textView.setTextColor( MyApplication.instance.getResources().getColor(R.color.color_333333));
        }


        return convertView;
    }

    private class ViewHolder {

        public TextView textView;
    }
}
