/*
 * Shows a banner carousel as the list header above a paged order list, and fills both from JSON
 * delivered to onData. loadData reads the user's status from UserData. For statuses 0, 1, 3 and 4
 * it shows a no-info view and sends no request; otherwise it asks the OrderListPresenter2 model to
 * fetch orders, but only when currentTab equals lastTab. onData rebuilds the banners unless a
 * load-more is running, parses "records" with Gson and drops deleted orders. It then replaces or
 * appends adapter data, and ends paging when fewer than pageSize records arrive. A scroll listener
 * and the AllOrdersPresenter helper slide the up button in and out by animating its bottom margin,
 * and banner clicks lead to web views opened from the permission callback.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.immortalviewpager.AutoScrollViewPager;
import com.immortalviewpager.PageBinder;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.OrderListPresenter2;
import com.calvivio.kaidanbaodian.presenter2.AllOrdersPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.adapter.ContextPagerAdapter;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentOrderListAdapter;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MemberCenterActivity;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.FirstOpenDialog;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built in the constructor; onData rebuilds it if it is null before parsing records.
     */
    private Gson gson;

    /**
     * Static, so it is shared by every instance; onDestroyView dismisses it if it is showing and
     * clears the reference.
     */
    public static FirstOpenDialog currentDialog;

    public AutoScrollViewPager bannerPager;
    public LinearLayout bannerIndicator;

    public RecyclerView recyclerView;

    /**
     * loadData requests orders only when this static value equals lastTab. With the starting
     * values 0 and -1 they differ, so no request goes out until the two match.
     */
    public static int currentTab = 0;
    public int navigatorIndex = 0;
    public int lastTab = -1;
    /**
     * Set to true at the start of every onData call, whether or not any orders survive filtering.
     */
    public boolean dataLoaded = false;

    public ImageButton upButton;
    /**
     * The sign of bottomMargin is read as visibility: positive (27dp) means the up button is shown
     * and negative (-55dp) means it is hidden. Every animation moves between those two values.
     */
    public ViewGroup.MarginLayoutParams upButtonParams;

    /**
     * Hold the target of the last banner clicked with a URL, so the request-code 200 permission
     * callback can open that page later.
     */
    private String webUrl = "";
    private String webTitle = "";

    /**
     * Static flag loaded from the "deviceInfo" preferences in initView.
     */
    public static boolean isFirstSetPush = false;

    public ContextPagerAdapter bannerAdapter;

    public FragmentOrderListAdapter orderAdapter;

    public LinearLayoutManager layoutManager;
    /**
     * Records per page. A response holding fewer than 6 raw records ends paging, and the same
     * number is passed to the adapter as its preload count.
     */
    public int pageSize = 6;

    /**
     * Banner image height is 26% of screen width, rounded to the nearest pixel: a width of 1080
     * gives 280.8 + 0.5 = 281.3, cast to 281.
     */
    private int bannerHeight = (int) (ScreenUtils.getScreenWidth() * 0.26 + 0.5);

    /**
     * scrollOffset adds up dy between checks; only when its absolute value passes this 20dp
     * threshold does the up button react.
     */
    private int scrollThreshold = ScreenUtils.dpToPx(20);
    private int scrollOffset = 0;

    public HomePageFragment parentFragment;
    public MainActivity mainActivity;

    public OrderListPresenter2.OrderTouchListener touchListener;

    // 无数据提示页及其文字、按钮
    public View noInfoView;
    public TextView noInfoText;
    public TextView actionButton;

    public boolean refreshable = true;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Creates the Gson instance up front; onData still guards against it being null.
     */
    public ListFragment() {
        gson = new Gson();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 300 is handled. When the result says isGetOrder, the model marks the
        // order at "position" as grabbed, using 0 if the extra is missing.
        switch (requestCode) {
            case 300:
                if (data != null && data.getBooleanExtra("isGetOrder", false)) {
                    int position = data.getIntExtra("position", 0);
                    ((OrderListPresenter2) model).markOrderGrabbed(position);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permissions are re-checked through ContextCompat instead of reading grantResults,
        // so a web page opens only when read and write storage are both granted at this moment.
        boolean hasReadPermission = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission
                .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasWritePermission = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            // Opens the URL and title stored by the last banner click that had a non-empty URL.
            case 200:
                if (hasReadPermission && hasWritePermission) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", webUrl);
                    bundle.putString("webTitle", webTitle);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case 400:
                if (hasReadPermission && hasWritePermission) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The invite page URL is chosen by comparing the current host: that exact host
                    // gets invalidateManagerEnter, and any other gets the TS variant.
                    if (HttpRequestUrls.CurrentHost.equals("https://api.example/")) {
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnter);
                    } else {
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnterTS);
                    }
                    bundle.putString("webTitle", "邀请好友");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 处理首页数据：banner 与订单列表
     */
    @Override
    public void onData(JSONObject obj) {
        dataLoaded = true;
        // Banner pages are rebuilt only for a non-empty array and only when this is not a
        // load-more response, so paging does not reset the carousel.
        final JSONArray banners = obj.optJSONArray("main.banner");
        if (banners != null && banners.length() > 0) {
            if (!this.loadingMore) {

                // One indicator dot per banner, spaced 5.5dp, using the chosen and unchosen
                // drawables.
                bannerAdapter.setIndicator(bannerIndicator, R.layout.single_circleimg, banners.length(), R.drawable.vp_choose, R.drawable.vp_unchoose,
                        ScreenUtils.dpToPx(5.5));
                bannerAdapter.setPages(banners.length(), R.layout.vp_item_banner_mainfg, new PageBinder() {
                    @Override
                    public void bind(View view, int i) {
                        // Called once per page index i; the binder captures the banners array, so
                        // each page reads its own entry.
                        final JSONObject bannerInfo = banners.optJSONObject(i);
                        ImageView imageView = (ImageView) view.findViewById(R.id.auto_vp_img);

                        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        // Layout params are set only when the height differs, so a page that
                        // already has the right height is not laid out again.
                        if (bannerHeight != imageParams.height) {
                            imageParams.height = bannerHeight;
                            imageView.setLayoutParams(imageParams);
                        }

                        // The old image is cleared before Glide loads the new one, so a reused
                        // page does not briefly show a previous banner.
                        imageView.setImageResource(R.drawable.shape_empty);
                        Glide.with(getContext()).load(bannerInfo.optString("image")).placeholder(R.drawable.image_load_transparent)
                                .centerCrop()
                                .into(imageView);

                        // The opt getters give defaults when a key is missing: "" for strings and
                        // 0 for ints. An entry without jumpType therefore falls through to the URL
                        // branch.
                        final String bannerUrl = bannerInfo.optString("url");
                        final int jumpType = bannerInfo.optInt("jumpType");
                        final int channelType = bannerInfo.optInt("channeType");
                        final String bannerText = bannerInfo.optString("tittle");

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicks on channel-type 2 banners are ignored. Otherwise jumpType
                                // 2 opens the member center, and jumpType 3 opens the invite page
                                // under request code 400. Any other jumpType with a non-empty URL
                                // first stores the URL and title, then opens the page under
                                // request code 200.
                                if (channelType == 2) {
                                    return;
                                }

                                // 会员中心
                                if (jumpType == 2) {
                                    Intent intent = new Intent(getContext(), MemberCenterActivity.class);
                                    ListFragment.this.startActivity(intent);
                                    // 邀请好友
                                } else if (jumpType == 3) {
                                    WebIntentFactory.createWebIntent(ListFragment.this, "邀请好友", "", 400, "INVITE_WEB_VIEW",
                                            true);
                                } else if (!StringUtils.isEmpty(bannerUrl)) {
                                    webUrl = bannerUrl;
                                    webTitle = bannerText;
                                    WebIntentFactory.createWebIntent(ListFragment.this, bannerText, bannerUrl, 200,
                                            "NORMAL_WEB_VIEW", true);
                                }
                            }
                        });
                    }
                });

                bannerAdapter.notifyDataSetChanged();

                // 指定目标view到正序第一个
                bannerPager.setCurrentItem(1);
                // Auto-scroll starts only after the adapter has been refreshed and positioned.
                bannerPager.startAutoScroll();
            }
        }

        if (gson == null) {
            gson = new Gson();
        }
        // fetchedCount is taken before deleted orders are removed, so page-end detection counts
        // the records the server sent, not the ones shown.
        final ArrayList<OrderBean> orders = gson.fromJson(obj.optJSONArray("records").toString(), new TypeToken<ArrayList<OrderBean>>() {
        }.getType());
        final int fetchedCount = orders.size();

        // i-- after a removal keeps the next element from being skipped. With [deleted, kept],
        // index 0 is removed, i becomes -1, and the loop checks the kept order at index 0.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getIsDelete().equals("1")) {
                // 已删除的订单，从列表中移除
                orders.remove(i);
                i--;
            }
        }

        // Nothing left to show. On the first page the list is cleared and the no-info view
        // explains the status. Only status 2 enables that view, so tapping it calls loadData
        // again. Later pages only settle the load-more state.
        if (orders.size() == 0) {
            if (pageIndex == 1) {
                orderAdapter.setNewData((List) null);
                noInfoView.setVisibility(View.VISIBLE);
                //                      判断认证状态
                if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 0) {
                    noInfoText.setText("未认证");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("去认证");
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 1) {
                    noInfoText.setText("您上传的资料信息正在审核中\n请耐心等待");
                    actionButton.setVisibility(View.INVISIBLE);
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 3) {
                    noInfoText.setText("认证审核失败");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("重新认证");
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 4) {
                    noInfoText.setText("账户已被冻结 请联系客服");
                    actionButton.setVisibility(View.INVISIBLE);
                    noInfoView.setEnabled(false);
                } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 2) {
                    noInfoText.setText("当前选项没有单子~");
                    actionButton.setVisibility(View.INVISIBLE);
                    noInfoView.setEnabled(true);
                }
            }
            loadingMore = false;
            // A page where all 6 records were deleted still has fetchedCount 6, so
            // loadMoreComplete is called and the next page can be requested.
            if (fetchedCount < pageSize) {
                orderAdapter.loadMoreEnd();
            } else {
                orderAdapter.loadMoreComplete();
            }
            return;
        } else {
            ((AllOrdersPresenter) helper).hideEmptyView();
        }

        // pendingOrderCount grows by the count left after deleted records are removed. A full page
        // of 6 with 2 deleted adds 4, while the page-size check below uses the 6 records received.
        if (loadingMore) {
            loadingMore = false;
            ((OrderListPresenter2) model).pendingOrderCount += orders.size();
            orderAdapter.addData(orders);
            // Fewer than pageSize (6) records received ends paging here. Exactly 6 falls through to
            // orderAdapter.loadMoreComplete().
            if (fetchedCount < pageSize) {
                orderAdapter.loadMoreEnd();
                return;
            }
        } else {
            ((OrderListPresenter2) model).pendingOrderCount += orders.size();
            // Not a load-more, so the fetched orders replace whatever the list held.
            orderAdapter.setNewData(orders);
            orderAdapter.notifyDataSetChanged();
            if (fetchedCount < pageSize) {
                orderAdapter.loadMoreEnd();
                return;
            }
        }
        // Reached only when a full page arrived, leaving load-more open for the next page.
        orderAdapter.loadMoreComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_home_order_list;
    }

    @Override
    protected Object createModel() {
        return createOrderPresenter();
    }

    @Override
    protected Object createHelper() {
        return createTopBarAnimator();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {

        // Reads the push flag from the "deviceInfo" preferences before the views are set up.
        isFirstSetPush = SharedPrefsUtils.getBoolean2(MyApplication.instance, "deviceInfo", "isFirstSetPush");

        noInfoView = (View) contentView.findViewById(R.id.no_info);
        noInfoText = (TextView) contentView.findViewById(R.id.tv_noinfo);
        actionButton = (TextView) contentView.findViewById(R.id.tv_home_page_btn);

        // Placeholder text shown until onData or loadData replaces it with a status message.
        noInfoText.setText("信息获取中 ...");

        upButton = (ImageButton) contentView.findViewById(R.id.img_fghomeorder_up);
        upButtonParams = (ViewGroup.MarginLayoutParams) upButton.getLayoutParams();

        // The adapter starts with no data, and the fragment passes itself in; load-more callbacks
        // go to FragmentLoadMoreListener.
        orderAdapter = new FragmentOrderListAdapter(R.layout.itemview_fg_orderfg_item, null, this);
        orderAdapter.setOnLoadMoreListener(new FragmentLoadMoreListener());

        // The alpha-in item animation is skipped on low-memory devices.
        if (!MyApplication.lowMemoryDevice) {
            orderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        }

        // The banner layout is added as the adapter's header, so the carousel scrolls with the
        // list as its first row.
        View topView = View.inflate(MyApplication.instance, R.layout.home_fragment_topv, null);
        bannerPager = (AutoScrollViewPager) topView.findViewById(R.id.vp_top_mainfg);
        bannerAdapter = new ContextPagerAdapter(getContext());
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator = (LinearLayout) topView.findViewById(R.id.ll_top_container);
        orderAdapter.addHeaderView(topView);
        // The preload count matches the page size of 6.
        orderAdapter.setPreLoadNumber(pageSize);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl);
        setupRefresh(refreshLayout);
        refreshLayout.setTag(orderAdapter);
    }

    /**
     * 设置点击与滚动监听
     */
    @Override
    protected void initData() {
        // 点击事件
        this.noInfoView.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);

        this.upButton.setOnClickListener(this);

        // The touch listener comes from the order presenter, so it needs the model created by
        // createModel.
        this.touchListener = ((OrderListPresenter2) this.model).createTouchListener();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Offsets add up across callbacks. With 20dp at 60px, dy values of 30 and then 40
                // reach 70, which passes the threshold; the offset resets, and only the latest
                // dy's sign picks the direction.
                scrollOffset += dy;

                if (Math.abs(scrollOffset) <= scrollThreshold) {
                    return;
                }
                // 重置累积偏移量
                scrollOffset = 0;

                // Scrolling down while the button is hidden slides it in (-55dp to 27dp), and
                // scrolling up while it is shown slides it out. The animating flag is set before
                // starting, so another trigger cannot overlap a running animation.
                if (dy > 0 && upButtonParams.bottomMargin < 0 && !((AllOrdersPresenter) helper).animating) {
                    ((AllOrdersPresenter) helper).animating = true;
                    ((AllOrdersPresenter) helper).animateBottomMargin(-ScreenUtils.dpToPx(55), ScreenUtils.dpToPx(27));
                } else if (dy < 0 && upButtonParams.bottomMargin > 0 && !((AllOrdersPresenter) helper).animating) {
                    ((AllOrdersPresenter) helper).animating = true;
                    ((AllOrdersPresenter) helper).animateBottomMargin(ScreenUtils.dpToPx(27), -ScreenUtils.dpToPx(55));
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The parent HomePageFragment is asked to load its own data first, whatever the user's
        // status.
        if (getParentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) getParentFragment()).loadData();
        }
        //  认证各种状态判断
        if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 0) {
            orderAdapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("未认证");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText("去认证");
            noInfoView.setEnabled(false);
        } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 1) {
            orderAdapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("您上传的资料信息正在审核中\n请耐心等待");
            actionButton.setVisibility(View.INVISIBLE);
            noInfoView.setEnabled(false);
        } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 3) {
            orderAdapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("认证审核失败");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText("重新认证");
            noInfoView.setEnabled(false);
        } else if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 4) {
            orderAdapter.setNewData((List) null);
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("账户已被冻结 请联系客服");
            actionButton.setVisibility(View.INVISIBLE);
            noInfoView.setEnabled(false);
        } else if (currentTab == lastTab) {
            // On the first page the pending count restarts at zero, and a visible up button is
            // hidden after 200ms. The conditions are checked again inside the runnable because an
            // animation may have started during the delay.
            if (pageIndex == 1) {
                //                初始化计数器清零
                ((OrderListPresenter2) model).pendingOrderCount = 0;
                if ((upButtonParams.bottomMargin > 0) && !((AllOrdersPresenter) helper).animating) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((upButtonParams.bottomMargin > 0) && !((AllOrdersPresenter) helper).animating) {
                                ((AllOrdersPresenter) helper).animating = true;
                                ((AllOrdersPresenter) helper).animateBottomMargin(ScreenUtils.dpToPx(27), -ScreenUtils.dpToPx(55));
                            }
                        }
                    }, 200);
                }
            }
            ((OrderListPresenter2) model).loadOrders();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both casts assume a HomePageFragment parent inside MainActivity; any other host throws
        // ClassCastException here.
        parentFragment = (HomePageFragment) getParentFragment();
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fghomeorder_up:
                // After scrolling to the top, a running or finished load-more only hides the
                // button after 200ms. Otherwise paging resets to page 1 and the tab reloads.
                this.recyclerView.scrollToPosition(0);
                if (this.loadingMore || this.loadMoreEnded) {
                    if (upButtonParams.bottomMargin > 0 && !((AllOrdersPresenter) helper).animating) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((upButtonParams.bottomMargin > 0) && !((AllOrdersPresenter) helper).animating) {
                                    ((AllOrdersPresenter) helper).animating = true;
                                    ((AllOrdersPresenter) helper).animateBottomMargin(ScreenUtils.dpToPx(27), -ScreenUtils.dpToPx(55));
                                }
                            }
                        }, 200);
                    }
                } else {
                    this.pageIndex = 1;
                    //                    重新加载当前tab页面
                    this.loadData();
                }
                break;
            case R.id.no_info:
                // Clickable only when status 2 enabled the view in onData, or when no status
                // branch has changed the enabled state yet.
                this.loadData();
                break;
            case R.id.tv_home_page_btn:
                // 1、2、4 状态停止响应点击事件
                if (NumberUtils.parseLeadingInt(UserData.getInstance().status) != 2
                        && NumberUtils.parseLeadingInt(UserData.getInstance().status) != 1
                        && NumberUtils.parseLeadingInt(UserData.getInstance().status) != 4) {
                    startActivity(new Intent(MyApplication.instance, IdentifyNewActivity.class));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.instance != null && MainActivity.instance.viewPager != null) {
                                MainActivity.instance.viewPager.setCurrentItem(3);
                            }
                        }
                    }, 300);
                }
            default:
                break;
        }
    }

    /**
     * Protected factories feed createModel and createHelper, so a subclass can supply other
     * presenter instances. The casts elsewhere still need these exact types or subclasses of them.
     */
    protected OrderListPresenter2 createOrderPresenter() {
        return new OrderListPresenter2(this);
    }

    protected AllOrdersPresenter createTopBarAnimator() {
        return new AllOrdersPresenter(this);
    }

    @Override
    public void onDestroyView() {
        // The static dialog is dismissed if it is showing and then cleared, so it does not outlive
        // this fragment's view.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        super.onDestroyView();
    }
}
