/*
 * Supplies RoundImageBase, through the createCircleBitmap override, with a mask bitmap: a
 * transparent ARGB_8888 bitmap the size of the view, with an anti-aliased black oval that touches
 * all four edges.
 */
package com.calvivio.kaidanbaodian.utils.sunUi.circularImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.calvivio.kaidanbaodian.utils.sunUi.UiScale;

/**
 * 圆形图片：用椭圆遮罩裁剪图片
 */
public class CircularImage extends RoundImageBase {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createCircleBitmap() {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // getWidth() and getHeight() must both be positive, so this only works after layout;
        // Bitmap.createBitmap throws IllegalArgumentException for a zero size.
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), config);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        RectF rectF;
        // The view size is already in pixels, so the oval box always matches the bitmap,
        // whatever UiScale.scale is.
        if (UiScale.scale != 0f) {
            rectF = new RectF(0f, 0f, getWidth(), getHeight());
        } else {
            rectF = new RectF(0f, 0f, getWidth(), getHeight());
        }
        // Only the oval is opaque and the corners stay fully transparent; for example, a 100x60
        // view gets an ellipse 100 wide and 60 tall.
        canvas.drawOval(rectF, paint);
        return output;
    }

}
