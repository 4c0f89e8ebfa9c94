/*
 * Handles MainActivity's network responses by URL. Order-type query conditions are cached in
 * shared preferences, and the update-check response becomes an update prompt. handleUpdateCheck
 * first closes the home fragment's dialog and the static ListFragment.currentDialog, so the prompt
 * is not stacked on them, then calls showUpdateDialog. That method builds the UpdateDialog only
 * once, keeps it in the activity's popupView and shows it again on later calls. The prompt's
 * update button sends the user to the app market, an apk download or a web page, depending on the
 * url. Only the update check reports its errors.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.download.ApkDownloader;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.IntegralExchangeDialog;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.UpdateDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends ResponseCallback<MainActivity> {

    public MainPresenter(MainActivity data) {
        super(data);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String url, BaseCallBackBean baseCallBackBean) {
        if (url.equals("user/addMachine")) {
        } else if (url.equals("amaldar/getOrderTypeQueryCondition")) {
            try {
                // The "list" array inside the response data is saved as a string under file
                // "discount_options", key "discount_arr". If parsing throws JSONException, the
                // stack trace is printed and the stored value is left as it was.
                JSONObject obj = new JSONObject(baseCallBackBean.data.toString());
                JSONArray conditionArray = obj.optJSONArray("list");
                SharedPrefsUtils.putString(MyApplication.instance, "discount_options", "discount_arr", conditionArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("amaldar/androidUpdate")) {
            // The update info is kept on the activity before it is handled, and the null check
            // stops a missing response from reaching handleUpdateCheck.
            dataRef.get().updateInfo = jsonObject;
            if (dataRef.get().updateInfo != null) {
                handleUpdateCheck(dataRef.get().updateInfo);
            }
        } else if (url.equals("amaldar/setUserAddressBook")) {
            // 同步地址成功
        }
    }

    /**
     * 版本更新操作
     */
    public void handleUpdateCheck(JSONObject updateInfo) {
        // Only isUpdate exactly 1 leads to a prompt; a missing field reads as 0 through optInt and
        // nothing is shown.
        int isUpdate = updateInfo.optInt("isUpdate");
        if (isUpdate == 1) {
            if (dataRef.get().homeFragment != null) {
                if (dataRef.get().homeFragment.dialog != null && dataRef.get().homeFragment.dialog.isShowing()) {
                    dataRef.get().homeFragment.dialog.dismiss();
                }
                // Only the first child fragment is checked, and only when it is a ListFragment;
                // its dialog is the static currentDialog, shared by all ListFragment instances.
                if (dataRef.get().homeFragment.fragments != null && dataRef.get().homeFragment.fragments.size() > 0) {
                    Fragment fragment = dataRef.get().homeFragment.fragments.get(0);
                    if (fragment != null && fragment instanceof ListFragment) {
                        ListFragment listFragment = (ListFragment) fragment;
                        if (ListFragment.currentDialog != null && ListFragment.currentDialog.isShowing()) {
                            ListFragment.currentDialog.dismiss();
                        }
                    }
                }
            }

            String apkUrl = updateInfo.optString("url");
            String content = updateInfo.optString("title");
            // Only isPops 0 gives a dismissible prompt; any other value, such as 1 or 2, is
            // treated as forced. A missing field reads as 0, so it is not forced.
            if (updateInfo.optInt("isPops") == 0) { //是否强制更新，1 ：强制更新
                showUpdateDialog("新版来袭", content, apkUrl, false);
            } else {
                showUpdateDialog("新版来袭", content, apkUrl, true);
            }
        }
    }

    /**
     * The dialog gets !isForceUpdate as its fourth argument and can't be dismissed by back or an
     * outside touch. Because it is built only while popupView is null, later calls show the first
     * dialog, with the first title, message and url its listener captured, and ignore the new
     * arguments.
     */
    public void showUpdateDialog(String title, String msg, final String url, boolean isForceUpdate) {
        if (dataRef.get().popupView == null) {
            dataRef.get().popupView = new UpdateDialog(dataRef.get(), title, msg, !isForceUpdate);
            dataRef.get().popupView.setCanceledOnTouchOutside(false);
            dataRef.get().popupView.setCancelable(false);
            dataRef.get().popupView.setListener(new IntegralExchangeDialog.OnExchangeListener() {
                @Override
                public void onSelect(int viewId) {
                    switch (viewId) {
                        case R.id.tv_update:
                            dataRef.get().popupView.dismiss();
                            if (url == null || url.equals("")) {
                                // 如果不存在下载链接 就跳转到应用市场
                                try {
                                    Uri uri = Uri.parse("market://details?id=" + dataRef.get().getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    dataRef.get().startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(MyApplication.instance, "您的手机未安装任何软件商店!", Toast.LENGTH_LONG).show();
                                }
                                return;
                            }

                            // Any url containing ".apk" anywhere counts as a direct download;
                            // "?t=" plus the current time in seconds is appended, so each request
                            // URL differs.
                            if (url.contains(".apk")) {
                                // 如果存在下载链接 就下载apk
                                new ApkDownloader(url + "?t=" + System.currentTimeMillis() / 1000, AppInfo.deviceId, dataRef.get());
                            } else {
                                // 不是apk 而是一个网页 就打开一个网页
                                if (Build.VERSION.SDK_INT >= 23) {
                                    boolean isChecked = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                                    boolean isChecked2 = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                                    if (!isChecked || !isChecked2) {
                                        dataRef.get().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
                                        return;
                                    } else {
                                        Intent i = new Intent(MyApplication.instance, WebViewActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("webUrl", url);
                                        bundle.putString("webTitle", "版本更新");
                                        i.putExtras(bundle);

                                        dataRef.get().startActivity(i);
                                    }
                                } else {
                                    // Below API 23 those permissions are granted at install time,
                                    // so the page opens directly with the same extras as the
                                    // branch above.
                                    Intent i = new Intent(MyApplication.instance, WebViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("webUrl", url);
                                    bundle.putString("webTitle", "版本更新");
                                    i.putExtras(bundle);

                                    dataRef.get().startActivity(i);
                                }
                            }
                            break;
                        // Closing only hides the dialog; popupView stays set, so the next
                        // showUpdateDialog call reuses it.
                        case R.id.ll_close_update_dialog:
                            dataRef.get().popupView.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        dataRef.get().popupView.show();
    }

    public void clearUpdateState() {
    }

    @Override
    public void onError(Throwable e, String url) {
        // Only a failed update check shows a toast; errors for the other URLs pass silently.
        if (url.equals("user/addMachine")) {
        } else if (url.equals("amaldar/getOrderTypeQueryCondition")) {
        } else if (url.equals("amaldar/androidUpdate")) {//检测版本更新
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        } else if (url.equals("amaldar/setUserAddressBook")) {
            // 同步地址失败
        }
    }

}
