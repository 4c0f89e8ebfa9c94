/*
 * Modal prompt that guides the user to permission and auto-start settings, with two buttons that
 * report their own view ids. onCreate inflates the layout and fills two text views with strings in
 * which a short phrase takes the theme color. It then makes the dialog impossible to cancel by
 * back key or outside touch and binds the buttons. Since the dialog cannot be cancelled, the
 * listener's onSelect is the only way out, and closing it is left to that listener.
 */
package com.calvivio.kaidanbaodian.utils.utilViews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;

public class FirstOpenDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView contentView2;
    private TextView subContentView;
    private TextView titleView;
    private OnOptionClickListener listener;

    public FirstOpenDialog(Context context, OnOptionClickListener listener) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(context, R.layout.first_open_dialog, null);
        setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        contentView2 = (TextView) contentView.findViewById(R.id.tv_content);
        subContentView = (TextView) contentView.findViewById(R.id.tv_content1);

        // Offsets 17 to 21 cover the four characters after the first line break. Offsets 0 to 3
        // cover the opening three characters of the second text.
        CharSequence newString = buildHighlightedText("想要实时收到最新好单子的推送吗？\n请先选择\n\"权限管理\"或与\"权限\"相关的选项", 17, 21);
        CharSequence s2 = buildHighlightedText("再打开\n\"自启动\"或与\"后台启动\"相关的开关即可", 0, 3);
        contentView2.setText(newString);
        subContentView.setText(s2);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        bindClicks();
    }

    /**
     * startIndex is inclusive and endIndex exclusive, as SpannableString.setSpan takes them;
     * indices past the text length make setSpan throw.
     */
    private CharSequence buildHighlightedText(String text, int startIndex, int endIndex) {
        SpannableString s = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color));
        s.setSpan(fcs, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return s;

    }

    /**
     * Neither button dismisses the dialog. Each passes its id to the listener, or does nothing
     * when the listener is null.
     */
    private void bindClicks() {
        contentView.findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_i_know);
                }
            }
        });

        contentView.findViewById(R.id.tv_go_to_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSelect(R.id.tv_go_to_try);
                }
            }
        });
    }

    public interface OnOptionClickListener {
        void onSelect(int optionId);
    }

}
