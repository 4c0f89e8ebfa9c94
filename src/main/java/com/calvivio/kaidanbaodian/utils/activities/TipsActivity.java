/*
 * Full-screen guide activity that dims the screen and cuts out a highlight at the rectangle given
 * in the "loc" int array extra (left, top, right, bottom), optionally drawing a hint image named
 * by the "drawBitmapRes" extra. onCreate reads the extras and adds a GuideOverlayView to the root
 * layout. The close button calls dismiss, which opens the app details settings when the static
 * needsSettings flag is set and, if a hint image was given, switches the main screen's pager and
 * later asks MainPresenter to check location permission. The back key only finishes.
 */
package com.calvivio.kaidanbaodian.utils.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.MainPresenter;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.activities.guide.GuideOverlayView;

public class TipsActivity extends Activity {


    /**
     * Four coordinates taken from the intent and changed in place by setupGuideView.
     */
    private int[] circleLocation;


    private int drawBitmapRes;

    /**
     * Static, so it is set by other code before this activity starts; GuideOverlayView also reads
     * it to pick its button image.
     */
    public static boolean needsSettings = false;

    private RelativeLayout rootView;

    private GuideOverlayView guideView;

    private void setupGuideView() {


        guideView = new GuideOverlayView(this);
        // Below KitKat the top and bottom both move down 25 dp, shifting the cutout without
        // changing its height; running this method twice would shift it again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            circleLocation[1] += ScreenUtils.dpToPx(25.0);
            circleLocation[3] += ScreenUtils.dpToPx(25.0);
        }

        guideView.setCircleLocation(circleLocation);

        // 0 is the default from onCreate and means no hint image was passed.
        if (drawBitmapRes != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.instance.getResources(),
                    drawBitmapRes);

            guideView.setDrawBitmap(bitmap);
        }


        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootView.addView(guideView, layoutParams);
    }

    public void dismiss() {
        if (needsSettings) {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", MyApplication.instance.getPackageName(), null);
            intent.setData(uri);
            this.startActivity(intent);
        }

        // The pager and permission steps run only when a hint image was shown and the main
        // activity and its model exist.
        if (drawBitmapRes != 0 && MainActivity.instance != null && MainActivity.instance.model != null) {
            MainActivity.instance.homeFragment.viewPager.setCurrentItem(1);
            Handler handler = new Handler();

            // The check runs on this thread's looper 500 ms later, after this activity has already
            // finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ((MainPresenter) MainActivity.instance.model).checkLocationPermission();
                }
            }, 500);

        }
        finish();
        // Clears the exit animation so the overlay disappears at once.
        overridePendingTransition(0,0);
    }

    protected void setTranslucentStatus(boolean on) {
        if (on && Build.VERSION.SDK_INT >= 19) {
            // Window features must be requested before setContentView, which onCreate calls
            // afterwards.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);

        // Requested again on every API level, not only on 19 and above.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_tips);

        Intent intent = getIntent();
        // Null when the extra is missing; the overlay then draws nothing, but the pre-KitKat shift
        // above would throw.
        circleLocation = intent.getIntArrayExtra("loc");

        drawBitmapRes = intent.getIntExtra("drawBitmapRes", 0);

        rootView = (RelativeLayout) findViewById(R.id.tips_rootview);


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setupGuideView();
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmaps held by the overlay when the activity goes away.
        guideView.recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing here skips both the settings screen and the permission check that dismiss
        // performs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
