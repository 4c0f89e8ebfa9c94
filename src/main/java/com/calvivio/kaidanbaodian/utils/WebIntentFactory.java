/*
 * Builds, and optionally launches, the Intent for one of two in-app screens, chosen by the
 * webIntentType string. "NORMAL_WEB_VIEW" opens WebViewActivity with the caller's URL and title,
 * "INVITE_WEB_VIEW" opens WebViewActivity with a URL picked from HttpRequestUrls by the current
 * host, and "ONLINE_SERVICE_WEB_VIEW" opens OnLineServiceActivity. From API 23 on, each path first
 * checks runtime permissions; if any is missing it asks the host to request them with requestCode
 * and returns null. The two overloads follow the same rules and differ only in whether an activity
 * or a fragment hosts the request and the launch.
 */
package com.calvivio.kaidanbaodian.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.ui.activity.OnLineServiceActivity;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;

public class WebIntentFactory {
    public static Intent createWebIntent(BaseActivity baseActivity, final String webTitle,
                                         final String webUrl, final int requestCode,
                                         String webIntentType, boolean startWeb){
        // The result is null when no Intent was built: a null host, an unknown type, or a pending
        // permission request. A non-null result has already been started when startWeb is true.
        Intent intent;
        if(baseActivity == null){
            intent = null;
        }else if(webIntentType.equals("NORMAL_WEB_VIEW")) {
            // Below API 23, permissions are granted at install, so the Intent is built without
            // checks. Activity.requestPermissions exists only from API 23, which is why the
            // request calls stay inside this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permissions are checked against MyApplication.instance rather than the host,
                // which gives the same answer because grants belong to the app.
                boolean hasReadStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Both storage permissions must be granted, and if either one is missing, both are
                // requested again.
                if (hasReadStoragePermission && hasWriteStoragePermission) {
                    // The normal web path builds its Intent from the application context, but it
                    // is still started through baseActivity.
                    intent = new Intent(MyApplication.instance, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The page address and title travel to WebViewActivity as extras under these
                    // two keys.
                    bundle.putString("webUrl", webUrl);
                    bundle.putString("webTitle", webTitle);
                    intent.putExtras(bundle);
                    // startWeb only decides whether to launch now; the same Intent is returned
                    // either way, so the caller can start it later.
                    if (startWeb) {
                        baseActivity.startActivity(intent);
                    }
                } else {
                    // The outcome arrives later through the activity's permission-result callback
                    // with this requestCode; nothing is launched now, so the caller must call
                    // again after a grant to get an Intent.
                    baseActivity.requestPermissions(new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                    intent = null;
                }
            } else {
                intent = new Intent(MyApplication.instance, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", webUrl);
                bundle.putString("webTitle", webTitle);
                intent.putExtras(bundle);
                if (startWeb) {
                    baseActivity.startActivity(intent);
                }
            }
        }else if(webIntentType.equals("INVITE_WEB_VIEW")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasReadStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance
                        , android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasReadStoragePermission && hasWriteStoragePermission) {
                    // Unlike the normal path, this one uses the activity as the Intent's context.
                    intent = new Intent(baseActivity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The webUrl argument is not read here: when CurrentHost equals the listed
                    // host the page is invalidateManagerEnter, and for any other host it is
                    // invalidateManagerEnterTS.
                    if(HttpRequestUrls.CurrentHost.equals("https://portal.example/")){
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnter);
                    }else{
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnterTS);
                    }
                    bundle.putString("webTitle", webTitle);
                    intent.putExtras(bundle);
                    if (startWeb)
                        baseActivity.startActivity(intent);
                } else {
                    baseActivity.requestPermissions(new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    intent = null;
                }
            } else {
                intent = new Intent(baseActivity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                if(HttpRequestUrls.CurrentHost.equals("https://portal.example/")){
                    bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnter);
                }else{
                    bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnterTS);
                }
                bundle.putString("webTitle", webTitle);
                intent.putExtras(bundle);
                if (startWeb)
                    baseActivity.startActivity(intent);
            }
        }else if(webIntentType.equals("ONLINE_SERVICE_WEB_VIEW")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasReadStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasCameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                // The online service screen also needs the camera, and if any of the three
                // permissions is missing, all three are requested.
                if (hasReadStoragePermission && hasWriteStoragePermission && hasCameraPermission) {
                    // No extras are put on this Intent, so webUrl and webTitle play no part on
                    // this path.
                    intent = new Intent(baseActivity, OnLineServiceActivity.class);
                    if (startWeb)
                        baseActivity.startActivity(intent);
                } else {
                    baseActivity.requestPermissions(new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA}, requestCode);
                    intent = null;
                }
            } else {
                intent = new Intent(baseActivity, OnLineServiceActivity.class);
                if (startWeb)
                    baseActivity.startActivity(intent);
            }
        }else{
            // Any other type value builds nothing and requests no permissions.
            intent = null;
        }
        return intent;
    }

    public static Intent createWebIntent(BaseFragment baseFragment,
                                         final String webTitle,
                                         final String webUrl,
                                         final int requestCode,
                                         String webIntentType,
                                         boolean startWeb){
        // Mirrors the activity overload, but permission requests go through the fragment, so the
        // result reaches the fragment's own permission callback with requestCode, and launches use
        // baseFragment.startActivity.
        Intent intent;
        if(baseFragment == null){
            intent = null;
        }else if(webIntentType.equals("NORMAL_WEB_VIEW")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasReadStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasReadStoragePermission && hasWriteStoragePermission) {
                    // As in the activity overload, the normal path takes the application context
                    // rather than the fragment's.
                    intent = new Intent(MyApplication.instance, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", webUrl);
                    bundle.putString("webTitle", webTitle);
                    intent.putExtras(bundle);
                    if (startWeb)
                        baseFragment.startActivity(intent);
                } else {
                    // Requests the same pair of storage permissions; null is returned and nothing
                    // is launched until the caller calls again after a grant.
                    baseFragment.requestPermissions(new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                    intent = null;
                }
            } else {
                intent = new Intent(MyApplication.instance, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", webUrl);
                bundle.putString("webTitle", webTitle);
                intent.putExtras(bundle);
                if (startWeb)
                    baseFragment.startActivity(intent);
            }
        }else if(webIntentType.equals("INVITE_WEB_VIEW")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasReadStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance
                        , android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance
                        , android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasReadStoragePermission && hasWriteStoragePermission) {
                    // The invite and service paths take their context from
                    // baseFragment.getContext(), which a fragment supplies only while it is
                    // attached to its host.
                    intent = new Intent(baseFragment.getContext(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // Same host-based choice of URL as in the activity overload; webUrl is not
                    // read on this path either.
                    if(HttpRequestUrls.CurrentHost.equals("https://portal.example/")){
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnter);
                    }else{
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnterTS);
                    }
                    bundle.putString("webTitle", webTitle);
                    intent.putExtras(bundle);
                    if (startWeb)
                        baseFragment.startActivity(intent);
                } else {
                    baseFragment.requestPermissions(new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    intent = null;
                }
            } else {
                intent = new Intent(baseFragment.getContext(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                if(HttpRequestUrls.CurrentHost.equals("https://portal.example/")){
                    bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnter);
                }else{
                    bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnterTS);
                }
                bundle.putString("webTitle", webTitle);
                intent.putExtras(bundle);
                if (startWeb)
                    baseFragment.startActivity(intent);
            }
        }else if(webIntentType.equals("ONLINE_SERVICE_WEB_VIEW")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasReadStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasCameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                // All three permissions, the camera included, must be granted before
                // OnLineServiceActivity is opened from the fragment.
                if (hasReadStoragePermission && hasWriteStoragePermission && hasCameraPermission) {
                    intent = new Intent(baseFragment.getContext(), OnLineServiceActivity.class);
                    if (startWeb)
                        baseFragment.startActivity(intent);
                } else {
                    baseFragment.requestPermissions(new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA}, requestCode);
                    intent = null;
                }
            } else {
                intent = new Intent(baseFragment.getContext(), OnLineServiceActivity.class);
                if (startWeb)
                    baseFragment.startActivity(intent);
            }
        }else{
            intent = null;
        }
        return intent;
    }
}
