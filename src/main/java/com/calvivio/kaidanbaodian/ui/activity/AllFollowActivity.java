/*
 * Lists the follow-up records of the order passed in the intent, page by page, with an empty
 * state, a retry state and a title button that opens AddFollowActivity for the same order.
 * loadData requests amaldar/selectFollowRecordList with pageIndex and a page size of 6 through the
 * model presenter. onFollowListLoaded then either replaces or appends the adapter's data,
 * depending on loadingMore. pageIndex, loadingMore, loadMoreEnded and gson are not declared in
 * this class and are inherited from BaseActivity.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.AllFollowPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.FollowListBean;
import com.calvivio.kaidanbaodian.ui.adapter.FollowListAdapter;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFollowActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public TextView rightButton;
    public SwipeRefreshLayout refreshLayout2;
    public FollowListAdapter adapter;

    public View noInfoView;
    public TextView noInfoText;

    /**
     * Read in getLayoutId and forwarded both in each list request and to AddFollowActivity.
     */
    public String orderId;

    protected AllFollowPresenter createPresenter() {
        return new AllFollowPresenter(this);
    }

    @Override
    public int getLayoutId() {
        orderId = getIntent().getStringExtra("orderId");
        return R.layout.activity_all_notify;
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * True until the first loadData call; onResume skips loading while it is still true.
     */
    private boolean firstLoad = true;

    @Override
    protected void loadData() {
        // While loadMoreEnded is true this method does nothing. It is set true just before each
        // request, so repeated calls send one request until something clears it.
        if (!loadMoreEnded) {
            //the first call is skipped
            if (firstLoad) {
                firstLoad = false;
                return;
            }

            ((com.calvivio.kaidanbaodian.presenter2.AllFollowPresenter) helper).showLoading();
            loadMoreEnded = true;
            HashMap<String, Object> params = new HashMap<>();
            // Page number and size are sent as strings, e.g. page 2 goes out as "2" with size "6".
            params.put("pageNumber", "" + pageIndex);
            params.put("pageSize", "6");
            params.put("orderId", orderId);
            ((AllFollowPresenter) model).startRequest(params, "amaldar/selectFollowRecordList");
        }
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected Object createHelper() {
        return newHelper();
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_public_title);
        titleText.setText("全部记录");

        rightButton = (TextView) findViewById(R.id.tv_public_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("添加记录");

        noInfoView = findViewById(R.id.no_info);
        // Tapping the empty or retry view reloads through loadData, so it passes through the same
        // firstLoad and loadMoreEnded gates.
        noInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);

        adapter = new FollowListAdapter(R.layout.follow_list_item, null, this);

        // Item animations are left off on devices marked as low-memory.
        if (!MyApplication.lowMemoryDevice) {
            adapter.openLoadAnimation(1);
        }

        //spacer header above the list
        View header = new View(this);
        // Builds an 11 dp strip in the page background colour, which is added below the items as
        // an adapter footer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = ScreenUtils.dpToPx(11.0);
        header.setBackgroundColor(this.getResources().getColor(R.color.color_f5f3f3));
        header.setLayoutParams(params);

        adapter.addFooterView(header);

        recyclerView = (RecyclerView) findViewById(R.id.lv_notify_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        //init refresh
        refreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.srl);
        setupRefresh(refreshLayout2);
        // The adapter is stored as the refresh layout's tag after setupRefresh has run.
        refreshLayout2.setTag(adapter);
    }

    //recycler view
    private RecyclerView recyclerView;

    protected com.calvivio.kaidanbaodian.presenter2.AllFollowPresenter newHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.AllFollowPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.tv_public_right:
                Intent intent = new Intent(MyApplication.instance, AddFollowActivity.class);
                intent.putExtra("orderId", orderId);
                // On return, onResume calls loadData again once firstLoad is false, so a newly
                // added record can show up.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check makes the first resume after the skipped first call the one that actually
        // loads.
        if (!firstLoad) {
            loadData();
        }
    }

    /**
     * 得到数据
     * @param data
     */
    public void onFollowListLoaded(JSONObject data) {
        // Null data and a missing list both show the retry text and make the placeholder tappable.
        if (data == null) {
            noInfoView.setVisibility(View.VISIBLE);
            noInfoText.setText("请求失败 点击重试");
            noInfoView.setEnabled(true);
        } else {
            JSONArray list = data.optJSONArray("list");
            if (list == null) {
                noInfoView.setVisibility(View.VISIBLE);
                noInfoText.setText("请求失败 点击重试");
                noInfoView.setEnabled(true);
            } else {
                // Parses the raw JSON array into beans with the inherited gson instance.
                ArrayList<FollowListBean> datas = gson.fromJson(list.toString(), new TypeToken<ArrayList<FollowListBean>>() {
                }.getType());
                // An empty page on the first page of a non-load-more call clears the list and
                // shows the empty message. A later empty page only ends load-more.
                if (datas.size() == 0) {
                    if (!loadingMore && pageIndex == 1) {
                        adapter.setNewData((List<FollowListBean>) null);
                        noInfoView.setEnabled(true);
                        noInfoView.setVisibility(View.VISIBLE);
                        noInfoText.setText("没有跟进记录~");
                    }
                    loadingMore = false;
                    adapter.loadMoreEnd();
                } else {
                    ((com.calvivio.kaidanbaodian.presenter2.AllFollowPresenter) helper).hideLoading();
                    if (loadingMore) {
                        loadingMore = false;
                        // New rows are appended after the existing ones, e.g. a second page of 6
                        // makes 12 rows.
                        adapter.addData(datas);
                    } else {//refresh
                        adapter.setNewData(datas);
                        // After a refresh, load-more is turned off when the rows do not fill the
                        // list's visible area, e.g. 3 records on a tall screen.
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                    adapter.loadMoreComplete();
                }
            }
        }
    }
}
