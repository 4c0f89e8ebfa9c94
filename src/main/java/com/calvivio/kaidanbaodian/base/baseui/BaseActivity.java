/*
 * Base for AppCompat screens that fixes the startup order and wires list paging. onCreate builds
 * model and helper from the subclass factories, prepares the window, inflates getLayoutId(), then
 * calls initView, initData and loadData in that order. Pull-to-refresh and
 * ActivityLoadMoreListener share pageIndex, loadingMore and loadMoreEnded, and both end in
 * loadData with pageIndex already updated. The model must be a RequestGroup, because onDestroy
 * casts it and cancels its recorded requests.
 */
package com.calvivio.kaidanbaodian.base.baseui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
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
 * 说    明：Activity基类
 */
public abstract class BaseActivity<T, H> extends AppCompatActivity {

    public abstract int getLayoutId();

    protected abstract T createModel();

    protected abstract H createHelper();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void loadData();

    public T model;
    public H helper;
    /**
     * Set by setupRefresh. ActivityLoadMoreListener reads its tag once loadMoreEnded is true, so
     * setupRefresh must have run before then or that read hits null.
     */
    private SwipeRefreshLayout refreshLayout;

    public BaseActivity() {

    }

    /**
     * 设置透明状态栏，必须在setContentView之前调用
     */
    protected void setTranslucentStatus(boolean on) {
        // requestWindowFeature must come before any content is set or Android throws, so onCreate
        // calls this before setContentView.
        if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * True while a next-page load is in flight, and it blocks pull-to-refresh. Nothing in this
     * class clears it after a load-more, so a subclass has to once the page arrives or every later
     * refresh is ignored.
     */
    public boolean loadingMore;

    /**
     * Page number starting at 1. A refresh resets it to 1 and each load-more adds 1, so two
     * load-more requests after a refresh give 3.
     */
    public int pageIndex = 1;
    /**
     * Once true, load-more stops advancing pages and ends the adapter's loading footer instead.
     */
    public boolean loadMoreEnded = false;
    public Gson gson = new Gson();

    protected void setupRefresh(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_f5f3f3);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh that arrives during a load-more is dropped, so the two do not both
                // change pageIndex.
                if (!loadingMore) {
                    pageIndex = 1;
                    loadingMore = false;
                    loadData();
                }

            }
        });
    }

    /**
     * Hand this to the adapter as its load-more listener. To end loading, the adapter must be
     * stored as refreshLayout's tag; a tag of any other type makes the cast throw.
     */
    public class ActivityLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
        @Override
        public void onLoadMoreRequested() {
            if (!loadMoreEnded) {
                pageIndex++;
                loadingMore = true;
                loadData();
            } else {
                // 已无更多数据,通知刷新控件上保存的适配器结束加载
                Object tag = refreshLayout.getTag();
                if (tag != null) {
                    BaseQuickAdapter adapter = (BaseQuickAdapter) tag;
                    adapter.loadMoreEnd();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTranslucentStatus(true);//设置透明状态栏，必须在setContentView之前调用
        // model and helper are created before super.onCreate, so they already exist when initView,
        // initData and loadData run.
        model = createModel();
        helper = createHelper();
        StatusBarDispatcher.apply(this, true);
        super.onCreate(savedInstanceState);
        UiScale.scale(this);
        setContentView(getLayoutId());
        PushAgent.getInstance(this).onAppStart();

        // A layout may contain a header_status_bar_fix view. It is resized to the status bar
        // height so content starts below the translucent status bar.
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
        // Cancels the model's recorded requests so their results do not reach a destroyed screen;
        // the cast throws if model is not a RequestGroup. Afterwards model and helper are null, so
        // late callbacks that read them get null.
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
        // Native library downloads are stopped on every pause, and onResume starts them again.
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
