/*
 * Shows the app's about screen. It fills in a title, a version label, an optional email and a
 * working-hours line, and sends taps on five views to one of five actions: closing, the store
 * listing, an info web page, the contact screen or the presenter. The base activity gets two
 * collaborators from this class: createModel supplies the presenter package's AboutAuPresenter and
 * createHelper the presenter2 one. initView must run before loadData, because loadData writes into
 * the four text views that initView looks up. A permission result with request code 200 opens the
 * same info page that the ll_realise_us row asks for.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.AboutAuPresenter;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;

/**
 * About Activity
 *
 */
public class AboutAuActivity extends BaseActivity implements View.OnClickListener{
    public TextView titleText;      //Title text
    public TextView versionText;    //Version info
    public TextView emailText;      //Email address
    public TextView wechatText;     //Wechat text

    protected AboutAuPresenter buildPresenter() {
        return new AboutAuPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_au;
    }

    @Override
    protected Object createModel() {
        return buildPresenter();
    }

    /**
     * The helper slot holds the presenter2 AboutAuPresenter built by buildModel.
     */
    @Override
    protected Object createHelper() {
        return buildModel();
    }

    /**
     * Init view
     */
    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        findViewById(R.id.ll_good_feedBack).setOnClickListener(this);
        findViewById(R.id.ll_realise_us).setOnClickListener(this);
        findViewById(R.id.ll_contact_us).setOnClickListener(this);
        findViewById(R.id.img_logo).setOnClickListener(this);
    }

    /**
     * Load related data
     */
    @Override
    protected void loadData() {
        titleText.setText("关于我们");

        String versionInfo = "版本信息：V" + AppInfo.versionName + "\n";
        // Any host other than the fixed production address counts as a test build. The label
        // therefore reads V followed by AppInfo.versionName on one line, then 测试版 or 官方正式版 on the
        // next.
        boolean isTestVer = !HttpRequestUrls.CurrentHost.equals("https://service.example/");

        versionText.setText(versionInfo + (isTestVer ? "测试版" : "官方正式版"));

        final UserData data = UserData.getInstance();
        // The email view is overwritten only for a non-empty address; an empty one leaves whatever
        // text the layout already shows.
        if (!data.getEmail().equals("")) {
            emailText.setText(data.getEmail());
        }
        wechatText.setText("工作日: 9:30-18:30");
    }

    protected com.calvivio.kaidanbaodian.presenter2.AboutAuPresenter buildModel() {
        return new com.calvivio.kaidanbaodian.presenter2.AboutAuPresenter(this);
    }

    /**
     * Init view
     */
    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_public_title);
        versionText = (TextView) findViewById(R.id.version_text);
        emailText = (TextView) findViewById(R.id.tv_mail);
        wechatText = (TextView) findViewById(R.id.tv_wx);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.ll_good_feedBack:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_realise_us:
                // The 200 passed here is the same request code that onRequestPermissionsResult
                // handles, where granted storage access opens this same page and title in
                // WebViewActivity.
                WebIntentFactory.createWebIntent(this,"了解我们",
                        "https://service.example/pages/aboutus/contract.html",200,
                        "NORMAL_WEB_VIEW",true);
                break;
            case R.id.ll_contact_us:
                startActivity(new Intent(this, ConnectUaActivity.class));
                break;
            // The logo tap is handed to the presenter held in model, which createModel filled with
            // the presenter-package AboutAuPresenter.
            case R.id.img_logo:
                ((AboutAuPresenter) model).onLogoClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 200 is handled; any other result is ignored.
        switch (requestCode) {
            case 200:
                // A result of 0 is PackageManager.PERMISSION_GRANTED. Both read and write must be
                // granted, otherwise nothing opens and no message is shown.
                boolean permissionRead = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, "android.permission.READ_EXTERNAL_STORAGE") == 0;
                boolean permissionWrite = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
                if(permissionRead&&permissionWrite) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "https://service.example/pages/aboutus/contract.html");
                    bundle.putString("webTitle", "了解我们");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
