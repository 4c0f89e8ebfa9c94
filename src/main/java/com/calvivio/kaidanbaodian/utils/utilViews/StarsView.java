/*
 * Draws a five-star rating. Each star is drawn in the empty colour and then redrawn in the full
 * colour through a clip whose width is the share of that star the mark covers. Star size follows
 * the view height, and the spacing stretches so the last star ends at the right edge.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.kaidanbaodian.utils.ScreenUtils;

/**
 * Five stars in a row, filled up to the mark: 3.5 fills three stars and the left half of the
 * fourth.
 */
public class StarsView extends View {
    private static final int STAR_COUNT = 5;

    private float mark;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(0xFFDDDDDD);
        fullPaint.setColor(0xFFFFB400);
    }

    public void setMark(float mark) {
        this.mark = mark;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ScreenUtils.dpToPx(14.0);
        int gap = ScreenUtils.dpToPx(3.0);
        // Asks for five 14 dp stars plus four 3 dp gaps, 82 dp by 14 dp, unless the parent's spec
        // decides otherwise.
        setMeasuredDimension(resolveSize(STAR_COUNT * size + (STAR_COUNT - 1) * gap, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        // Distance between star left edges: with width 82 and height 14 this is 17, a 14-wide star
        // plus a gap of 3.
        float step = (getWidth() - size) / (STAR_COUNT - 1);
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(i * step, size);
            canvas.drawPath(star, emptyPaint);
            // Share of star i covered, clamped to 0..1. Mark 3.5 gives 1 for stars 0 to 2, 0.5 for
            // star 3 and 0 for star 4; marks below 0 or above 5 show no stars or all of them
            // filled.
            float filled = Math.max(0f, Math.min(1f, mark - i));
            if (filled > 0) {
                // save and restore undo the clip before the next star is drawn.
                canvas.save();
                canvas.clipRect(i * step, 0, i * step + size * filled, size);
                canvas.drawPath(star, fullPaint);
                canvas.restore();
            }
        }
    }

    /**
     * A five-pointed star in the size x size square at left.
     */
    private void buildStar(float left, float size) {
        star.reset();
        float cx = left + size / 2;
        float cy = size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int point = 0; point < 10; point++) {
            // Ten vertices, 36 degrees apart, alternate between the outer radius and 0.4 of it.
            // The first sits at -90 degrees, the top, because y grows downward.
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float radius = point % 2 == 0 ? outer : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (point == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
