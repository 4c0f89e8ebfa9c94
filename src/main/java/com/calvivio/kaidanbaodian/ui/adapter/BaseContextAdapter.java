package com.calvivio.kaidanbaodian.ui.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * Base of the ListView/GridView adapters that inflate their rows in the activity showing them.
 * context and activity are that same activity.
 */
public abstract class BaseContextAdapter extends BaseAdapter {
    protected Activity context;
    protected Activity activity;

    public BaseContextAdapter(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
