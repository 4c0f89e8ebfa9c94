// Stand-in for Android-PickerView's OptionsPickerView (3.x API): a bottom dialog with a title bar
// (cancel, title, submit) and up to three option wheels, linked (setPicker: each wheel's list
// depends on the wheels before it) or independent (setNPicker). Submit hands the listener the
// chosen indexes. The wheels are the platform NumberPicker.
package com.bigkoo.pickerview;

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

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final TextView[] labels = new TextView[3];

    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private boolean linkage;

    private OptionsPickerView(final Builder builder) {
        Context context = builder.context;
        int padding = dp(context, 12);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(builder.titleBgColor);
        // The cancel and submit texts are fixed here, while the library's builder lets them be
        // changed.
        TextView cancel = text(context, "取消", builder.cancelColor, builder.subCalSize);
        cancel.setPadding(padding, padding, padding, padding);
        TextView title = text(context, builder.titleText, builder.titleColor, builder.titleSize);
        title.setGravity(Gravity.CENTER);
        final TextView submit = text(context, "确定", builder.submitColor, builder.subCalSize);
        submit.setPadding(padding, padding, padding, padding);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submit);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setGravity(builder.gravity);
        wheelRow.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker has no setTextSize below API 29, so on older devices contentTextSize
            // does not reach the wheels here, though the library's own wheel views apply it on
            // every level.
            if (Build.VERSION.SDK_INT >= 29) {
                wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize, context.getResources().getDisplayMetrics()));
            }
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (linkage) {
                        refreshLinkedWheels();
                    }
                }
            });
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            labels[i] = text(context, builder.labels[i], Color.DKGRAY, builder.contentTextSize);
            wheelRow.addView(labels[i]);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This is always a Dialog docked at the bottom, without the library's slide-in animation.
        // By default the library adds the picker to the activity's content view and uses a dialog
        // only when asked.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onOptionsSelect(selected(0), selected(1), selected(2), submit);
                dialog.dismiss();
            }
        });
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static TextView text(Context context, String value, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        return view;
    }

    private int selected(int wheel) {
        return wheels[wheel].getVisibility() == View.VISIBLE ? wheels[wheel].getValue() : 0;
    }

    /** Shows the items (or one empty row for a null or empty list) on the wheel, keeping its index when it still fits. */
    private static void fill(NumberPicker wheel, List<?> items) {
        String[] values = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
    }

    private void showWheels(boolean second, boolean third) {
        boolean[] shown = {true, second, third};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            labels[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            wheels[i].setValue(0);
        }
    }

    private void refreshLinkedWheels() {
        int first = wheels[0].getValue();
        if (options2Items != null) {
            fill(wheels[1], first < options2Items.size() ? options2Items.get(first) : null);
        }
        if (options3Items != null) {
            List<List<T>> thirdLists = first < options3Items.size() ? options3Items.get(first) : null;
            int second = wheels[1].getValue();
            fill(wheels[2], thirdLists != null && second < thirdLists.size() ? thirdLists.get(second) : null);
        }
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Linked wheels: the second wheel shows options2Items.get(first index), and so on. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.linkage = true;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(wheels[0], options1Items);
        showWheels(options2Items != null, options3Items != null);
        refreshLinkedWheels();
    }

    /** Independent wheels; a null list hides its wheel. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.linkage = false;
        fill(wheels[0], options1Items);
        fill(wheels[1], options2Items);
        fill(wheels[2], options3Items);
        showWheels(options2Items != null, options3Items != null);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleColor = Color.BLACK;
        private int titleBgColor = 0xFFF5F5F5;
        private int subCalSize = 17;
        private int titleSize = 18;
        private int contentTextSize = 18;
        private int gravity = Gravity.CENTER;
        private final String[] labels = {"", "", ""};

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        /** Text size (sp) of the cancel and submit buttons. */
        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** Gravity of the wheel row. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Text shown after each wheel (e.g. a unit or "~"). */
        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
