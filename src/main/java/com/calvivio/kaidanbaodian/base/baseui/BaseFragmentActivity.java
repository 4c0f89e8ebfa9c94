/*
 * Base for FragmentActivity screens. It has the same startup and teardown as BaseActivity but no
 * refresh or paging support. onCreate requests a translucent window before content exists, builds
 * model and helper, inflates getLayoutId(), sizes an optional status-bar spacer, then calls
 * initView, initData and loadData in that order. onDestroy requires model to be a RequestGroup and
 * cancels its requests. Pause and resume report to Umeng analytics and stop or restart native
 * library downloads.
 */
package com.calvivio.kaidanbaodian.base.baseui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.SoUtils;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.statusbar.StatusBarDispatcher;
import com.calvivio.kaidanbaodian.utils.sunUi.UiScale;

/**
 * 说    明：所有FragmentActivity继承基类
 */
public abstract class BaseFragmentActivity<T, H> extends FragmentActivity {

    public abstract int getLayoutId();

    protected abstract T createModel();

    protected abstract H createHelper();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void loadData();

    public T model;
    public H helper;

    public BaseFragmentActivity() {
    }

    /**
     * 设置透明状态栏，必须在setContentView之前调用
     */
    protected void setTranslucentStatus(boolean on) {
        if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentStatus(true);//设置透明状态栏，必须在setContentView之前调用
        // Creating model and helper before super.onCreate means they are ready for the hooks
        // called at the end of onCreate.
        model = createModel();
        helper = createHelper();
        StatusBarDispatcher.apply(this, true);
        super.onCreate(savedInstanceState);
        UiScale.scale(this);
        setContentView(getLayoutId());
        PushAgent.getInstance(this).onAppStart();

        // An optional header_status_bar_fix view is resized to the status bar height so content
        // clears the translucent status bar.
        View viewById = findViewById(R.id.header_status_bar_fix);
        if (viewById != null) {
            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusBarHeight();
            viewById.setLayoutParams(layoutParams);
        }

        initView();
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cast throws if model is not a RequestGroup. After cancelling, the cleared fields
        // leave late callbacks with null.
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
        // Stops downloads on every pause. onResume resumes only the first pending URL.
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
