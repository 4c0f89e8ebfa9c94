/*
 * Base for full-screen screens built on plain Activity. It follows the same lifecycle as the other
 * activity bases, but with no status-bar dispatch, no header resizing and no paging. onCreate
 * requests no title and a translucent status bar, creates model and helper, inflates
 * getLayoutId(), then runs initView, initData and loadData in that order. onDestroy requires model
 * to be a RequestGroup and cancels its requests. onPause and onResume report to Umeng analytics
 * and stop or resume native library downloads.
 */
package com.calvivio.kaidanbaodian.base.baseui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.utils.SoUtils;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.sunUi.UiScale;

/**
 * 说    明：所有需要全屏的Activity继承基类
 */
public abstract class BaseActivityFullScreen<T, H> extends Activity {

    public abstract int getLayoutId();

    protected abstract T createModel();

    protected abstract H createHelper();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void loadData();

    public T model;
    public H helper;

    public BaseActivityFullScreen() {

    }

    /**
     * 设置透明状态栏，必须在setContentView之前调用
     */
    protected void setTranslucentStatus(boolean on) {
        // The window feature has to be requested before setContentView, otherwise Android throws,
        // so onCreate calls this first.
        if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTranslucentStatus(true);//设置透明状态栏，必须在setContentView之前调用
        // model and helper exist before the subclass hooks run, because they are built ahead of
        // super.onCreate.
        model = createModel();
        helper = createHelper();
        super.onCreate(savedInstanceState);
        UiScale.scale(this);
        setContentView(getLayoutId());
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cast throws if model is not a RequestGroup. Cancelling before clearing the fields
        // keeps pending results away from the finished screen.
        if (model != null) {
            RequestGroup requestGroup = (RequestGroup) model;
            requestGroup.cancelAll();
        }
        model = null;
        helper = null;
    }

    /**
     * umeng
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        SoUtils.stopAllSoDownload();
        super.onPause();
    }

    /**
     * umeng
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        /*如果有Download 恢复Download*/
        if (HttpRequestUrls.CurrentSoDownloadTotalUrls != null && HttpRequestUrls.CurrentSoDownloadTotalUrls.size() > 0) {
            SoUtils.checkOrDownloadSo(HttpRequestUrls.CurrentSoDownloadTotalUrls.get(0));
        }

        super.onResume();
    }
}
