/*
 * Gates an ID card scan for an IdentifyCardFragment behind runtime permissions and a scanning
 * license. isAuthorized checks the fragment's permissionChecked flag. When the flag is unset and
 * the device is online, it either shows authDialog and runs authorize, or in debug mode calls
 * ensureSoLoaded to fetch a native library. authorize fetches the license on a background thread,
 * then on the UI thread stores the result in permissionChecked and, if asked, calls startScan for
 * the fragment's side. startScan requests camera and storage permissions when any is missing;
 * otherwise it opens IDCardScanActivity for a result.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardlib.util.Util;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCardFragment;
import com.calvivio.kaidanbaodian.utils.SoUtils;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.NetUtil;

public class IdCardPresenter extends RequestGroup<IdentifyCardFragment> {

    public IdCardPresenter(IdentifyCardFragment frag) {
        super(frag);
    }

    /**
     * side is 0 for "top" and 1 for "btm", as authorize maps them; the result comes back to the
     * fragment under request code 100.
     */
    private void startIdCardScan(int side) {
        Intent intent = new Intent(MyApplication.instance, IDCardScanActivity.class);
        intent.putExtra("side", side);
        intent.putExtra("isvertical", false);
        dataRef.get().startActivityForResult(intent, 100);
    }

    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    public void startScan(int side) {
        // Runtime permission checks apply only from API 23; on older versions the scan opens at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查该权限是否已经获取
            int readState = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeState = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraState = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.CAMERA);
            // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
            if (readState != PackageManager.PERMISSION_GRANTED || writeState != PackageManager.PERMISSION_GRANTED || cameraState != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                dataRef.get().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                return;
            }
        }
        startIdCardScan(side);
    }

    public void authorize(final Activity activity, final boolean showResult) {
        // The UUID is read on the calling thread before the worker thread starts.
        final String uuid = Util.getUUIDString(activity);
        new Thread(new Runnable() {

            @Override
            public void run() {
                final com.megvii.licensemanager.Manager bankCardLicenseManager = new com.megvii.licensemanager.Manager(activity);
                final com.megvii.idcardquality.IDCardQualityLicenseManager idCardLicenseManager = new com.megvii.idcardquality.IDCardQualityLicenseManager(activity);
                // The ID card manager is registered before the network fetch, and afterwards it is
                // the one whose cached license is checked.
                bankCardLicenseManager.registerLicenseManager(idCardLicenseManager);
                // 获取商户授权码去授权
                bankCardLicenseManager.takeLicenseFromNetwork(uuid);

                // The dialog that isAuthorized opened closes once the fetch returns, whatever its
                // outcome.
                if (dataRef.get().authDialog != null && dataRef.get().authDialog.isShowing()) {
                    dataRef.get().authDialog.dismiss();
                }
                // The result is applied only while the fragment and its activity exist and the
                // activity is not finishing.
                if (dataRef.get() != null && dataRef.get().getActivity() != null && !dataRef.get().getActivity().isFinishing()) {
                    dataRef.get().getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // A positive value from idCardLicenseManager.checkCachedLicense() counts
                            // as authorized and is remembered in permissionChecked.
                            if (idCardLicenseManager.checkCachedLicense() > 0) {
                                dataRef.get().permissionChecked = true;
                                if (showResult) {
                                    if (dataRef.get().loadingDialog != null && dataRef.get().loadingDialog.isShowing()) {
                                        dataRef.get().loadingDialog.dismiss();
                                    }

                                    // Any side other than "top" or "btm" starts no scan; startScan
                                    // may still stop to request permissions first.
                                    if (dataRef.get().side.equals("top")) {
                                        ((IdCardPresenter) dataRef.get().model).startScan(0);
                                    } else if (dataRef.get().side.equals("btm")) {
                                        ((IdCardPresenter) dataRef.get().model).startScan(1);
                                    }
                                }

                            } else {
                                dataRef.get().permissionChecked = false;
                                // The failure toast appears only for callers that asked for a
                                // visible result.
                                if (showResult) {
                                    Toast.makeText(MyApplication.instance, "授权失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    });
                }
            }
        }).start();

    }

    /**
     * 检查是否已授权，未授权时发起联网授权
     */
    public boolean isAuthorized() {
        // Returns true only when permissionChecked is already set. Otherwise it starts
        // authorization or a library download in the background and returns false, so the caller
        // must not scan yet.
        boolean res = true;
        if (!dataRef.get().permissionChecked) {
            res = false;

            if (!NetUtil.isNetworkConnected()) {
                Toast.makeText(MyApplication.instance, "联网授权失败！请检查网络", Toast.LENGTH_LONG).show();
            } else if (!MyApplication.debugMode) {
                dataRef.get().authDialog.show();
                authorize(dataRef.get().getActivity(), true);
            } else {
                ensureSoLoaded();
            }
        }
        return res;
    }

    /**
     * 检查并下载所需so库
     */
    public void ensureSoLoaded() {
        // The loading dialog stays up during the download check and is closed by authorize on a
        // successful license.
        if (dataRef.get().loadingDialog != null && !dataRef.get().loadingDialog.isShowing()) {
            dataRef.get().loadingDialog.show();
        }
        if (NetUtil.isNetworkConnected()) {
            // Any running library download is stopped before the first URL in
            // CurrentSoDownloadTotalUrls is checked or downloaded.
            SoUtils.stopAllSoDownload();
            SoUtils.checkOrDownloadSo(HttpRequestUrls.CurrentSoDownloadTotalUrls.get(0));
        } else {
            Toast.makeText(MyApplication.instance, "无法扫描 请检查网络", Toast.LENGTH_LONG).show();
        }
    }

}
