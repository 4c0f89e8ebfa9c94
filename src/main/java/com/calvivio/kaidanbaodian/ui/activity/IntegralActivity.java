/*
 * Shows the user's points: loadData requests amaldar/getMyIntegral through the presenter, and
 * onIntegralLoaded fills the total and today's counts and hands the parsed reward task list to the
 * helper. Seven task rows are held as three parallel view lists (top text, bottom text, action
 * button) in one task order, and every button goes through the single onClick. Sign-in posts
 * amaldar/signIn behind the loading dialog, recharge opens RechargeDllActivity for a result, and a
 * result with code 4096 makes the helper show a dialog with the returned name. Web pages open
 * through WebIntentFactory with request codes 200 and 300, and onRequestPermissionsResult handles
 * those same codes by opening WebViewActivity once storage read and write are both granted.
 * onRestart reloads the data.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.IntegralPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.RewarIntegralBean;
import com.calvivio.kaidanbaodian.presenter2.IntegralModel;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener {

    public View noInfoView;
    public TextView noInfoText;
    public TextView rightText;
    public TextView totalIntegralText;
    public TextView todayIntegralText;

    /**
     * Filled in onIntegralLoaded from the JSON keys amardarStatus and lookWechatStatus; optInt
     * leaves 0 when a key is missing.
     */
    public int amaldarStatus;
    public int lookWechatStatus;

    /**
     * Filled from the same response: totalIntegration, nowIntegration, shouchongStatus and
     * signinStatus, each 0 when absent.
     */
    public int totalIntegration;
    public int todayIntegration;
    public int firstRechargeStatus;
    public int signInStatus;

    /**
     * Parallel lists filled in initView in the same seven-task order (identify, first recharge,
     * follow WeChat account, sign in, recharge, invite, review), so index i in each list refers to
     * the same task.
     */
    public ArrayList<TextView> topItemViews = new ArrayList<>();
    public ArrayList<TextView> bottomItemViews = new ArrayList<>();
    public ArrayList<TextView> actionButtons = new ArrayList<>();
    /**
     * Replaced by the Gson-parsed list in onIntegralLoaded; if the new array string is empty, the
     * previous list is passed to the helper again.
     */
    public ArrayList<RewarIntegralBean> rewardList = new ArrayList<>();

    public LoadingDialog loadingDialog;
    /**
     * Starts false; together with the no-info view's visibility, it decides in loadData whether
     * the loading view is shown before the request.
     */
    public boolean isLoaded = false;

    /**
     * Protected factory behind createModel; overriding it in a subclass swaps the presenter this
     * screen talks to.
     */
    protected IntegralPresenter createIntegralPresenter() {
        return new IntegralPresenter(this);
    }

    protected IntegralModel createIntegralModel() {
        return new IntegralModel(this);
    }

    /**
     * A null object is treated as a failed load and the helper shows the failure view; otherwise
     * each value is read with optInt, so a missing nowIntegration, for example, shows "今日已获得 0
     * 积分".
     */
    public void onIntegralLoaded(JSONObject jsonObject) {
        if (jsonObject == null) {
            ((IntegralModel) helper).showLoadFailed();
        } else {
            amaldarStatus = jsonObject.optInt("amardarStatus");
            lookWechatStatus = jsonObject.optInt("lookWechatStatus");
            totalIntegration = jsonObject.optInt("totalIntegration");
            totalIntegralText.setText(totalIntegration + "");
            todayIntegration = jsonObject.optInt("nowIntegration");
            todayIntegralText.setText("今日已获得 " + todayIntegration + " 积分");
            firstRechargeStatus = jsonObject.optInt("shouchongStatus");
            signInStatus = jsonObject.optInt("signinStatus");
            JSONArray rewardJsonArray = jsonObject.optJSONArray("rewardList");
            // The reward array is turned back into a JSON string and parsed by Gson through a
            // TypeToken, which carries the generic list element type that a plain class literal
            // cannot.
            String str = rewardJsonArray.toString();
            if (!str.equals("")) {
                rewardList = (ArrayList) gson.fromJson(str, new TypeToken<ArrayList<RewarIntegralBean>>() {
                }.getType());
            }
            ((IntegralModel) helper).updateRewardList(rewardList);//更新积分任务列表
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral;
    }

    @Override
    protected Object createModel() {
        return createIntegralPresenter();
    }

    @Override
    protected Object createHelper() {
        return createIntegralModel();
    }

    @Override
    protected void initData() {
        noInfoView.setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        rightText.setOnClickListener(this);
        findViewById(R.id.tv_integral_detail).setOnClickListener(this);
        findViewById(R.id.tv_integral_exchange).setOnClickListener(this);
        for (TextView button : actionButtons) {
            button.setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {
        // The loading view is shown when isLoaded is false or the no-info view is visible;
        // otherwise the request runs with the current content left on screen.
        if (!isLoaded || (noInfoView.getVisibility() == View.VISIBLE)) {
            ((IntegralModel) helper).showLoading();
        }
        ((IntegralPresenter) model).startRequest(new HashMap<String, Object>(), "amaldar/getMyIntegral");
    }

    @Override
    protected void initView() {
        // This message fits sign-in, the only action in this class that shows the dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在签到");
        noInfoView = findViewById(R.id.no_info);
        noInfoText = findViewById(R.id.tv_noinfo);
        ((TextView) findViewById(R.id.tv_public_title)).setText("我的积分");
        rightText = findViewById(R.id.tv_public_right);
        rightText.setText("积分规则");
        rightText.setVisibility(View.VISIBLE);
        totalIntegralText = findViewById(R.id.tv_total_integral);
        todayIntegralText = findViewById(R.id.tv_today_integral);

        topItemViews.add((TextView) findViewById(R.id.tv_identify_item_top));
        topItemViews.add((TextView) findViewById(R.id.tv_first_recharge_item_top));
        topItemViews.add((TextView) findViewById(R.id.tv_focus_wx_item_top));
        topItemViews.add((TextView) findViewById(R.id.tv_checking_item_top));
        topItemViews.add((TextView) findViewById(R.id.tv_recharge_item_top));
        topItemViews.add((TextView) findViewById(R.id.tv_invalidate_item_top));
        topItemViews.add((TextView) findViewById(R.id.tv_good_comment_item_top));

        bottomItemViews.add((TextView) findViewById(R.id.tv_identify_item_bot));
        bottomItemViews.add((TextView) findViewById(R.id.tv_first_recharge_item_bot));
        bottomItemViews.add((TextView) findViewById(R.id.tv_focus_wx_item_bot));
        bottomItemViews.add((TextView) findViewById(R.id.tv_checking_item_bot));
        bottomItemViews.add((TextView) findViewById(R.id.tv_recharge_item_bot));
        bottomItemViews.add((TextView) findViewById(R.id.tv_invalidate_item_bot));
        bottomItemViews.add((TextView) findViewById(R.id.tv_good_comment_item_bot));

        actionButtons.add((TextView) findViewById(R.id.tv_identify_but));
        actionButtons.add((TextView) findViewById(R.id.tv_first_recharge_but));
        actionButtons.add((TextView) findViewById(R.id.tv_focus_wx_but));
        actionButtons.add((TextView) findViewById(R.id.tv_checking_but));
        actionButtons.add((TextView) findViewById(R.id.tv_recharge_but));
        actionButtons.add((TextView) findViewById(R.id.tv_invalidate_but));
        actionButtons.add((TextView) findViewById(R.id.tv_good_comment_but));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned intent with extras and result code 4096 reaches the helper, which shows
        // its condition dialog with the currentSelectName extra; other codes or a missing intent
        // or extras are ignored.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (resultCode) {
                    case 4096:
                        String string = bundle.getString("currentSelectName");
                        ((IntegralModel) helper).showConditionDialog(string);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that only set intent are started by the single startActivity at the end; cases
        // that start something themselves leave intent null so nothing opens twice.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.no_info:
                loadData();
                break;
            case R.id.tv_public_right://积分规则
                // Opens the rules page through WebIntentFactory with request code 200, the code
                // the 200 branch of onRequestPermissionsResult handles.
                WebIntentFactory.createWebIntent(this, "积分规则", "https://app.example/web/integration_rule/index.html",
                        200, "NORMAL_WEB_VIEW", true);
                break;
            case R.id.tv_integral_detail:
                intent = new Intent(MyApplication.instance, IntegralDetailActivity.class);
                break;
            case R.id.tv_integral_exchange://积分兑换
                intent = new Intent(MyApplication.instance, IntegralExchangeActivity.class);
                break;
            case R.id.tv_identify_but://身份认证
                intent = new Intent(MyApplication.instance, IdentifyNewActivity.class);
                break;
            case R.id.tv_first_recharge_but://首次充值
            case R.id.tv_recharge_but://充值
                intent = new Intent(MyApplication.instance, RechargeDllActivity.class);
                // Both recharge buttons start the same activity for a result with code 4096;
                // intent is then nulled so the trailing startActivity does not launch it a second
                // time.
                startActivityForResult(intent, 4096);
                intent = null;
                break;
            case R.id.tv_focus_wx_but://关注公众号
                intent = new Intent(MyApplication.instance, ConcernActivity.class);
                break;
            case R.id.img_public_left:
                finish();
                break;
            case R.id.tv_checking_but://签到
                // The dialog is shown before the sign-in request is posted to amaldar/signIn.
                loadingDialog.show();
                ((IntegralPresenter) model).startRequest(new HashMap<String, Object>(), "amaldar/signIn");
                break;
            case R.id.tv_invalidate_but:
                // The invite page is requested with an empty URL and code 300; the 300 branch of
                // onRequestPermissionsResult picks the actual URL from HttpRequestUrls.
                WebIntentFactory.createWebIntent(this, "邀请好友", "",
                        300, "INVITE_WEB_VIEW", true);
                break;
            case R.id.tv_good_comment_but://评价
                // A market URI built from this app's package name opens its store listing, started
                // with NEW_TASK because it leaves the app.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Both storage permissions are checked again directly instead of reading grantResults, so
        // either request code opens its page only when read and write are both granted at that
        // moment.
        boolean readAllow = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writeAllow = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case 200:
                if (readAllow && writeAllow) {
                    //用户同意使用
                    Intent pyInstrue = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "https://app.example/web/integration_rule/index.html");
                    bundle.putString("webTitle", "积分规则");
                    pyInstrue.putExtras(bundle);
                    startActivity(pyInstrue);
                }
                break;
            case 300:
                if (readAllow && writeAllow) {
                    //用户同意使用
                    Intent pyInstrue = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The invite URL depends on the current host: when it equals the fixed host
                    // string, invalidateManagerEnter is used, and any other host gets
                    // invalidateManagerEnterTS.
                    if (HttpRequestUrls.CurrentHost.equals("https://app.example/")) {
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnter);
                    } else {
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnterTS);
                    }
                    bundle.putString("webTitle", "邀请好友");
                    pyInstrue.putExtras(bundle);
                    startActivity(pyInstrue);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Reloads each time the activity returns after being stopped, for example after the
        // recharge or sign-in pages, so the counts and task list reflect the latest server state.
        super.onRestart();
        loadData();
    }
}
