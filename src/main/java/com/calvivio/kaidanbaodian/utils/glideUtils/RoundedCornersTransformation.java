/*
 * Glide bitmap transformation that redraws an image with rounded corners. The source is painted
 * through a BitmapShader into an ARGB_8888 bitmap of the same size, which comes from Glide's pool
 * when one is available and is created otherwise. The radius is given in dp and turned into pixels
 * once. outWidth and outHeight are not used, so the output keeps the source's size.
 */
package com.calvivio.kaidanbaodian.utils.glideUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * The radius given to this instance, in pixels.
     */
    private float cornerRadius = 0f;

    public RoundedCornersTransformation(Context context, int cornerRadius) {
        super(context);
        // Density comes from the system resources, not from the context: a radius of 10 at density
        // 3.0 gives 30 px.
        this.cornerRadius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        } else {
            // ARGB_8888 keeps an alpha channel, so the area outside the rounded rectangle can stay
            // transparent.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The rectangle is exactly the source's size, so the shader maps each pixel one to one
            // and CLAMP never has to extend the edges.
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            return result;
        }
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // The id holds the rounded pixel radius, so radii of 29.6 px and 30.4 px both end in 30
        // and get the same id.
        return getClass().getName() + Math.round(cornerRadius);
    }
}
