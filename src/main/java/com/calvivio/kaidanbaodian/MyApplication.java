/*
 * Runs once when the process starts. It picks the server host, builds the face library download
 * list for this device's ABI and fills AppInfo with version and device data. It then flags low-RAM
 * devices, creates the WeChat and QQ SDK handles and restores the saved user. The static fields
 * are the shared access point for the rest of the app; instance, wxApi and tencent stay null until
 * onCreate has run.
 */
package com.calvivio.kaidanbaodian;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;

import java.util.ArrayList;

public class MyApplication extends Application {

    // 微信与QQ开放平台的应用id
    public static final String WX_APP_ID = "";
    public static final String QQ_APP_ID = "";

    public static MyApplication instance;

    // 默认城市，定位得到之前为空
    public static String sessionId = "";

    public static boolean debugMode = false;

    public static boolean lowMemoryDevice = false;

    // GPS 是否开启
    public static boolean locationEnabled = false;

    // 友盟推送是否已注册
    public static boolean pushEnabled = false;

    public static IWXAPI wxApi;

    public static Tencent tencent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 服务端地址：系统属性 kaidanbaodian.host，未给出时用正式域名
        HttpRequestUrls.CurrentHost = System.getProperty("kaidanbaodian.host", HttpRequestUrls.HOSTURL);
        // 人脸识别库：按本机 ABI 选一组下载地址，其它 ABI 留空（身份证扫描按不支持处理）；给出服务端地址时从它下载
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        // Only the first, preferred ABI is matched. A device that lists arm64-v8a first gets the
        // 64-bit list even if it also runs armeabi-v7a, and an x86 device gets an empty list.
        ArrayList<String> soUrls = abi.equals("arm64-v8a") ? HttpRequestUrls.arm64v8aDownLoadUrls
                : abi.equals("armeabi-v7a") || abi.equals("armeabi") ? HttpRequestUrls.armeabiv7DownLoadUrls : new ArrayList<String>();
        // Cleared before refilling, so the list holds only the urls mapped from the one chosen
        // set.
        HttpRequestUrls.CurrentSoDownloadTotalUrls.clear();
        for (String url : soUrls) {
            HttpRequestUrls.CurrentSoDownloadTotalUrls.add(HttpRequestUrls.webPage(url));
        }

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppInfo.versionCode = packageInfo.versionCode;
            AppInfo.versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppInfo.version = AppInfo.versionName;
        AppInfo.realVersion = AppInfo.versionCode;
        AppInfo.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppInfo.deviceId = androidId == null ? "" : androidId;

        // Read once here; other code reads the static flag instead of asking ActivityManager
        // again.
        lowMemoryDevice = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice();

        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        // 恢复上次登录保存的用户信息
        UserData.getInstance().init(this);
    }
}
