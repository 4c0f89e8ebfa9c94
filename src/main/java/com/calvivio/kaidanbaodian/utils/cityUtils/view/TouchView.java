/*
 * Draws a fixed column of index letters and turns finger position into an entry index. Each touch
 * reports start, then an index whenever the entry under the finger changes, then end.
 * selectedPosition holds the last reported index during a touch, and is cleared at the end so
 * every new touch reports its first entry.
 */
package com.calvivio.kaidanbaodian.utils.cityUtils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvivio.kaidanbaodian.utils.ScreenUtils;

/**
 * Vertical index bar of the city list: "#" then the initials cities start with, evenly spaced. A
 * touch reports its start and end, and the index of the entry under the finger each time it
 * changes.
 */
public class TouchView extends View {
    /**
     * 23 entries; the indexes passed to onPositionChanged are positions in this array, with 0 for
     * "#".
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectedPositionListener listener;
    /**
     * -1 means no entry is selected, i.e. no touch is in progress.
     */
    private int selectedPosition = -1;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextSize(ScreenUtils.dpToPx(11.0));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectedPositionListener(OnSelectedPositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each entry gets an equal slot: a 460 px tall view gives 20 px per entry.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits half a text size below the slot's middle, roughly centring each
            // letter; with a 20 px slot and 12 px text, entry 0 is drawn at y = 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + (itemHeight + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchStart();
                }
                // fall through: the pressed entry is reported at once
            case MotionEvent.ACTION_MOVE:
                // Y is mapped proportionally: y = 230 in a 460 px view gives 230 / 460 * 23 =
                // 11.5, truncated to 11, which is "L".
                int position = (int) (event.getY() / getHeight() * LETTERS.length);
                // Clamps to 0..22 because the finger can move above or below the view while the
                // gesture continues.
                position = Math.max(0, Math.min(LETTERS.length - 1, position));
                if (position != selectedPosition) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onPositionChanged(position);
                    }
                }
                // Returning true for DOWN keeps MOVE, UP and CANCEL events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next touch reports its first entry even if it is the one last
                // shown.
                selectedPosition = -1;
                if (listener != null) {
                    listener.onTouchEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSelectedPositionListener {
        void onTouchStart();

        void onTouchEnd();

        void onPositionChanged(int selectedPosition);
    }
}
