/*
 * Subclasses LoopPagerAdapter and only forwards the given Context to its constructor.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.content.Context;

public class ContextPagerAdapter extends com.immortalviewpager.LoopPagerAdapter {
    public ContextPagerAdapter(Context context) {
        super(context);
    }
}
