/*
 * Base for support-library fragments. It caches the inflated view and drives the same model,
 * paging and analytics setup as the activity bases. onCreate builds model and helper, onCreateView
 * inflates getLayoutId() once and reuses that view on later calls, and onViewCreated resizes the
 * status-bar spacer, then runs initView, initData and, except in ListFragment and
 * HomePageFragment, loadData. Pull-to-refresh and FragmentLoadMoreListener share pageIndex,
 * loadingMore and loadMoreEnded, and both end in loadData. onDestroy casts model to RequestGroup
 * and cancels its requests.
 */
package com.calvivio.kaidanbaodian.base.baseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.HomePageFragment;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import org.json.JSONObject;

/**
 * 说    明：所有Fragment继承基类
 */
public abstract class BaseFragment<T, H> extends Fragment {

    public abstract int getLayoutId();

    protected abstract T createModel();

    protected abstract H createHelper();

    public T model;

    public H helper;

    public BaseFragment() {
        // Required empty public constructor
    }

    /**
     * Kept across onCreateView calls, so the same widgets come back each time the fragment's view
     * is recreated.
     */
    public View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            // Inflated with no parent, so the root's layout_ attributes are not applied. The cast
            // requires the layout root to be a ViewGroup.
            contentView = (ViewGroup) inflater.inflate(getLayoutId(), null);
        } else {
            // A cached view may still sit in its old container. A View can have only one parent,
            // and adding it again without removing it throws.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    /**
     * Blocks pull-to-refresh while true. Only the refresh branch writes it here, and only back to
     * false, so a subclass must clear it after a page loads.
     */
    public boolean loadingMore;
    public boolean loadMoreEnded = false;
    public int pageIndex = 1;
    private SwipeRefreshLayout refreshLayout;

    protected void setupRefresh(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_f5f3f3);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a load-more is ignored. Otherwise it resets pageIndex to 1
                // before calling loadData.
                if (!loadingMore) {
                    pageIndex = 1;
                    loadingMore = false;
                    loadData();
                }
            }
        });
    }

    /**
     * Set this as the adapter's load-more listener. Ending the footer needs setupRefresh to have
     * run and the adapter to be stored as refreshLayout's tag.
     */
    public class FragmentLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The lookup uses contentView, which is the view onCreateView returned unless a subclass
        // overrides it.
        View viewById = contentView.findViewById(R.id.header_status_bar_fix);
        if (viewById != null) {
            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusBarHeight();
            viewById.setLayoutParams(layoutParams);
        }

        // Because the view is cached, initView and initData run again on every view recreation
        // against the same widgets.
        initView();
        initData();
        //ListFragment与HomePageFragment不在此处自动加载数据
        if (!(this instanceof ListFragment) && !(this instanceof HomePageFragment)) {
            loadData();
        }

        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void loadData();

    /**
     * Declared for subclasses; nothing in this class calls it.
     */
    protected abstract void onData(JSONObject data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = createModel();
        helper = createHelper();
    }

    /**
     * Umeng
     */
    @Override
    public void onResume() {
        // Pages are keyed by simple class name, so every instance of one fragment class reports as
        // the same page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        super.onResume();
    }

    /**
     * Umeng
     */
    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (model != null) {
            RequestGroup requestGroup = (RequestGroup) model;
            requestGroup.cancelAll();
        }
        model = null;
        helper = null;
    }
}
