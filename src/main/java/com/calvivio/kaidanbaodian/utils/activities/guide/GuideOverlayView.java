/*
 * A half-transparent black layer that punches a clear oval at the given rectangle and draws either
 * two lines of hint text or a doubled hint bitmap below it, plus a half-size button image centred
 * near the bottom of the screen. Drawing is skipped until setCircleLocation supplies a rectangle.
 * The button image is picked from TipsActivity.needsSettings on every draw.
 */
package com.calvivio.kaidanbaodian.utils.activities.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.activities.TipsActivity;

public class GuideOverlayView extends FrameLayout {

    private final Context context;
    private int[] circleLocation;
    private Bitmap targetBitmap;
    private TextPaint textPaint;
    private Bitmap buttonBitmap;

    public GuideOverlayView(Context context) {
        this(context, null);
    }

    public GuideOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initBackground();
    }

    private void initBackground() {
        // Alpha 0x7f is 127 of 255, so about half opacity.
        this.setBackgroundColor(Color.parseColor("#7f000000"));
        // A software layer makes the CLEAR paint in onDraw erase this view's own background
        // pixels, so the cutout shows what lies beneath.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Each bitmap is checked and nulled after recycling, so repeated calls do nothing more.
     */
    public void recycleBitmaps() {
        if (buttonBitmap != null && !buttonBitmap.isRecycled()) {
            buttonBitmap.recycle();
            buttonBitmap = null;
        }
        if (targetBitmap != null && !targetBitmap.isRecycled()) {
            targetBitmap.recycle();
            targetBitmap = null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (circleLocation != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setAntiAlias(true);
            RectF oval = new RectF(circleLocation[0], circleLocation[1], circleLocation[2],
                    circleLocation[3]);
            // A 0 to 360 degree sweep with useCenter fills the whole oval inside the rectangle.
            canvas.drawArc(oval, 0, 360, true, paint);

            if (targetBitmap == null) {
                // Created once and reused on later draws.
                if (textPaint == null) {
                    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(ScreenUtils.dpToPx(20f));
                    textPaint.setStrokeWidth(ScreenUtils.dpToPx(10f));
                }


                // Fixed positions unrelated to the cutout: 50 dp from the left, with baselines at
                // 130 dp and 158 dp.
                canvas.drawText("您可以从这里设置", ScreenUtils.dpToPx(50.0), ScreenUtils.dpToPx(130.0), textPaint);
                canvas.drawText("开单宝典是否实时接收推送", ScreenUtils.dpToPx(50.0), ScreenUtils.dpToPx(158.0), textPaint);
            } else {

                Paint paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);


                Matrix matrix = new Matrix();

                // Doubles both sides, so a 200x100 bitmap becomes 400x200.
                matrix.postScale(2f, 2f);//长和宽放大缩小的比例

                int width = targetBitmap.getWidth();
                int height = targetBitmap.getHeight();

                Bitmap aimBit = Bitmap.createBitmap(targetBitmap, 0, 0, width, height, matrix,
                        true);
                // Centred on the screen width with its top 12 dp below the oval: screen 1080 and
                // image 400 give x = 540 - 200 = 340.
                canvas.drawBitmap(aimBit, ScreenUtils.getScreenWidth() / 2 - aimBit.getWidth() / 2,
                        circleLocation[3] + ScreenUtils.dpToPx(12.0), paintMask);
            }





            Paint paintBtn = new Paint(Paint.ANTI_ALIAS_FLAG);

            // The image is decoded again on every draw, so a change to the static flag shows on
            // the next redraw.
            if(TipsActivity.needsSettings){

                buttonBitmap = BitmapFactory.decodeResource(MyApplication.instance.getResources(),
                        R.drawable.go_next);
            }else{
                buttonBitmap = BitmapFactory.decodeResource(MyApplication.instance.getResources(),
                        R.drawable.i_know);
            }


            Matrix btnMatrix = new Matrix();
            // Halves both sides of the button image.
            btnMatrix.postScale(0.5f, 0.5f);//长和宽放大缩小的比例
            int btnWidth = buttonBitmap.getWidth();
            int btnHeight = buttonBitmap.getHeight();
            Bitmap btnBit = Bitmap.createBitmap(buttonBitmap, 0, 0, btnWidth, btnHeight,
                    btnMatrix, true);

            // The top of the button sits 80 dp above the screen bottom: screen 1920 at density 3
            // gives 1920 - 240 = 1680. It uses screen height, not this view's height.
            int y = ScreenUtils.dpToPx(80.0);
            canvas.drawBitmap(btnBit, ScreenUtils.getScreenWidth() / 2 - btnBit.getWidth() / 2,
                    ScreenUtils.getScreenHeight() - y, paintBtn);
        }
    }

    public void setCircleLocation(int[] circleLocation) {
        this.circleLocation = circleLocation;
        // Requests a redraw so the new cutout shows.
        invalidate();
    }


    public void setDrawBitmap(Bitmap bitmap) {
        // Does not invalidate, so it must be called before the first draw or followed by a redraw.
        this.targetBitmap = bitmap;
    }
}
