/*
 * Image view that crops its picture with a mask bitmap from the subclass. onDraw draws the image
 * into an offscreen layer and then draws the cached mask over it with DST_IN, which keeps the
 * image only where the mask has alpha. onSizeChanged drops the cache so that the next draw asks
 * createCircleBitmap for a mask at the new size.
 */
package com.calvivio.kaidanbaodian.utils.sunUi.circularImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用遮罩裁剪图片的 ImageView：子类在 createCircleBitmap 中画出与控件同大小的遮罩，
 * 只有遮罩不透明的部分显示图片
 */
public abstract class RoundImageBase extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public RoundImageBase(Context context) {
        super(context);
        init();
    }

    public RoundImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public abstract Bitmap createCircleBitmap();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable or a zero size, the view draws normally and never asks the subclass for
        // a mask.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The layer isolates the image, so DST_IN cuts only the image and not what the canvas
        // already holds behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        if (mask == null) {
            mask = createCircleBitmap();
        }
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
