/*
 * Builds a bottom-sheet range dialog entirely in code: the builder collects colours, sizes, labels
 * and the listener, build() creates the dialog at once, setPicker() fills the four wheels, and
 * show() displays it. The wheels' values are item indexes because their minimum is set to 0, so
 * submit passes indexes into the lists last given to setPicker. The same instance can be shown
 * again; wheels keep their positions until setPicker runs again.
 */
package com.calvivio.kaidanbaodian.utils.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Range picker in the style of Android-PickerView's OptionsPickerView: a bottom dialog with a title
 * bar (cancel, title, submit) and four independent wheels, "from [number][unit] ~ to [number][unit]".
 * Each wheel is followed by its label (setLabels). Submit hands the listener the four chosen indexes
 * and closes the dialog; cancel only closes it.
 */
public class RangePicker {

    /**
     * Indexes refer to positions in the four lists given to setPicker, in the order left value,
     * left unit, right value, right unit; v is the submit button.
     */
    public interface OnOptionsSelectListener {
        void onRangeSelect(int leftIndex, int leftUnitIndex, int rightIndex, int rightUnitIndex, View v);
    }

    private final Dialog dialog;
    /**
     * Wheel order is left value, left unit, right value, right unit, matching setPicker's
     * arguments and the listener's parameters.
     */
    private final NumberPicker[] wheels = new NumberPicker[4];

    private RangePicker(final OptionsPickerBuilder builder) {
        Context context = builder.context;
        // 12 dp converted to pixels and rounded: at density 3 this gives 36.5, truncated to 36.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(builder.titleBgColor);
        // Button and title sizes go through TextView.setTextSize, so they are in sp.
        TextView cancel = text(context, "取消", builder.cancelColor, builder.buttonTextSize);
        cancel.setPadding(padding, padding, padding, padding);
        TextView title = text(context, builder.titleText, builder.titleColor, builder.titleSize);
        title.setGravity(Gravity.CENTER);
        final TextView submit = text(context, "确定", builder.submitColor, builder.buttonTextSize);
        submit.setPadding(padding, padding, padding, padding);
        titleBar.addView(cancel);
        // The title takes all width left between the two buttons and centres its text there.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submit);

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setGravity(builder.gravity);
        wheelRow.setBackgroundColor(builder.backgroundColor);
        wheelRow.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            // Blocks focus on the wheel's inner text field so the wheels are used by scrolling and
            // no input field takes focus.
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker has setTextSize only from API 29; on older systems the wheel text keeps
            // its default size.
            if (Build.VERSION.SDK_INT >= 29) {
                // Converts sp to pixels: 18 sp at a scaled density of 3 gives 54 px.
                wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize, context.getResources().getDisplayMetrics()));
            }
            // Each wheel gets an equal share of the row width; its label after it only takes the
            // width of its text.
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // Label i is placed right after wheel i, so setLabels("", "~", "", "") puts "~"
            // between the left unit and the right value.
            wheelRow.addView(text(context, builder.labels[i], Color.DKGRAY, builder.contentTextSize));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The divider is exactly 1 px tall at any density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        // Window features must be requested before the content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Pinned to the bottom at full width, so the dialog reads as a sheet over the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener.
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValue gives the index of the shown item because each wheel's minimum is 0.
                builder.listener.onRangeSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), wheels[3].getValue(), submit);
                dialog.dismiss();
            }
        });
    }

    /**
     * Helper for plain labels; size is in sp.
     */
    private static TextView text(Context context, String value, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        return view;
    }

    /**
     * Sets the four wheels' items and turns them back to the first item. An empty list shows one
     * empty row.
     */
    public void setPicker(List<String> leftOptions, List<String> leftUnits, List<String> rightOptions, List<String> rightUnits) {
        // Order matches the wheels array and the listener's parameters.
        List<?>[] lists = {leftOptions, leftUnits, rightOptions, rightUnits};
        for (int i = 0; i < wheels.length; i++) {
            // A null or empty list becomes one empty row, so the wheel still has a valid range of
            // 0..0 and reports index 0.
            String[] values = new String[lists[i] == null || lists[i].isEmpty() ? 1 : lists[i].size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = lists[i] == null || lists[i].isEmpty() ? "" : String.valueOf(lists[i].get(j));
            }
            // Clears the old labels first so the range can change freely; the new labels are set
            // only after min and max match their count.
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(values.length - 1);
            wheels[i].setDisplayedValues(values);
            // Without wrapping, scrolling stops at the first and last item.
            wheels[i].setWrapSelectorWheel(false);
            // Every call resets all four wheels to the first item, discarding earlier choices.
            wheels[i].setValue(0);
        }
    }

    /**
     * Shows the dialog built in the constructor; setPicker should have been called first so the
     * wheels have items.
     */
    public void show() {
        dialog.show();
    }

    public static class OptionsPickerBuilder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        /**
         * Defaults: empty title, blue buttons, light grey title bar, white wheels, centred row.
         */
        private String titleText = "";
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleColor = Color.BLACK;
        private int titleBgColor = 0xFFF5F5F5;
        private int backgroundColor = Color.WHITE;
        private int dividerColor = 0xFFD5D5D5;
        /**
         * Sizes here are in sp.
         */
        private int buttonTextSize = 17;
        private int titleSize = 18;
        private int contentTextSize = 18;
        private int gravity = Gravity.CENTER;
        /**
         * Labels start empty; setLabels replaces all four.
         */
        private final String[] labels = {"", "", "", ""};

        public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Alias of setTitleText.
         */
        public OptionsPickerBuilder setTitle(String title) {
            return setTitleText(title);
        }

        public OptionsPickerBuilder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public OptionsPickerBuilder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public OptionsPickerBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public OptionsPickerBuilder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        /** Background of the wheels. */
        public OptionsPickerBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Colour of the line between the title bar and the wheels. */
        public OptionsPickerBuilder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Text size (sp) of the cancel and submit buttons. */
        public OptionsPickerBuilder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        /**
         * Alias of setButtonTextSize, as is setSubmitSize below.
         */
        public OptionsPickerBuilder setSubCalSize(int buttonTextSize) {
            return setButtonTextSize(buttonTextSize);
        }

        public OptionsPickerBuilder setSubmitSize(int buttonTextSize) {
            return setButtonTextSize(buttonTextSize);
        }

        public OptionsPickerBuilder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** Gravity of the wheel row. */
        public OptionsPickerBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The platform wheel always shows three rows, so the count changes nothing. */
        public OptionsPickerBuilder setVisibleItemCount(int count) {
            return this;
        }

        /** Text after each wheel, e.g. ("", "~", "", ""). */
        public OptionsPickerBuilder setLabels(String label1, String label2, String label3, String label4) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            labels[3] = label4;
            return this;
        }

        /**
         * Each call creates a new dialog and wheels from the builder's current settings.
         */
        public RangePicker build() {
            return new RangePicker(this);
        }
    }
}
