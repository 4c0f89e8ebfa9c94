/*
 * Runs the launch screen. It records whether the app version changed, shows a one-off first-launch
 * screen when it did, sizes the splash image and starts date list preparation on each resume.
 * loadData either requests account info when a token exists or marks loginPending. The static
 * jumpToNextPage later reads that flag, the token and the static instance to open the main or
 * login screen, or just closes the splash after a first-launch screen. instance is set in onCreate
 * and cleared in onDestroy, so each delayed step checks it again.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.SplashPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {
    //静态变量
    public static SplashActivity instance;
    public static boolean isReady = false;
    /**
     * Holds the isfromh5 query value of a VIEW intent. It stays empty for other launches and
     * becomes null when the link lacks that parameter.
     */
    public static String fromH5Param = "";

    /**
     * Static so it can be called without a reference to the activity. It acts only through
     * instance and does nothing to the screen while instance is null.
     */
    public static void jumpToNextPage() {
        try {
            if (MyApplication.locationEnabled) {
                DateTimeListUtils.shutdownExecutor();
            }
            // loginPending is true only when loadData found no token. Example: with no first
            // launch, a token set since then opens MainActivity at once, and no token waits 3 s
            // and then opens login.
            if (loginPending) {
                System.gc();
                if (instance != null) {
                    if (instance.firstLaunchShown) {
                        instance.finish();
                    } else if (!UserData.token.equals("")) {
                        instance.startActivity(new Intent(instance, MainActivity.class));
                        instance.finish();
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (instance != null) {
                                    instance.startActivity(new Intent(instance, MyNewLoginActivity.class));
                                    instance.finish();
                                }
                            }
                        }, 3000);
                    }
                }
            } else {
                // When loadData took the token path, both outcomes wait 3 s and then choose
                // MainActivity or login by the token at that moment.
                if (!loginPending) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.gc();
                            if (instance != null) {
                                if (instance.firstLaunchShown) {
                                    instance.finish();
                                } else {
                                    if (!UserData.token.equals("")) {
                                        instance.startActivity(new Intent(instance, MainActivity.class));
                                    } else {
                                        instance.startActivity(new Intent(instance, MyNewLoginActivity.class));
                                    }
                                    instance.finish();
                                }
                            }
                        }
                    }, 3000);
                }
            }

        } catch (Exception ignored) {
            // Any exception is printed and not rethrown.
            ignored.printStackTrace();
        }
    }

    public static boolean isFirst;

    /**
     * Reset to false in onCreate and set to true by loadData when there is no token.
     */
    public static boolean loginPending = false;

    public ImageView splashImage;

    public SplashPresenter newPresenter() {
        return new SplashPresenter(this);
    }

    /**
     * True when onCreate started FirstLaunchActivity. jumpToNextPage then only finishes the splash
     * instead of opening another screen.
     */
    public boolean firstLaunchShown = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public Object createModel() {
        return newPresenter();
    }

    @Override
    public Object createHelper() {
        return newModel();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        if (!UserData.token.equals("")) {
            HashMap<String, Object> paramsBean = new HashMap<>();
            ((SplashPresenter) model).startRequest(paramsBean, "amaldar/getInfo");
        } else {
            //没登录
            loginPending = true;
        }
    }

    public com.calvivio.kaidanbaodian.presenter2.SplashPresenter newModel() {
        return new com.calvivio.kaidanbaodian.presenter2.SplashPresenter(this);
    }


    @Override
    protected void initView() {
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        //设置启动页大小
        ViewGroup.LayoutParams layoutParams = splashImage.getLayoutParams();
        float width = ScreenUtils.getScreenWidth();
        // The height is the width times 1.78, and the top margin is the screen height minus that
        // height rounded to the nearest pixel, so the image's bottom lines up with the screen
        // height. Example: width 1080 and screen height 2160 give 1922.4, rounded to 1922, so the
        // margin is 238. A screen shorter than 1.78 widths gives a negative margin.
        float height = width * 1.78f;
        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ScreenUtils.getScreenHeight() - ((int) (height + 0.5));
        splashImage.setLayoutParams(layoutParams);
        // The image resource is set 200 ms after the layout is sized, not at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                splashImage.setImageResource(R.mipmap.splash_img);
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the stored version code differs from the running build, the new code is saved and
        // isFirstLaunch is set. Otherwise isFirstLaunch is cleared, so the flag is true for one
        // launch per version change.
        int versionCode = SharedPrefsUtils.getInt2(MyApplication.instance, "deviceInfo", "versionCode");
        if (versionCode != AppInfo.versionCode) {
            SharedPrefsUtils.putInt(MyApplication.instance, "deviceInfo", "versionCode", AppInfo.versionCode);
            SharedPrefsUtils.putBoolean(MyApplication.instance, "deviceInfo", "isFirstLaunch", true);
        } else {
            SharedPrefsUtils.putBoolean(MyApplication.instance, "deviceInfo", "isFirstLaunch", false);
        }
        isFirst = SharedPrefsUtils.getBoolean2(MyApplication.instance, "deviceInfo", "isFirst");
        boolean isFirstLaunch = SharedPrefsUtils.getBoolean2(MyApplication.instance, "deviceInfo", "isFirstLaunch");
        if (isFirstLaunch) {//版本发生变化了
            firstLaunchShown = true;
            // Started before super.onCreate. firstLaunchShown tells jumpToNextPage to close the
            // splash rather than route elsewhere.
            startActivity(new Intent(MyApplication.instance, FirstLaunchActivity.class));
        }

        // Static state left from an earlier launch is reset here. instance is assigned before
        // super.onCreate so it is already set during base-class setup.
        loginPending = false;
        DateTimeListUtils.dateListReady = false;
        DateTimeListUtils.urlMapReady = false;
        instance = this;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                fromH5Param = uri.getQueryParameter("isfromh5");
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cleared so that delayed tasks posted by jumpToNextPage find null and do nothing.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first.
        DateTimeListUtils.startInitTask();
        DateTimeListUtils.getDateSortBean(false);
    }
}
