/*
 * Backs the invite page shown in a WebView. It sets up the WebView, builds the invite registration
 * link, and shares that link to WeChat, to QQ, as a QR code or as a saved picture. shareToWeChat,
 * getQrBitmap and shareToQQ build the link the same way: they pick one of two base URLs by
 * comparing HttpRequestUrls.CurrentHost with HOSTURL, then append the activity's
 * friendRegisterState as inviteId. chromeClient and the two settings methods work together on the
 * page's WebView. qqListener receives the QQ share result, and the QR bitmap is built once and
 * cached in qrBitmap.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.utils.QRCodeUtils;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewPresenter extends RequestGroup<WebViewActivity> {

    // 二维码图片
    public Bitmap qrBitmap;

    /**
     * Works like ActiveDetailPresenter.chromeClient: window.open loads go into this WebView, and
     * geolocation requests get an allow/deny dialog.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, android.os.Message resultMsg) {
            // The new window must be placed in the transport and the message sent back, or
            // window.open gets no window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            final WebView parentView = view;
            WebView popupView = new WebView(view.getContext());
            popupView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    // The popup only catches the first URL. The URL is loaded in the opener, and
                    // returning true keeps the popup from loading it.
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
            // The callback is invoked once, however the dialog closes. Retain is false, so the
            // answer is not remembered.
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
                            // Pressing back or tapping outside counts as a refusal.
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

    /**
     * 在前缀后拼接当前时间戳，作为分享请求的唯一标识
     */
    private String makeUniqueKey(String webSite) {
        // With prefix "webpage" this yields "webpage" plus the current millisecond count; a null
        // prefix gives the count alone.
        String s = "";
        if (webSite == null) {
            s = String.valueOf(System.currentTimeMillis());
        } else {
            s = webSite + System.currentTimeMillis();
        }
        return s;
    }

    public WebViewPresenter(WebViewActivity dataRef) {
        super(dataRef);
    }

    /**
     * 保存bitmap到本地相册
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // Writes to a ShareImages folder at the external storage root. If the folder cannot be
        // created, opening the file below throws FileNotFoundException and the method returns.
        File dir = new File(Environment.getExternalStorageDirectory(), "ShareImages");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // 命名图片名称
        String filename = System.currentTimeMillis() + ".jpg";
        // The name is the millisecond count plus .jpg, so each save gets its own file.
        File file = new File(dir, filename);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The image is written as JPEG at quality 100, so any transparency in the bitmap is
            // lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the method returns before the gallery insert, the scan broadcast
            // and the toast, so no success message appears.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // On the normal path the stream is already closed here, and a second close on
            // FileOutputStream has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 将文件保存到系统相册
        try {
            // Adds the saved file to the system image collection, titled with the file name. A
            // read failure is logged, and the method carries on to the broadcast and toast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        Toast.makeText(MyApplication.instance, "保存成功", Toast.LENGTH_LONG).show();
    }

    // 分享邀请注册链接到微信，flag 为分享场景
    public void shareToWeChat(int flag) {
        // When WeChat is missing the method shows a toast and returns before building the message.
        if (!MyApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(MyApplication.instance, "您未安装微信", Toast.LENGTH_LONG).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "";

        // If CurrentHost equals HOSTURL the link uses invalidateManagerRegister; any other host
        // uses the TS variant. friendRegisterState is appended as inviteId in both cases.
        if (HttpRequestUrls.CurrentHost.equals(HttpRequestUrls.HOSTURL)) {
            webpage.webpageUrl = HttpRequestUrls.invalidateManagerRegister + "?inviteId=" + dataRef.get().friendRegisterState;
        } else {
            webpage.webpageUrl = HttpRequestUrls.invalidateManagerRegisterTS + "?inviteId=" + dataRef.get().friendRegisterState;
        }
        if (webpage.webpageUrl.equals("")) {
            return;
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Title and description embed amount, so the shared text shows the reward value the
        // activity holds at call time.
        msg.title = "Hi 老铁，为你送上开单宝典优惠券，注册认证即获" + dataRef.get().amount + "元！";
        msg.description = "我一直使用开单宝典获客，刚刚完成了1单！海量优质客户，实时推送！注册认证即获" + dataRef.get().amount + "元红包，信贷经理获客神器！";
        // The thumbnail is always the bundled icon_cainiao mipmap, scaled to a 40 dp square and
        // PNG-encoded.
        Bitmap base = BitmapFactory.decodeResource(dataRef.get().getResources(), R.mipmap.icon_cainiao);
        Bitmap thumb = Bitmap.createScaledBitmap(base, ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(40), true);

        if (thumb == null) {
            Toast.makeText(MyApplication.instance, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            msg.thumbData = ScreenUtils.toPngBytes(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each send gets a fresh transaction key, which WeChat returns in its response.
        req.transaction = makeUniqueKey("webpage");
        req.message = msg;

        // 朋友圈和好友对接
        req.scene = flag;
        MyApplication.wxApi.sendReq(req);
    }

    /**
     * Result listener passed to shareToQQ. Only errors are reported, as a long toast with the
     * SDK's message; success and cancel are silent.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(MyApplication.instance, "onError: " + e.errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
        }
    };

    // 开启多窗口，此后WebView在调用window.open（）后，onCreateWindow（）会收到回调
    public void enableMultipleWindows(WebSettings webSettings) {
        // Multiple-window support makes window.open reach onCreateWindow, and the second setting
        // lets scripts call window.open without a user tap.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public Bitmap getQrBitmap() {
        String url = "";
        // After the first build the cached bitmap is returned, so a later change to
        // friendRegisterState does not change the code until qrBitmap is cleared.
        if (qrBitmap != null) {
            return qrBitmap;
        }
        if (HttpRequestUrls.CurrentHost.equals(HttpRequestUrls.HOSTURL)) {
            url = HttpRequestUrls.invalidateManagerRegister + "?inviteId=" + dataRef.get().friendRegisterState;
        } else {
            url = HttpRequestUrls.invalidateManagerRegisterTS + "?inviteId=" + dataRef.get().friendRegisterState;
        }

        // Builds a 180 dp square code that encodes the invite URL. The URL is built from the same
        // host check as the share methods.
        qrBitmap = QRCodeUtils.createQrCode(url, ScreenUtils.dpToPx(180), ScreenUtils.dpToPx(180));
        return qrBitmap;
    }

    public void allowMixedContent(WebSettings webSettings) {
        // Below API 21 nothing is set, since setMixedContentMode only exists from LOLLIPOP on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//5.0开始 默认不允许加载http和https混合内容,MIXED_CONTENT_ALWAYS_ALLOW始终允许
        }
    }

    public void shareToQQ(int flag) {

        String url = "";
        // When QQ is missing the method shows a toast and returns before the link is built.
        if (!MyApplication.tencent.isQQInstalled(MyApplication.instance)) {
            Toast.makeText(MyApplication.instance, "您未安装QQ", Toast.LENGTH_LONG).show();
            return;
        }

        if (HttpRequestUrls.CurrentHost.equals(HttpRequestUrls.HOSTURL)) {
            url = HttpRequestUrls.invalidateManagerRegister + "?inviteId=" + dataRef.get().friendRegisterState;
        } else {
            url = HttpRequestUrls.invalidateManagerRegisterTS + "?inviteId=" + dataRef.get().friendRegisterState;
        }

        if (url.equals("")) {
            return;
        }

        final Bundle params = new Bundle();
        // The default share type sends a link card: a title and summary that include amount, the
        // invite URL as target, and a fixed remote picture.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "Hi 老铁，为你送上开单宝典优惠券，注册认证即获" + dataRef.get().amount + "元！");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "我一直使用开单宝典获客，刚刚完成了1单！海量优质客户，实时推送！注册认证即获" + dataRef.get().amount + "元红包，信贷经理获客神器！");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://cj.app.example/share_icon.png");
        // flag goes to the SDK as its extra int option, and callers choose its value.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, flag);

        // The activity serves as the context that launches QQ, and the outcome is reported to
        // qqListener.
        MyApplication.tencent.shareToQQ(dataRef.get(), params, qqListener);

    }

}
