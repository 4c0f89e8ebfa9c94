/*
 * Shows one web page whose address and title come from the launching intent's webUrl and webTitle
 * extras, with a back control and a share button. onCreate reads the extras and asks for a
 * title-less translucent window before super.onCreate. initView then clears session cookies,
 * configures the WebView, registers a JavaScript bridge and starts the load. Page scripts set the
 * share image and text through the bridge, and the share button stays disabled until a page
 * finishes. model supplies WebView settings and the chrome client, while helper drives the
 * progress display and the share popup.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.presenter.ActiveDetailPresenter;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

/**
 * 活动介绍页 Activity
 * 
 */
public class ActiveDetailActivity extends BaseActivity<ActiveDetailPresenter, com.calvivio.kaidanbaodian.presenter2.ActiveDetailPresenter> implements View.OnClickListener{

	public WebView webView;
	public String title;
	public TextView titleView;
	public String url;
	public int selectedIndex = -1;
	public ImageView rightButton;

	protected ActiveDetailPresenter buildPresenter() {
		return new ActiveDetailPresenter(this);
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("webUrl");
			title = extras.getString("webTitle");
		}
	}

	public LoadingDialog loadingDialog;
	/**
	 * pageTitle, wxShareImg and wxShareContent start empty and are filled by the page: the title
	 * on each finished load, the other two through WxShareBridge.
	 */
	public String pageTitle = "";
	public String wxShareImg = "";
	public String wxShareContent = "";

	@Override
	public int getLayoutId() {
		return R.layout.single_webview;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus2(boolean on) {
		if(on && Build.VERSION.SDK_INT >= 19) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

	}

	@Override
	protected ActiveDetailPresenter createModel() {
		return buildPresenter();
	}

	@Override
	protected com.calvivio.kaidanbaodian.presenter2.ActiveDetailPresenter createHelper() {
		return buildModel();
	}

	/**
	 * Exposed to page scripts as MYOBJECT. The WebView calls these methods on its own JavaScript
	 * thread, not the UI thread, and each call simply overwrites the matching field.
	 */
	final class WxShareBridge {
		WxShareBridge() {
		}

		@JavascriptInterface
		public void getWxShareImg(String img) {
			wxShareImg = img;
		}

		@JavascriptInterface
		public void getWxShareContent(String content) {
			wxShareContent = content;
		}
	}

	@SuppressLint("JavascriptInterface")
	public void loadPage(String loadUrl) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String u) {
				// Keeps the address actually reached after any redirects, plus the page's title.
				// Enabling the share button here means sharing becomes possible only once a page
				// has finished loading.
				url = u;
				pageTitle = view.getTitle();
				helper.hideProgress();
				rightButton.setEnabled(true);
				super.onPageFinished(view, url);
			}
			// 证书错误时停止加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this same WebView instead of leaving the app, and
				// returning true tells the WebView the navigation has been handled.
				webView.loadUrl(url);
				return true;
			}
		});
		helper.showProgress();
		webView.loadUrl(loadUrl);
	}

	/**
	 * Init view
	 * 
	 */
	@Override
	protected void initData() {
		findViewById(R.id.img_public_left).setOnClickListener(this);
		// rightButton is assigned in initView, so this relies on initView having run first.
		rightButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	protected com.calvivio.kaidanbaodian.presenter2.ActiveDetailPresenter buildModel() {
		return new com.calvivio.kaidanbaodian.presenter2.ActiveDetailPresenter(this);
	}

	/**
	 * Init view
	 * 
	 */
	@Override
	@JavascriptInterface
	public void initView() {

		// Session cookies are dropped before any load, so each visit starts without cookies from
		// an earlier session.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();

		titleView = (TextView) findViewById(R.id.tv_public_title);
		titleView.setText(title);

		rightButton = (ImageView)findViewById(R.id.iv_public_right);
		rightButton.setEnabled(false);

		webView = (WebView) findViewById(R.id.webview);
		webView.setBackgroundColor(0);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);//图片自动加载
		webSettings.setUserAgentString("dtdk_android");
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WxShareBridge(), "MYOBJECT");
		((ActiveDetailPresenter) model).enableMultipleWindows(webSettings);
		((ActiveDetailPresenter) model).allowMixedContent(webSettings);
		webView.setWebChromeClient(((ActiveDetailPresenter) model).chromeClient);

		// Appends the current time as a unique query value, so a url of page.html loads as
		// page.html?unique=<millis>, which works together with LOAD_NO_CACHE above.
		loadPage(url+"?unique="+System.currentTimeMillis());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_public_left:
			// Hides the soft keyboard and clears the WebView cache before the activity finishes.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			webView.clearCache( true );
			webView.clearView();
			finish();
			break;
		case R.id.iv_public_right:
			helper.showSharePopup();
			break;
		default:
			break;
		}
	}

	/**
	 * Call onCreate()
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs ahead of super.onCreate because requestWindowFeature must come before the content
		// view is set; below API 19 it changes nothing.
		setTranslucentStatus2(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// url and title have to be filled in before initView reads them to set the title and build
		// the load address.
		readIntentExtras();

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在加载");

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {

		if (webView != null) {
			// The WebView leaves its hardware layer before being destroyed; the null check covers
			// a destroy that happens before initView ran.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and closes the activity only when there
		// is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
