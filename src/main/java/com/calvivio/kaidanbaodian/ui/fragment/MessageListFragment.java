/*
 * Lists one category of messages, chosen by type (0 site, 1 trade, 2 activity), in a RecyclerView
 * with pull-to-refresh. type must be set before initView, because it picks the adapter and the
 * item layout there. loadData shows the loading state and asks the DetailFragmentPresenter model
 * for records only when isCreate is true. onData turns the response's "list" array into
 * MessageListBean items and either fills the adapter or shows the empty view. The empty view
 * reloads on tap. Granting storage permission for request 200 opens the notification adapter's
 * pending message in a web view.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter.DetailFragmentPresenter;
import com.calvivio.kaidanbaodian.presenter2.MessageRecordsPresenter;
import com.calvivio.kaidanbaodian.bean.MessageListBean;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.ui.adapter.ActiveMessageAdapter;
import com.calvivio.kaidanbaodian.ui.adapter.BaseMessageAdapter;
import com.calvivio.kaidanbaodian.ui.adapter.NotificationAdapter;
import com.calvivio.kaidanbaodian.ui.adapter.TradeMessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * 三种类型
     * 0 站内
     * 1 交易
     * 2 活动
     */
    public int type = 0;

    public SwipeRefreshLayout mSwipeLayout;
    public RecyclerView mRecyclerView;
    public Gson mGson;

    public View noInfo;
    public TextView tv_noinfo;

    public BaseMessageAdapter adapter;

    /**
     * While false, loadData shows the loading state but sends no request.
     */
    public boolean isCreate = false;

    @Override
    protected void initView() {
        noInfo = contentView.findViewById(R.id.no_info);
        tv_noinfo = (TextView) contentView.findViewById(R.id.tv_noinfo);
        // A type outside 0–2 leaves adapter null, and then neither the RecyclerView adapter nor
        // the refresh-layout tag is set.
        if(type == 0){
            adapter = new NotificationAdapter<>(R.layout.item_message_inside,null,this);
        }else if(type == 1){
            adapter = new TradeMessageAdapter<>(R.layout.item_message_trade,null,this);
        }else if(type == 2){
            adapter = new ActiveMessageAdapter<>(R.layout.item_message_active,null,this);
        }
        // The alpha load animation is left off on low-memory devices.
        if (!MyApplication.lowMemoryDevice) {
            adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        }
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.id_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter != null)
            mRecyclerView.setAdapter(adapter);
        mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl);
        setupRefresh(mSwipeLayout);
        if(adapter!=null){
            // The refresh layout carries the adapter as its tag.
            mSwipeLayout.setTag(adapter);
        }
    }

    @Override
    public void onData(JSONObject response) {
        // Created on first use and reused for every later response.
        if (mGson == null)
            mGson = new Gson();
        // A null response or one without a "list" array shows the retry view instead of changing
        // the list.
        if (response == null) {
            ((MessageRecordsPresenter)helper).showRetryView();
            return;
        }
        JSONArray listObj = response.optJSONArray("list");
        if (listObj == null) {
            ((MessageRecordsPresenter)helper).showRetryView();
            return;
        }
        ArrayList<MessageListBean> resultList = mGson.fromJson(listObj.toString(), new TypeToken<ArrayList<MessageListBean>>() {
        }.getType());
        // An empty list clears the adapter and shows an enabled empty view, so a tap on it calls
        // loadData again through onClick; its text names the category.
        if (resultList.size() == 0) {
            adapter.setNewData((List) null);
            adapter.notifyDataSetChanged();
            noInfo.setVisibility(View.VISIBLE);
            noInfo.setEnabled(true);
            if(type == 0){
                tv_noinfo.setText("暂无站内消息");
            }else if(type == 1){
                tv_noinfo.setText("暂无交易消息");
            }else if(type == 2){
                tv_noinfo.setText("暂无活动消息");
            }
        }else{
            // A non-empty list replaces all adapter data and hides the empty view.
            adapter.setNewData(resultList);
            adapter.notifyDataSetChanged();
            ((MessageRecordsPresenter)helper).hideEmptyView();
        }
    }

    @Override
    protected void initData() {
        noInfo.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_message_list;
    }

    @Override
    public void loadData() {
        ((MessageRecordsPresenter)helper).showLoading();
        if(isCreate){
            HashMap<String ,Object> map = new HashMap<String, Object>();
            // The category is sent as its label under "msgLanmu"; for example, type 1 sends "交易".
            if(type == 0){
                map.put("msgLanmu","站内");
            }else if(type == 1){
                map.put("msgLanmu","交易");
            }else if(type == 2){
                map.put("msgLanmu","活动");
            }
            ((DetailFragmentPresenter) model).startRequest(map, "amaldar/getMsgRecords");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_info:
                loadData();
                break;
        }
    }

    @Override
    protected Object createHelper() {
        return new MessageRecordsPresenter(this);
    }
    @Override
    protected Object createModel() {
        return new DetailFragmentPresenter(this);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission state is read through ContextCompat rather than from grantResults, and both
        // storage permissions are required.
        boolean isGranted4 = ContextCompat.checkSelfPermission(MyApplication.instance,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean isGranted3 = ContextCompat.checkSelfPermission(MyApplication.instance,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 200://读写权限
                if(isGranted4&&isGranted3){
                       // Only the type-0 notification adapter holds a pendingMessage; when one is
                       // set, its jumUrl is opened in WebViewActivity under a fixed title.
                       if(adapter instanceof NotificationAdapter){
                            NotificationAdapter adpt= (NotificationAdapter) adapter;
                           if(adpt.pendingMessage != null) {
                               Intent intent = new Intent(MyApplication.instance, WebViewActivity.class);
                               Bundle bd = new Bundle();
                               bd.putString("webUrl", adpt.pendingMessage.jumUrl);
                               bd.putString("webTitle","平台公告");
                               intent.putExtras(bd);
                               startActivity(intent);
                               return;
                           }
                       }
                }
                break;
        }
    }

}
