package com.calvivio.kaidanbaodian.utils.picker.range;

import android.content.Context;

import com.calvivio.kaidanbaodian.utils.picker.RangePicker;

/**
 * The range picker's builder under its other name (see RangePicker).
 */
public class RangeOptionsPickerBuilder extends RangePicker.OptionsPickerBuilder {
    public RangeOptionsPickerBuilder(Context context, OnRangeOptionsSelectListener listener) {
        super(context, listener);
    }
}
