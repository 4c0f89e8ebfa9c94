/*
 * Drives the online-service chat WebView. chromeClient handles popup windows, geolocation prompts
 * and file-chooser requests. loadUrl installs a WebViewClient that keeps navigation inside
 * chatWebView, and two helpers adjust WebSettings. A file request stores the page's callback, and
 * launchFileChooser then starts a chooser that offers gallery and camera apps under request code
 * 1. The activity must pass that result to handleFileResult, which answers filePathCallback and
 * clears it. cameraUri is shared between the launch and the result, so a camera photo with no
 * result data can still be returned.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.OnLineServiceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnlineServicePresenter extends RequestGroup<OnLineServiceActivity> {

    public OnlineServicePresenter(OnLineServiceActivity data) {
        super(data);
    }

    /**
     * Single-URI callback stored by the openFileChooser overloads.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser; it is non-null while a choice is pending and is
     * set back to null once handleFileResult answers it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * File URI that every camera intent is told to write to; each launch creates a new one.
     */
    public Uri cameraUri;

    public WebChromeClient chromeClient =new WebChromeClient(){
            /***多个窗口**/
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A popup gets a fresh WebView, handed back through the transport message;
                // sendToTarget delivers it. That view's first navigation is loaded into
                // chatWebView instead, so popups open in the main view.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                WebView popupWebView = new WebView(view.getContext());
                popupWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView popupView, String url) {
                        dataRef.get().chatWebView.loadUrl(url);
                        return true;
                    }
                });
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Focus returns to the page on every progress update while it loads.
                view.requestFocus();
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every requesting origin; the third argument, false, means
                // the grant is not retained.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These overloads carry no @Override and are matched by name; acceptType and capture
            // are not used.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                launchFileChooser();
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> _filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to answering the callback later; handleFileResult does
                // that once the activity forwards the result.
                filePathCallback = _filePathCallback;
                launchFileChooser();
                return true;
            }
        };


    private void launchFileChooser() {
        // Resets the web view to the activity's webViewHeight before the chooser covers the
        // screen.
        dataRef.get().webViewLayoutParams.height = dataRef.get().webViewHeight;
        dataRef.get().chatWebView.setLayoutParams(dataRef.get().webViewLayoutParams);

        String IMAGE_UNSPECIFIED = "image/*";
        // Photos go to a takePic folder on external storage, created if it is missing, with the
        // current time in milliseconds as the file name.
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/takePic";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir,System.currentTimeMillis() + ".jpg");
        cameraUri = Uri.fromFile(file);
        List<Intent> takePhotoIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = dataRef.get().getPackageManager();

        // Builds one explicit copy of the capture intent for each installed camera app, each
        // pointed at cameraUri, so they appear as extra chooser entries.
        List<ResolveInfo> cameras = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo camera : cameras) {
            String packageName = camera.activityInfo.packageName;
            Intent cameraIntent = new Intent(captureIntent);
            cameraIntent.setComponent(new ComponentName(camera.activityInfo.packageName, camera.activityInfo.name));
            cameraIntent.setPackage(packageName);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            takePhotoIntents.add(cameraIntent);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(IMAGE_UNSPECIFIED);

        // The chooser wraps a GET_CONTENT picker for images; request code 1 must match the check
        // in handleFileResult.
        Intent chooserIntent = Intent.createChooser(i, "选择图片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, takePhotoIntents.toArray(new Parcelable[]{}));
        dataRef.get().startActivityForResult(chooserIntent, 1);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void handleFileResult(int requestCode, int resultCode, Intent dataIntent) {
        // Acts only on request code 1 with a pending callback; any other result is left alone.
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // With no result intent, the photo is assumed to have been written to cameraUri.
                if (dataIntent == null) {
                    results = new Uri[]{cameraUri};
                } else {
                    String dataString = dataIntent.getDataString();
                    ClipData clipData = dataIntent.getClipData();
                    // ClipData fills the array for multiple picks, but a non-null dataString then
                    // replaces it. For example, 3 clip items plus a data string give a single URI.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                if (results != null) {
                    filePathCallback.onReceiveValue(results);
                } else {
                    // When neither source gives a URI, cameraUri is returned.
                    results = new Uri[]{cameraUri};
                    filePathCallback.onReceiveValue(results);
                }
            } else {
                // On cancel, null is passed, which tells the WebView that nothing was chosen.
                filePathCallback.onReceiveValue(results);
            }
            // Clearing the callback makes any later results for code 1 be ignored.
            filePathCallback = null;
        } 
    }


    /**
     * On API 21 and above, this lets HTTPS pages load HTTP subresources; on older versions the
     * settings are left unchanged.
     */
    public void enableMixedContent(WebSettings webSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void loadUrl(String url) {
        // Every link the page follows is reloaded in chatWebView itself, so navigation never
        // leaves the app.
        dataRef.get().chatWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                dataRef.get().chatWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时取消加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The client is set before this load, so the first navigation already goes through it.
        dataRef.get().chatWebView.loadUrl(url);
    }

    /**
     * Both settings are needed for pages to open windows, which routes them to chromeClient's
     * onCreateWindow.
     */
    public void enableMultiWindow(WebSettings webSettings) {
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
