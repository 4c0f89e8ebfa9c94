/*
 * Searches orders by keyword and shows the results in a paged list, switching between a
 * search-history panel, the result list and an empty-state view. The base activity supplies the
 * paging state (pageIndex, loadingMore, loadMoreEnded) and two collaborators. model is a
 * SearchOrderPresenter that issues the network requests. helper is a presenter2
 * SearchOrderPresenter that shows loading, updates search history and shows the clear-history
 * dialog. A search or reload sends a request with a page size of six, and onOrdersLoaded takes the
 * response, drops deleted orders and then replaces or appends the list. Focusing the search field
 * brings back the history panel, and cancel either returns to earlier results or closes the
 * screen.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.SearchOrderPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.FollowListBean;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.ui.adapter.OrderListAdapter;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 搜索订单
 */
public class SearchOrderActivity extends BaseActivity implements View.OnClickListener {
    public EditText searchEdit;
    public FlexboxLayout tagsLayout;
    public TextView noMoreTagText;
    public View noInfoView;
    public TextView noInfoText;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public OrderListAdapter orderAdapter;
    /**
     * Order to contact once permission request 100 reports CALL_PHONE as granted; it is cleared
     * after dialling and stays set if the permission is missing.
     */
    public OrderBean selectedOrder;
    public RelativeLayout searchContentLayout;
    public SwipeRefreshLayout refreshLayout;
    public InputMethodManager inputManager;
    /**
     * Search history strings, restored in onCreate from a JSON string array kept in shared
     * preferences; the list stays empty when nothing is stored.
     */
    public ArrayList<String> searchHistory = new ArrayList<>();
    /**
     * Current keyword; an empty string means no search, and it makes loadData return without
     * sending a request.
     */
    public String searchKey = "";

    protected SearchOrderPresenter createSearchPresenter() {
        return new SearchOrderPresenter(this);
    }

    /**
     * 订单搜索模式
     */
    public void searchOrders(String key) {
        // An empty key does nothing. The request itself sends the searchKey field, so the key
        // argument only decides whether a search starts.
        if (key.equals("")){
            return;
        }
        // loadMoreEnded works as a busy flag here: it is set before the request, so a second
        // search while it is set is ignored, and this method never clears it.
        if (!loadMoreEnded) {
            searchContentLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            // Making the field unfocusable drops its focus, which is why the field's click handler
            // has to make it focusable again before editing.
            searchEdit.setFocusable(false);
            loadMoreEnded = true;
            // A new search restarts at page one.
            pageIndex = 1;
            ((com.calvivio.kaidanbaodian.presenter2.SearchOrderPresenter) helper).showLoading();
            HashMap<String, Object> map = new HashMap<>();
            // Page size and page number are sent as strings, with six orders per page.
            map.put("pageSize", "6");
            map.put("pageNumber", pageIndex + "");
            if (!searchKey.equals("")){
                map.put("searchKey", searchKey);
            }

            ((SearchOrderPresenter) model).startRequest(map, "amaldar/getOrdersByOwnerByNews");
        }
    }

    public void onOrdersLoaded(JSONObject info) {
        // Parses the response's records array into order beans.
        ArrayList<OrderBean> orderList = gson.fromJson(info.optJSONArray("records").toString(), new TypeToken<ArrayList<OrderBean>>() {
        }.getType());

        // Drops orders whose isDelete is "1"; the i-- after each removal rechecks the slot that
        // the next element shifted into. For [deleted, deleted, kept], i=0 removes the first and
        // steps back to -1, then i=0 removes the second, leaving [kept].
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getIsDelete().equals("1")) {
                orderList.remove(i);
                i--;
            }
        }

        // The emptiness test runs after filtering, so a page whose orders were all deleted is
        // handled like an empty page.
        if (orderList.size() == 0) {
            // Only a fresh first-page search shows the empty-state text; an empty later page just
            // ends load-more.
            if (!loadingMore && pageIndex == 1) {
                orderAdapter.setNewData((List) null);
                refreshLayout.setVisibility(View.GONE);
                searchContentLayout.setVisibility(View.GONE);
                noInfoView.setEnabled(true);
                noInfoView.setVisibility(View.VISIBLE);
                noInfoText.setText("没有搜索到相关单子~");
            }
            loadingMore = false;
            orderAdapter.loadMoreEnd();
        } else {
            // Results can arrive while the history panel is showing, so the list is brought back
            // into view and the panel is hidden.
            if (refreshLayout.getVisibility() == View.GONE){
                refreshLayout.setVisibility(View.VISIBLE);
                searchContentLayout.setVisibility(View.GONE);
            }
            // A load-more response appends its orders; any other response replaces the list and
            // turns off load-more when the page does not fill it.
            if (loadingMore) {
                loadingMore = false;
                orderAdapter.addData(orderList);
            } else {
                orderAdapter.setNewData(orderList);
                orderAdapter.disableLoadMoreIfNotFullPage();
            }
            orderAdapter.loadMoreComplete();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_order;
    }

    @Override
    protected Object createModel() {
        return createSearchPresenter();
    }

    @Override
    protected Object createHelper() {
        return createOrderController();
    }

    @Override
    public void loadData() {
        ((com.calvivio.kaidanbaodian.presenter2.SearchOrderPresenter) helper).addSearchHistory("");

        // This check comes after the helper's history update, so the history update happens even
        // when the busy flag or an empty key stops the request. Unlike searchOrders, this method
        // keeps the current pageIndex and leaves the panels as they are.
        if (loadMoreEnded) {
            return;
        }

        if (searchKey.equals("")){
            return;
        }

        // Marks a request as in flight, the same guard that searchOrders uses.
        loadMoreEnded = true;
        ((com.calvivio.kaidanbaodian.presenter2.SearchOrderPresenter) helper).showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", "6");
        map.put("pageNumber", pageIndex + "");
        if (!searchKey.equals("")){
            map.put("searchKey", searchKey);
        }
        ((SearchOrderPresenter) model).startRequest(map, "amaldar/getOrdersByOwnerByNews");
    }

    // 获取帮助类
    protected com.calvivio.kaidanbaodian.presenter2.SearchOrderPresenter createOrderController() {
        return new com.calvivio.kaidanbaodian.presenter2.SearchOrderPresenter(this);
    }

    @Override
    protected void initView() {
        // Keyboard service, used to show the keyboard when the field is tapped and to hide it on
        // cancel or before clearing history.
        inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        noInfoView = findViewById(R.id.no_info);
        // initData later registers the activity itself on this view, which replaces this listener;
        // both routes end in loadData.
        noInfoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);
        searchContentLayout = (RelativeLayout) findViewById(R.id.rl_search_content);
        searchEdit = (EditText) findViewById(R.id.et_input_search);
        // Turns the keyboard's action key into a search key, which the editor-action listener set
        // in initData reacts to.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tagsLayout = (FlexboxLayout) findViewById(R.id.flex_ll);
        noMoreTagText = (TextView) findViewById(R.id.tv_no_more_search_tag);
        orderAdapter = new OrderListAdapter(R.layout.itemview_fg_my_orderfg_item, null, this);
        // Load-more is bound to the result RecyclerView before that view is stored in the
        // recyclerView field below.
        orderAdapter.setOnLoadMoreListener(new ActivityLoadMoreListener(), (RecyclerView) findViewById(R.id.id_recyclerview));

        orderAdapter.openLoadAnimation(1);

        // Adds a coloured strip, 11 dp high, as a header above the first result.
        View view_down = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenUtils.dpToPx(11.0);
        view_down.setBackgroundColor(getResources().getColor(R.color.color_f5f3f3));
        view_down.setLayoutParams(layoutParams);
        orderAdapter.addHeaderView(view_down);

        recyclerView = (RecyclerView)findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        setupRefresh(refreshLayout);
        refreshLayout.setTag(orderAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // History is read before super.onCreate so it is ready for whatever the base creation
        // steps run; an empty stored string keeps the empty list.
        String storedData = SharedPrefsUtils.getString2(MyApplication.instance, "order_list_filter_save", "search_list");
        if (!storedData.equals("")) {
            searchHistory = gson.fromJson(storedData, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 300 returns an updated follow record and its list position. The position
            // falls back to 0, and nothing is updated when no record comes back.
            case 300: {
                if (data != null) {
                    int position = data.getIntExtra("position", 0);
                    FollowListBean bean = (FollowListBean) data.getSerializableExtra("followListBean");
                    if (bean != null) {
                        ((SearchOrderPresenter) model).updateFollowRecord(position, bean);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_search_order_ac: {
                inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchEdit.setFocusable(false);
                // Cancel closes the screen when there is no keyword or the results are already
                // visible. From the history panel it goes back to earlier results if any exist,
                // and otherwise closes.
                if (searchKey.equals("") || refreshLayout.getVisibility() == View.VISIBLE){
                    finish();
                } else if (refreshLayout.getVisibility() == View.GONE) {
                    if (orderAdapter.getData().size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        searchContentLayout.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            }
            case R.id.iv_search_order_btn: {
                ((SearchOrderPresenter) model).search();
                break;
            }
            case R.id.et_input_search: {
                // Restores the focusability that searchOrders and cancel remove; taking focus
                // fires the focus listener, which brings up the history panel.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                searchEdit.findFocus();
                inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
                break;
            }
            case R.id.iv_delete_search_tags: {
                // The clear-history dialog opens only when there are history tags to clear.
                if (tagsLayout.getChildCount() != 0) {
                    inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    ((com.calvivio.kaidanbaodian.presenter2.SearchOrderPresenter) helper).showClearHistoryDialog();
                }
                break;
            }
            case R.id.no_info: {
                loadData();
                break;
            }
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_cancel_search_order_ac).setOnClickListener(this);
        findViewById(R.id.iv_search_order_btn).setOnClickListener(this);
        findViewById(R.id.iv_delete_search_tags).setOnClickListener(this);
        noInfoView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((SearchOrderPresenter) model).search();
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the history panel in place of the results and the empty
                // view; losing focus changes nothing here.
                if (hasFocus) {
                    refreshLayout.setVisibility(View.GONE);
                    noInfoView.setVisibility(View.GONE);
                    searchContentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Checks the permission again instead of reading grantResults, and needs a
                // selected order, so a denial leaves selectedOrder set.
                boolean enable = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                if (enable && selectedOrder != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    // Reports the contact to the server before the dialler starts.
                    map.put("order_id", selectedOrder.getId());
                    ((SearchOrderPresenter) model).startRequest(map, "amaldar/contactOrder");

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedOrder.getMobileNo()));
                    startActivity(intent);

                    // Clearing the selection limits each grant to one call for the chosen order.
                    selectedOrder = null;
                }
                break;
            }
        }
    }
}
