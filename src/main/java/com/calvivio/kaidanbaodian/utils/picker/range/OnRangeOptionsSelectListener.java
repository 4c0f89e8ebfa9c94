package com.calvivio.kaidanbaodian.utils.picker.range;

import com.calvivio.kaidanbaodian.utils.picker.RangePicker;

/**
 * The range picker's listener under its other name (see RangePicker).
 */
public interface OnRangeOptionsSelectListener extends RangePicker.OnOptionsSelectListener {
}
