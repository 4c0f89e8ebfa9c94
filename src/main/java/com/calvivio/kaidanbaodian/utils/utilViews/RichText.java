/*
 * A TextView that shows one image beside its text, taken from the RichText XML attributes. The
 * constructor reads the image size, the drawable and the side, then applyDrawable rescales the
 * bitmap and sets it as the compound drawable on the chosen side.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calvivio.kaidanbaodian.R;

public class RichText extends AppCompatTextView {
    private int imageWidth;
    private int imageHeight;
    private Drawable drawable;
    private int drawPosition;

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichText);
        // The numeric indexes are positions in the R.styleable.RichText array and have to follow
        // its attribute order; the side defaults to 1, which is left.
        imageWidth = typedArray.getDimensionPixelSize(3, 0);
        imageHeight = typedArray.getDimensionPixelSize(0, 0);
        drawable = typedArray.getDrawable(2);
        drawPosition = typedArray.getInt(1, 1);
        typedArray.recycle();
        applyDrawable();


    }

    /**
     * 缩放图片
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height scale separately, so the aspect ratio is not kept; for example, a
        // 200x100 bitmap asked for at 50x50 scales by 0.25 and 0.5.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return createBitmap;
    }

    public void applyDrawable() {
        if (drawable != null) {
            // The drawable must be a BitmapDrawable; any other type makes this cast throw
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapDrawable reDrawable = null;
            // Scaling happens only when both sizes are set; if either one is 0, the bitmap is
            // copied at its own size.
            if (imageWidth != 0 && imageHeight != 0) {
                reDrawable = new BitmapDrawable(getResources(), scaleBitmap(bitmap, imageWidth, imageHeight));
            } else {
                reDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
            }
            // 1 左, 2 上, 3 右, 4 下
            switch (drawPosition) {
                case 1:
                    // setCompoundDrawablesWithIntrinsicBounds replaces all four sides, so only the
                    // chosen side keeps an image.
                    setCompoundDrawablesWithIntrinsicBounds(reDrawable, null, null, null);
                    break;
                case 2:
                    setCompoundDrawablesWithIntrinsicBounds(null, reDrawable, null, null);
                    break;
                case 3:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, reDrawable, null);
                    break;
                case 4:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, reDrawable);
                    break;
                // A side outside 1 to 4 leaves the existing compound drawables unchanged.
                default:
                    break;
            }
        }
    }

}
