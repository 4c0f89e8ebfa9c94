/*
 * Hosts the online customer-service chat page in a WebView. initView configures the WebView and
 * hands its Chrome client, mixed-content and multi-window settings and page loading to
 * OnlineServicePresenter, the model. initData attaches a KeyboardLayoutHelper, which onDestroy
 * detaches. File picks requested with code 1 come back through onActivityResult and go to
 * whichever presenter callback is waiting, and the back key walks the page history before leaving
 * the screen.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.OnlineServicePresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.utils.KeyboardLayoutHelper;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;

public class OnLineServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_on_line_service;
    }

    protected OnlineServicePresenter createPresenter() {
        return new OnlineServicePresenter(this);
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        chatWebHelper = KeyboardLayoutHelper.create(this);
        chatWebHelper.attach();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected Object createHelper() {
        return buildHelper();
    }

    protected com.calvivio.kaidanbaodian.presenter2.OnlineServicePresenter buildHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.OnlineServicePresenter(this);
    }

    public int webViewHeight;
    public ViewGroup.LayoutParams webViewLayoutParams;
    public int pendingHeight;
    private KeyboardLayoutHelper chatWebHelper;

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ll_identify_page_title);
        titleText = (TextView) findViewById(R.id.tv_public_title);
        titleText.setText("在线客服");
        chatWebView = (WebView) findViewById(R.id.chat_list_web_view);
        // Transparent background, with rendering on a View.LAYER_TYPE_HARDWARE layer.
        chatWebView.setBackgroundColor(0);
        chatWebView.setLayerType(2, null);
        webViewLayoutParams = chatWebView.getLayoutParams();
        WebSettings settings = chatWebView.getSettings();
        // The cache is not used, so the page loads from the network each time; JavaScript and DOM
        // storage are enabled and the user agent is a fixed app string.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setUserAgentString("dtdk_android");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        ((OnlineServicePresenter) model).enableMixedContent(settings);
        ((OnlineServicePresenter) model).enableMultiWindow(settings);
        chatWebView.setWebChromeClient(((OnlineServicePresenter) model).chromeClient);
        ((OnlineServicePresenter) model).loadUrl(HttpRequestUrls.webPage("http://test.kefu.example/YKF_test.html"));
    }

    public TextView titleText;
    public View titleBar;
    public WebView chatWebView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The height is 0 before layout, so it is read on the first focus gain after layout and
        // kept; later focus changes leave it untouched.
        if (hasFocus && webViewHeight == 0) {
            webViewHeight = chatWebView.getHeight();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnlineServicePresenter presenter = ((OnlineServicePresenter) model);

        // Code 1 is the file-chooser request; when neither callback is waiting there is nothing to
        // answer. The result URI is null if the picker was cancelled or returned no intent.
        if (requestCode == 1) {
            if (((OnlineServicePresenter) model).uploadMessage == null && ((OnlineServicePresenter) model).filePathCallback == null) { //为空
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The filePathCallback path is handled by the presenter. The uploadMessage path gets
            // the picked URI, or cameraUri when no URI came back, and is then cleared so it
            // answers only once.
            if (((OnlineServicePresenter) model).filePathCallback != null) {
                ((OnlineServicePresenter) model).handleFileResult(requestCode, resultCode, data);
            } else if (((OnlineServicePresenter) model).uploadMessage != null) {
                Log.e("Mr.Lin", "onActivityResult: "+result);
                if (result == null) {
                    ((OnlineServicePresenter) model).uploadMessage.onReceiveValue(((OnlineServicePresenter) model).cameraUri);
                    ((OnlineServicePresenter) model).uploadMessage = null;
                    Log.e("Mr.Lin", "onActivityResult: " + ((OnlineServicePresenter) model).cameraUri);
                } else {
                    ((OnlineServicePresenter) model).uploadMessage.onReceiveValue(result);
                    ((OnlineServicePresenter) model).uploadMessage = null;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the keyboard helper detaches and before super.onDestroy.
        chatWebView.destroy();
        if (chatWebHelper != null) {
            chatWebHelper.detach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the chat page while it has history; only when there is none does
        // normal back handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && chatWebView.canGoBack()) {
            chatWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
