/*
 * Hosts a WebView page inside the app and links it to a QR-code red-packet share overlay. The
 * entry URL and title come from the launching intent, then initView configures the WebView and
 * registers JsBridge under the name MYOBJECT. loadPage installs a WebViewClient whose
 * onPageFinished pushes the user token to pages on the entry page's origin and calls back into
 * JsBridge with the page HTML and an icon address. A page calling cill fills the overlay texts and
 * either requests the friend-register icon through the model presenter or shows the share popup
 * through the helper presenter. onDestroy tears down the WebView and recycles the model's QR
 * bitmap.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.WebViewPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity<WebViewPresenter, com.calvivio.kaidanbaodian.presenter2.WebViewPresenter> implements View.OnClickListener {

    /**
     * Set from the intent after HttpRequestUrls.webPage; besides being the first page loaded, it
     * is the origin reference for isSameOriginAsEntry.
     */
    public String webUrl;
    public String webTitle;

    public WebView webView;
    public TextView titleView;
    // 红包二维码界面
    public RelativeLayout qrCodeLayout, qrCodeParentLayout;
    public TextView qrContentView;
    public TextView qrRedWordView;
    public LinearLayout qrShareLayout;
    public ImageView qrImageHolder;
    public TextView saveToLocalView;

    public LoadingDialog loadingDialog;

    /**
     * Filled by JsBridge.showDescription with the src of the page's img with id tilimg; stays
     * empty until a page supplies one.
     */
    public String iconUrl = "";

    /**
     * -1 is the starting value; while it stays -1, every cill call starts the icon request instead
     * of showing the share popup.
     */
    public int friendRegisterState = -1;
    /**
     * Last red-packet amount sent by the page through cill, inserted into both overlay texts.
     */
    public String amount = "";

    /**
     * If the intent has no extras, webUrl and webTitle stay null.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = HttpRequestUrls.webPage(bundle.getString("webUrl"));
            webTitle = bundle.getString("webTitle");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.single_webview;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus3(boolean on) {
        // requestWindowFeature only works before content is set, which is why onCreate calls this
        // ahead of super.onCreate.
        if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Depends on initView having already looked up these three views; otherwise they are still
        // null here.
        qrCodeLayout.setOnClickListener(this);
        // No case in onClick matches this view, so taps on it are taken here and nothing happens.
        qrCodeParentLayout.setOnClickListener(this);
        saveToLocalView.setOnClickListener(this);
    }

    @Override
    @JavascriptInterface
    public void initView() {
        // Session cookies are removed so each opening of the screen starts without the previous
        // session's cookies, while persistent cookies are kept.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        titleView = (TextView) findViewById(R.id.tv_public_title);
        titleView.setText(webTitle);
        findViewById(R.id.iv_public_right).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        // 0 is fully transparent ARGB, so the layout behind shows through until the page paints.
        webView.setBackgroundColor(0); // 设置背景色
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_web_view_qr_code);
        qrCodeParentLayout = (RelativeLayout) findViewById(R.id.rl_web_view_qr_code_parent);
        qrContentView = (TextView) findViewById(R.id.tv_qr_area_content);
        qrRedWordView = (TextView) findViewById(R.id.tv_qr_area_red_word);
        qrShareLayout = (LinearLayout) findViewById(R.id.ll_web_view_qr_code_share);
        qrImageHolder = (ImageView) findViewById(R.id.iv_qr_image_holder);
        saveToLocalView = (TextView) findViewById(R.id.tv_save_to_local);

        WebSettings webSettings = webView.getSettings();
        // Every load goes to the network, so pages never come from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        // Replaces the whole default user agent, so servers see only this string.
        webSettings.setUserAgentString("dtdk_android");
        webSettings.setJavaScriptEnabled(true);
        // Pages reach JsBridge as window.MYOBJECT, which is the name onPageFinished uses in its
        // injected scripts.
        webView.addJavascriptInterface(new JsBridge(), "MYOBJECT");
        ((WebViewPresenter) model).enableMultipleWindows(webSettings);
        ((WebViewPresenter) model).allowMixedContent(webSettings);
        webView.setWebChromeClient(((WebViewPresenter) model).chromeClient);

        //加载需要显示的网页
        loadPage(webUrl);
    }

    //Js 交互
    final class JsBridge {
        @JavascriptInterface
        public void showSource(String html) {
            Log.i("html=", html);
        }

        @JavascriptInterface
        public void showDescription(String str) {
            iconUrl = str;
            Log.i("icon=", iconUrl);
        }

        /**
         * Bridge calls arrive on a WebView background thread, so all view updates are posted to
         * the UI thread; amount is stored first so the Runnable reads it. For example, ii = "20"
         * gives texts ending in 20元.
         */
        @JavascriptInterface
        public void cill(String ii) {
            amount = ii;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrContentView.setText("Hi 老铁，为你送上开单宝典优惠券，注册认证即获" + amount + "元！");
                    qrRedWordView.setText("识别二维码，领取" + amount + "元红包");
                    if (friendRegisterState == -1) {
                        ((com.calvivio.kaidanbaodian.presenter2.WebViewPresenter) helper).showProgress();
                        ((WebViewPresenter) model).startRequest(new HashMap<String, Object>(), "amaldar/getFriendRegisterIcon");
                    } else {
                        ((com.calvivio.kaidanbaodian.presenter2.WebViewPresenter) helper).showSharePopup();
                    }
                }
            });

        }
    }

    private boolean isSameOriginAsEntry(String url) {
        if (webUrl == null || url == null) {
            return false;
        }
        Uri entry = Uri.parse(webUrl);
        Uri target = Uri.parse(url);
        return entry.getScheme() != null && entry.getScheme().equalsIgnoreCase(target.getScheme())
                && entry.getHost() != null && entry.getHost().equalsIgnoreCase(target.getHost())
                && entry.getPort() == target.getPort();
    }

    @SuppressLint("JavascriptInterface")
    public void loadPage(String url) {
        //加载页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means pages with certificate errors are not loaded at all.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView rather than handed to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后把 token 传给与入口页同源的网页，并读取页面内容和图标地址
                if (isSameOriginAsEntry(url)) {
                    // The token is wrapped in quotes to form a JavaScript string literal, so token
                    // abc becomes javascript:getToken('abc'); pages on any other origin never
                    // receive it.
                    String token = "'" + UserData.getToken() + "'";
                    webView.loadUrl("javascript:getToken(" + token + ")");
                }
                // Sends the page's html innerHTML to JsBridge.showSource, which only logs it.
                view.loadUrl("javascript:window.MYOBJECT.showSource(" + "document.getElementsByTagName('html')[0].innerHTML);");
                // If the page has no img with id tilimg, querySelector returns null, the script
                // throws, and iconUrl keeps its earlier value.
                view.loadUrl("javascript:window.MYOBJECT.showDescription(document.querySelector('img[id=\"tilimg\"]').getAttribute('src'));");
                ((com.calvivio.kaidanbaodian.presenter2.WebViewPresenter) helper).hideProgress();
                super.onPageFinished(view, url);
            }
        });

        ((com.calvivio.kaidanbaodian.presenter2.WebViewPresenter) helper).showProgress();
        // The progress shown just before this is hidden again in onPageFinished.
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands QQ share or login results to the Tencent SDK, which reports them to the model's
        // qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, ((WebViewPresenter) model).qqListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before finishing so it does not stay on screen over
                // the previous activity.
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                webView.clearCache(true);
                webView.clearView();
                finish();
                break;
            case R.id.tv_save_to_local: // 保存二维码到本地
                // The overlay's share area is captured from its drawing cache, so the saved
                // picture is exactly what is on screen, texts included.
                qrShareLayout.setDrawingCacheEnabled(true);
                qrShareLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = qrShareLayout.getDrawingCache();
                WebViewPresenter.saveBitmapToGallery(MyApplication.instance, bitmap);
                // The overlay is closed once the save has been handed off.
                qrCodeLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_web_view_qr_code:
                qrCodeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected com.calvivio.kaidanbaodian.presenter2.WebViewPresenter createHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.WebViewPresenter(this);
    }

    @Override
    protected WebViewPresenter createModel() {
        return new WebViewPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window feature and status flags are set before super.onCreate, and webUrl and webTitle
        // are read here too, since initView reads both.
        setTranslucentStatus3(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        readIntentExtras();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载");
        super.onCreate(savedInstanceState);
    }

    /**
     * 在界面销毁前，先销毁 WebView，再回收二维码图片
     */
    @Override
    protected void onDestroy() {
        // WebView is switched to software layering before destroy, releasing the hardware layer
        // set in initView.
        if (null != webView) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.destroy();
        }
        // The isRecycled check avoids recycling twice, and setting the field to null drops the
        // reference held by the model.
        if (((WebViewPresenter) model).qrBitmap != null && !((WebViewPresenter) model).qrBitmap.isRecycled()) {
            ((WebViewPresenter) model).qrBitmap.recycle();
            ((WebViewPresenter) model).qrBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only when there is no earlier page does the
        // activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
