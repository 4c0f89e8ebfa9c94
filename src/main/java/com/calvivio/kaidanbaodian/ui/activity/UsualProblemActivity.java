/*
 * Lists common problems in one of two modes, chosen by the isAddHeaderView extra. Header mode
 * requests the full problem list, builds up to six category shortcuts split between two layouts
 * and shows the hot list. Each shortcut opens this activity again in category mode, with a title
 * and a category id. Category mode requests one category's problems and shows them under that
 * title. showProblems turns the reply into beans, has the helper load each item's picture and
 * fills the adapter, but only while the adapter is still empty.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.UsualProblemPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UsualProblemHeaderBean;
import com.calvivio.kaidanbaodian.bean.UsualProblemListBean;
import com.calvivio.kaidanbaodian.ui.adapter.UsualProblemAdapter;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsualProblemActivity extends BaseActivity implements View.OnClickListener {
    public TextView noInfoText;
    public View noInfoView;
    public RecyclerView recyclerView;
    public UsualProblemAdapter adapter;
    public LinearLayout headLeftLayout;
    public LinearLayout headRightLayout;
    public SwipeRefreshLayout refreshLayout6;
    /**
     * Null when launched without the extra, in which case the default title is shown.
     */
    private String titleName;//更具传递条目获得标题头名称
    /**
     * The category to request in category mode. It is -1 when the intent carried none.
     */
    private int categoryId; //常见问题表ID
    /**
     * True only when the launching intent asks for it. Header item clicks start new instances
     * without it.
     */
    private boolean isAddHeaderView = false;//是否是 有头列表


    //列表适配器
    private void setupAdapter() {
        // Starts with no data. showProblems relies on getData() being empty to accept a reply.
        adapter = new UsualProblemAdapter(R.layout.ac_usual_problem_item, null, UsualProblemActivity.this);
        adapter.openLoadAnimation(1);
        View view = new View(UsualProblemActivity.this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(10));
        view.setLayoutParams(lp);
        view.setBackgroundColor(getResources().getColor(R.color.color_f5f3f3));
        adapter.addHeaderView(view);
        if (isAddHeaderView) {
            View headView = View.inflate(MyApplication.instance, R.layout.usual_problem_list_head, null);
            headLeftLayout = (LinearLayout) headView.findViewById(R.id.ll_usual_problem_heads1);
            headRightLayout = (LinearLayout) headView.findViewById(R.id.ll_usual_problem_heads2);
            adapter.addHeaderView(headView);
        }
    }

    protected UsualProblemPresenter newPresenter() {
        return new UsualProblemPresenter(this);
    }

    /**
     * Does nothing once the adapter holds data, so later replies are ignored. An empty reply
     * leaves the adapter empty, so a retry through the no-info view can still fill it. loadingMore
     * and pageIndex are inherited fields.
     */
    public void showProblems(JSONObject json) {
        if (adapter.getData().size() <= 0) {
            if (isAddHeaderView) {
                JSONArray headArray = json.optJSONArray("commonProblemCategoryList");
                if (headArray != null) {
                    ArrayList<UsualProblemHeaderBean> headDatas = gson.fromJson(headArray.toString(), new TypeToken<ArrayList<UsualProblemHeaderBean>>() {
                    }.getType());
                    // Keeps only the first six categories by removing from the end. Example: 8
                    // categories give 2 removals, at indices 7 and then 6.
                    if (headDatas.size() > 6) {
                        int xiabiao = headDatas.size() - 6;
                        int headSize = headDatas.size();
                        for (int m = headSize - 1; m >= 0; m--) {
                            if (xiabiao > 0) {
                                headDatas.remove(headDatas.get(m));
                                xiabiao--;
                            } else {
                                break;
                            }
                        }
                    }
                    // Both layouts are cleared first so a repeated call does not add duplicate
                    // items.
                    headLeftLayout.removeAllViews();
                    headRightLayout.removeAllViews();
                    for (int m = 0; m < headDatas.size(); m++) {
                        final UsualProblemHeaderBean headDataBean = headDatas.get(m);
                        View item = View.inflate(getApplicationContext(), R.layout.gv_item_usual_problem_header, null);
                        ImageView iv_item = (ImageView) item.findViewById(R.id.iv_usual_problem_head);

                        TextView tv_item = (TextView) item.findViewById(R.id.tv_usual_problem_head);

                        // Images load only while the activity is not finishing.
                        if (!this.isFinishing()) {
                            Glide.with(this).load(headDataBean.categoryUrl).placeholder(R.drawable.image_load_transparent).centerCrop().into(iv_item);
                        }
                        tv_item.setText(headDataBean.categoryName);
                        // The new instance gets a title and category id but no isAddHeaderView, so
                        // it opens in category mode.
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent2 = new Intent(MyApplication.instance, UsualProblemActivity.class);
                                intent2.putExtra("titleName", headDataBean.categoryName);
                                intent2.putExtra("categoryId", headDataBean.categoryId);
                                startActivity(intent2);
                            }
                        });
                        // Items 0 to 2 go to headLeftLayout and items 3 to 5 to headRightLayout. A
                        // weighted empty view follows items 0, 1, 3 and 4, so each layout's three
                        // items split the spare space, with no spacer after the last item.
                        if (m < 3) {
                            headLeftLayout.addView(item);
                            if (m < 2) {
                                View itemYincang = new View(UsualProblemActivity.this);
                                LinearLayout.LayoutParams dispLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                dispLayoutParams.weight = 1;//权重
                                itemYincang.setLayoutParams(dispLayoutParams);
                                headLeftLayout.addView(itemYincang);
                            }
                        } else {
                            headRightLayout.addView(item);
                            if (m < 5) {
                                View itemYincang = new View(UsualProblemActivity.this);
                                LinearLayout.LayoutParams dispLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                dispLayoutParams.weight = 1;//权重
                                itemYincang.setLayoutParams(dispLayoutParams);
                                headRightLayout.addView(itemYincang);
                            }
                        }
                    }
                    // headRightLayout is shown only with at least four categories, which is
                    // exactly when it holds items.
                    if (headDatas.size() >= 4) {
                        headRightLayout.setVisibility(View.VISIBLE);
                    } else {
                        headRightLayout.setVisibility(View.GONE);
                    }
                    if (headDatas.size() >= 0) {
                        headLeftLayout.setVisibility(View.VISIBLE);
                    } else {
                        headLeftLayout.setVisibility(View.GONE);
                    }

                }

            }
            JSONArray array;
            // Header mode shows the hot list, and category mode shows that category's problem
            // list.
            if (isAddHeaderView) {//头部
                array = json.optJSONArray("hotList");
            } else {//二级页面
                array = json.optJSONArray("commonProblemList");
            }
            ArrayList<UsualProblemListBean> sortBeanList;
            sortBeanList = gson.fromJson(array.toString(), new TypeToken<ArrayList<UsualProblemListBean>>() {
            }.getType());
            if (sortBeanList.size() == 0) {
                // An empty list shows the empty view only on the first page and outside a
                // load-more.
                if (!loadingMore && pageIndex == 1) {
                    ((com.calvivio.kaidanbaodian.presenter2.UsualProblemPresenter) helper).showEmptyView();
                }
            } else {
                // Each item's content and bean go to the helper for picture loading before the
                // beans reach the adapter.
                for (UsualProblemListBean item : sortBeanList) {
                    ((com.calvivio.kaidanbaodian.presenter2.UsualProblemPresenter) helper).loadPicture(item.content, item);
                }
                // A load-more appends and clears the flag. Otherwise the data is replaced and
                // adapter.disableLoadMoreIfNotFullPage() ends the loading state.
                ((com.calvivio.kaidanbaodian.presenter2.UsualProblemPresenter) helper).hideLoading();
                if (loadingMore) {
                    loadingMore = false;
                    adapter.addData(sortBeanList);
                } else {
                    adapter.setNewData(sortBeanList);//数据传给适配器
                    adapter.disableLoadMoreIfNotFullPage();//加载结束
                }
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usual_problem;
    }

    @Override
    protected Object createModel() {
        return newPresenter();
    }

    @Override
    protected Object createHelper() {
        return newModel();
    }

    @Override
    protected void initData() {
        noInfoView.setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        ((com.calvivio.kaidanbaodian.presenter2.UsualProblemPresenter) helper).showLoading();
        HashMap<String, Object> paramsBean = new HashMap<>();
        if (isAddHeaderView) {//头部
            ((UsualProblemPresenter) model).startRequest(paramsBean, "amaldar/getCommonProblemList");
        } else {//二级页面
            // -1 is the default for a missing extra, so no categoryId parameter is sent in that
            // case.
            if (categoryId != -1) {
                paramsBean.put("categoryId", "" + categoryId);
            }
            ((UsualProblemPresenter) model).startRequest(paramsBean, "amaldar/getCommonProblemInfo");
        }
    }

    protected com.calvivio.kaidanbaodian.presenter2.UsualProblemPresenter newModel() {
        return new com.calvivio.kaidanbaodian.presenter2.UsualProblemPresenter(this);
    }

    @Override
    protected void initView() {

        noInfoView = findViewById(R.id.no_info);
        noInfoText = (TextView) findViewById(R.id.tv_noinfo);
        // Placeholder text for the no-info view, which also retries loadData on click.
        noInfoText.setText("信息获取中 ...");
        if (titleName != null && !titleName.equals("")) {//从子项头部去的
            ((TextView) findViewById(R.id.tv_public_title)).setText(titleName);
        } else {//从我的
            ((TextView) findViewById(R.id.tv_public_title)).setText("常见问题");
        }
        // The adapter and its headers are built before the RecyclerView receives it.
        setupAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout6 = (SwipeRefreshLayout) findViewById(R.id.srl);
        setupRefresh(refreshLayout6);
        recyclerView.setAdapter(adapter);

        // setupRefresh wires up pull-to-refresh and the layout is then disabled, so swiping down
        // does not refresh.
        refreshLayout6.setEnabled(false);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.no_info:
                loadData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate so the mode, title and id are already set during
        // base-class setup.
        isAddHeaderView = getIntent().getBooleanExtra("isAddHeaderView", false);
        titleName = getIntent().getStringExtra("titleName");
        categoryId = getIntent().getIntExtra("categoryId", -1);
        super.onCreate(savedInstanceState);
    }


}
