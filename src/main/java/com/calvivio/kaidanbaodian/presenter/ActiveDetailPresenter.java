/*
 * Drives an activity-detail page shown in a WebView and shares that page to WeChat. The activity
 * sets up its WebSettings through enableMultipleWindows and allowMixedContent and installs
 * chromeClient. chromeClient turns window.open calls into loads in the same WebView and asks the
 * user before a page gets geolocation. shareToWeChat reads the page title, share text and share
 * image URL from the activity, builds a thumbnail from the downloaded image or from a bundled
 * icon, and sends a webpage message through the app-wide WeChat API object. Every access to the
 * activity goes through dataRef from the RequestGroup base.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.ActiveDetailActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.glideUtils.RoundedCornersTransformation;

public class ActiveDetailPresenter extends RequestGroup<ActiveDetailActivity> {

    /**
     * Chrome client for the page's WebView. onCreateWindow is only called when multiple-window
     * support is switched on, so enableMultipleWindows must be applied to the same WebView's
     * settings.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, android.os.Message resultMsg) {
            // WebView expects the new window inside the transport in resultMsg.obj. The message
            // has to be sent back after setWebView, or the window.open call never gets its window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            final WebView parentView = view;
            // The popup WebView is never added to the layout; it exists only to catch the new
            // window's first navigation.
            WebView popupView = new WebView(view.getContext());
            popupView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    // The popup's URL is loaded into the page that opened it, so window.open and
                    // target=_blank links stay in one view. Returning true stops the popup from
                    // loading the URL itself.
                    parentView.loadUrl(url);
                    return true;
                }
            });
            transport.setWebView(popupView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Shows an allow/deny dialog over the activity. Whichever way the dialog closes, the
            // callback is invoked once. Retain is false, so the answer is not kept for later
            // requests.
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback permissionCallback = callback;
            new AlertDialog.Builder(dataRef.get())
                    .setMessage(requestOrigin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Pressing back or tapping outside the dialog counts as a refusal.
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedIcon(WebView arg0, Bitmap arg1) {
            super.onReceivedIcon(arg0, arg1);
        }
    };

    public ActiveDetailPresenter(ActiveDetailActivity dataRef) {
        super(dataRef);
    }

    /**
     * 在前缀后拼接当前时间戳，作为分享请求的唯一标识
     */
    private String makeUniqueKey(String webSite) {
        // With prefix "webpage" the result is "webpage" followed by the current millisecond count;
        // a null prefix gives the count alone. WeChat returns this transaction string in its
        // response, where it can be matched.
        String s = "";
        if (webSite == null) {
            s = String.valueOf(System.currentTimeMillis());
        } else {
            s = webSite + System.currentTimeMillis();
        }
        return s;
    }

    // 分享活动页到微信，flag 为分享场景
    public void shareToWeChat(int flag, String targetUrl) {
        // When WeChat is missing the method shows a toast and returns before building anything.
        if (!MyApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(MyApplication.instance, "您未安装微信", Toast.LENGTH_LONG).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;

        // An empty target URL ends the share quietly, with no toast.
        if (webpage.webpageUrl.equals("")) {
            return;
        }

        // msg is final because the Glide callback below fills in its thumbnail and sends it later.
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = dataRef.get().pageTitle;
        msg.description = dataRef.get().wxShareContent;

        // With a share image URL the request is sent asynchronously, and only after Glide delivers
        // the bitmap. If the load fails, onResourceReady never runs and nothing is sent.
        if (!dataRef.get().wxShareImg.equals("")) {
            // Glide is bound to the application context, so the load is not cancelled when the
            // activity stops. Corners are rounded by 3 dp first, and then the result is scaled.
            Glide.with(MyApplication.instance)
                    .load(dataRef.get().wxShareImg)
                    .asBitmap()
                    .transform(new BitmapTransformation[]{
                            new RoundedCornersTransformation(MyApplication.instance, ScreenUtils.dpToPx(3))
                    })
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The thumbnail is a 40 dp square, converted by ScreenUtils.dpToPx and
                            // then encoded as PNG bytes for thumbData.
                            Bitmap thumb = Bitmap.createScaledBitmap(resource, ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(40), true);

                            if (thumb == null) {
                                Toast.makeText(MyApplication.instance, "图片不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                msg.thumbData = ScreenUtils.toPngBytes(thumb);
                            }
                            // Each request gets a fresh transaction key. scene is the caller's
                            // flag, which picks the WeChat target, such as a chat or Moments.
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = makeUniqueKey("webpage");
                            req.message = msg;
                            req.scene = flag;
                            MyApplication.wxApi.sendReq(req);
                        }
                    });
        } else {
            // Without a share image the bundled icon_cainiao mipmap is used, and the request goes
            // out at once on the calling thread.
            Bitmap base = BitmapFactory.decodeResource(dataRef.get().getResources(), R.mipmap.icon_cainiao);
            Bitmap thumb = Bitmap.createScaledBitmap(base, ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(40), true);
            if (thumb == null) {
                Toast.makeText(MyApplication.instance, "图片不能为空", Toast.LENGTH_SHORT).show();
            } else {
                msg.thumbData = ScreenUtils.toPngBytes(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeUniqueKey("webpage");
            req.message = msg;
            req.scene = flag;
            MyApplication.wxApi.sendReq(req);
        }
    }

    /**
     * Lets page scripts open new windows, which then reach chromeClient.onCreateWindow.
     */
    public void enableMultipleWindows(WebSettings webSettings) {
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Below API 21 nothing is set, since setMixedContentMode only exists from LOLLIPOP on.
     */
    public void allowMixedContent(WebSettings webSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//5.0开始 默认不允许加载http和https混合内容,MIXED_CONTENT_ALWAYS_ALLOW始终允许
        }
    }
}
