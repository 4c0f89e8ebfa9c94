/*
 * Downloads a new app package on a background thread as soon as an instance is created, then
 * starts the system installer on the main thread. The bytes go to a ".part" file that is renamed
 * to the final file only after the whole body has been written. A failed download removes the
 * partial file and shows a toast instead of installing.
 */
package com.calvivio.kaidanbaodian.utils.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.utils.glideUtils.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 新版本安装包下载：创建即在后台线程把 url（版本检查接口给出的地址）下载到应用的外部下载目录，
 * 下载完成后打开安装界面（Android 7 起经 FileProvider 交出文件）
 */
public class ApkDownloader {

    private final Context context;
    public final File file;

    public ApkDownloader(final String url, String deviceId, Activity activity) {
        // The application context is kept so the running download holds no reference to the
        // activity.
        context = activity.getApplicationContext();
        // The device identifier is part of the file name; a later download for the same identifier
        // targets the same file.
        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kaidanbaodian_" + deviceId + ".apk");
        Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the network call blocks here.
                final boolean done = download(url);
                // Result is handed to the main looper because toasts and starting the installer
                // belong on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            install();
                        } else {
                            Toast.makeText(context, "新版本下载失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }, "apk-download").start();
    }

    private boolean download(String url) {
        // Writing to a separate ".part" file means the final file only appears once the body has
        // been fully copied.
        File part = new File(file.getPath() + ".part");
        try (Response response = OkHttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // If the first rename fails, for example because an older package already has this
            // name, the old file is deleted and the rename tried once more.
            return part.renameTo(file) || (file.delete() && part.renameTo(file));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed rename, leaves no partial file behind.
            part.delete();
            return false;
        }
    }

    private void install() {
        Uri apkUri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from an application context; the read
        // grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
