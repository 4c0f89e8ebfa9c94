/*
 * Shows the settings screen: rows that open other screens, a logout entry and an auto-grab order
 * row. Every click goes through onClick. Most rows start an activity, the logout row asks the
 * presenter2 helper for a confirmation, and the auto-grab text passes the model's autoGetEnabled
 * flag to handleAutoGet. The auto-grab row's visibility and text come from the UserData singleton.
 * loadData and onRestart both request account info through the presenter.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.SettingPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The type parameters fix the model and helper types, so createModel and createHelper return them
 * without casts. Call sites below still cast.
 */
public class SettingActivity extends BaseActivity<SettingPresenter, com.calvivio.kaidanbaodian.presenter2.SettingPresenter> implements View.OnClickListener {
    public View orderSetLayout;
    public LoadingDialog loadingDialog;
    public TextView orderSetText;

    protected SettingPresenter newPresenter() {
        return new SettingPresenter(this);
    }

    /**
     * Reads only UserData and never json, which is why initView can pass null. A zero auto status
     * hides the auto-grab row and any other value shows it. The text is set in both cases.
     */
    public void showOrderSetStatus(JSONObject json) {
        UserData mineData = UserData.getInstance();
        if (mineData.getAotoStatus() == 0) {
            orderSetLayout.setVisibility(View.GONE);
        } else {
            orderSetLayout.setVisibility(View.VISIBLE);
        }
        orderSetText.setText(mineData.getDanInfo());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected SettingPresenter createModel() {
        return newPresenter();
    }

    @Override
    protected com.calvivio.kaidanbaodian.presenter2.SettingPresenter createHelper() {
        return newModel();
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_nologout).setOnClickListener(this);
        findViewById(R.id.ll_aboutus).setOnClickListener(this);
        // The auto-grab row and its text view get separate targets: the row opens
        // AutoGetOrderSetActivity, and the text goes to handleAutoGet.
        orderSetLayout.setOnClickListener(this);
        orderSetText.setOnClickListener(this);
        findViewById(R.id.ll_order_push_set).setOnClickListener(this);
        findViewById(R.id.rl_usual_problem).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_reset_pasw).setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> paramsBean = new HashMap<>();
        ((SettingPresenter) model).startRequest(paramsBean, "amaldar/getInfo");
    }

    protected com.calvivio.kaidanbaodian.presenter2.SettingPresenter newModel() {
        return new com.calvivio.kaidanbaodian.presenter2.SettingPresenter(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_public_title)).setText("设置");
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请求中");
        orderSetLayout = findViewById(R.id.ll_get_order_set);
        orderSetText = (TextView) findViewById(R.id.tv_get_order_set);
        ((SettingPresenter) model).autoGetEnabled = false;
        // Renders from whatever UserData already holds, before any getInfo reply arrives.
        showOrderSetStatus(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes account info on return to this screen only while a token is held. Without a
        // token no request is made.
        if (!UserData.token.equals("")) {
            HashMap<String, Object> paramsBean = new HashMap<>();
            ((SettingPresenter) model).startRequest(paramsBean, "amaldar/getInfo");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_aboutus:
                startActivity(new Intent(SettingActivity.this, AboutAuActivity.class));
                break;
            case R.id.img_public_left:
                this.finish();
                break;
            case R.id.ll_get_order_set:
                startActivity(new Intent(SettingActivity.this, AutoGetOrderSetActivity.class));
                break;
            case R.id.ll_order_push_set:
                startActivity(new Intent(SettingActivity.this, OrderPushSetActivity.class));
                break;
            case R.id.rl_usual_problem:
                Intent intent2 = new Intent(SettingActivity.this, UsualProblemActivity.class);
                // Requests the category header, so the problem list opens in its top-level mode.
                intent2.putExtra("isAddHeaderView", true);
                startActivity(intent2);
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                break;
            case R.id.tv_nologout:
                ((com.calvivio.kaidanbaodian.presenter2.SettingPresenter) helper).showLogoutConfirm();
                break;
            case R.id.ll_reset_pasw:
                startActivity(new Intent(SettingActivity.this, FindPaseActivity.class));
                break;
            case R.id.tv_get_order_set:
                ((SettingPresenter) model).handleAutoGet(((SettingPresenter) model).autoGetEnabled);
                break;
        }

    }
}
