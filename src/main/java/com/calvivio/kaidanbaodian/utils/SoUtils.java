/*
 * Downloads and loads the face library files in list order. A call to checkOrDownloadSo either
 * loads a finished file at once or starts a resumable download. The download's onCompleted loads
 * the file, and loadSo then calls checkOrDownloadSo on the next url, so one call with the first
 * url walks the whole list. downloadingPaths and the callbacks share the SoUtils.class lock with
 * the synchronized methods. Each DownInfo is saved under its save path, so a paused download keeps
 * its read length for the next attempt.
 */
package com.calvivio.kaidanbaodian.utils;

import android.util.Log;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.RetrofitManager;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.DownInfo;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * 人脸识别所需 so 库的断点续传下载与加载。待下载的地址在 HttpRequestUrls.CurrentSoDownloadTotalUrls，
 * 逐个下载到应用的 libs 目录，下载完成（或已存在）的库加载后接着处理列表中的下一个。列表保持不变：
 * 身份证扫描以它非空判断本机是否支持。
 */
public class SoUtils {

    private static final String TAG = "so库加载相关";

    // 正在下载的保存路径
    private static final ArrayList<String> downloadingPaths = new ArrayList<>();

    /**
     * 库已下载完成时加载它并接着处理列表中的下一个地址，否则开始（或继续）下载它
     */
    public static synchronized void checkOrDownloadSo(String url) {
        // The file name is the url's last path segment, so two urls ending in the same name share
        // one file and one saved state.
        final String savePath = getSavePath(url);
        DownInfo downInfo = DownInfo.getInstance(savePath);
        // A FINISH state alone is not enough: if the file is gone, it is downloaded again.
        if (downInfo.getState() == DownInfo.FINISH && new File(savePath).exists()) {
            loadSo(url, savePath);
            return;
        }
        // A second call for a path already downloading returns at once, so the same file is never
        // fetched twice in parallel.
        if (downloadingPaths.contains(savePath)) {
            return;
        }
        downloadingPaths.add(savePath);
        downInfo.setUrl(url);
        downInfo.setState(DownInfo.DOWNLOADING);
        // The DOWNLOADING state is saved before the request starts.
        downInfo.saveInstance(savePath);
        final String soUrl = url;
        RetrofitManager.builder(new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                Log.i(TAG, savePath + " 下载进度 " + bytesRead + "/" + contentLength);
            }
        }, savePath).startBaseRetrofitRequestDownload(savePath, new HashMap<String, String>(), new Subscriber<DownInfo>() {
            @Override
            public void onNext(DownInfo info) {
            }

            @Override
            public void onCompleted() {
                // Takes the same lock as the static synchronized methods, so this callback and
                // checkOrDownloadSo or stopAllSoDownload never touch downloadingPaths at once.
                synchronized (SoUtils.class) {
                    downloadingPaths.remove(savePath);
                    DownInfo info = DownInfo.getInstance(savePath);
                    info.setState(DownInfo.FINISH);
                    info.saveInstance(savePath);
                    // Drops RetrofitManager's entries for this path. pgBodyDic is locked on
                    // itself, as elsewhere.
                    RetrofitManager.downLoadSubscriverDic.remove(savePath);
                    synchronized (RetrofitManager.pgBodyDic) {
                        RetrofitManager.pgBodyDic.remove(savePath);
                    }
                    // Runs under the lock; the nested checkOrDownloadSo for the next url re-enters
                    // it, since Java monitors are reentrant.
                    loadSo(soUrl, savePath);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, savePath + " 下载失败", e);
                synchronized (SoUtils.class) {
                    downloadingPaths.remove(savePath);
                    DownInfo info = DownInfo.getInstance(savePath);
                    // PAUSE keeps the saved read length so a later call resumes. A failed download
                    // does not continue to the next url.
                    info.setState(DownInfo.PAUSE);
                    info.saveInstance(savePath);
                }
            }
        });
    }

    /**
     * 停止所有下载，保存断点
     */
    public static synchronized void stopAllSoDownload() {
        // Loops over a copy, since onError removes entries from downloadingPaths under the same
        // lock.
        for (String savePath : new ArrayList<>(downloadingPaths)) {
            RetrofitManager.stopDownload(savePath);
            DownInfo info = DownInfo.getInstance(savePath);
            info.setState(DownInfo.PAUSE);
            info.saveInstance(savePath);
        }
        downloadingPaths.clear();
    }

    /**
     * 把响应体从 downInfo 记下的已下载长度处起写入文件，并更新已下载长度与总长度
     */
    public static void writeCache(ResponseBody responseBody, File file, DownInfo downInfo) {
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            long contentLength = responseBody.contentLength();
            synchronized (downInfo) {
                // The total is the bytes already read plus what this response still sends. For
                // example, 300000 read plus a 700000-byte body gives 1000000. An unknown length
                // (-1) leaves the total unchanged.
                if (contentLength >= 0) {
                    downInfo.setCountLength(downInfo.getReadLength() + contentLength);
                }
            }
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // Seeking to the read length appends resumed bytes at the right offset; "rwd" writes
            // each chunk's content straight to the device.
            randomAccessFile.seek(downInfo.getReadLength());
            inputStream = responseBody.byteStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                synchronized (downInfo) {
                    // Updated per chunk, so an interrupted write still leaves a correct resume
                    // point.
                    downInfo.setReadLength(downInfo.getReadLength() + len);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "写入失败: " + file, e);
            // Rethrown unchecked so the caller's stream fails; the finally block still saves the
            // partial read length first.
            throw new RuntimeException(e);
        } finally {
            downInfo.saveInstance(downInfo.getSavePath());
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static String getSavePath(String url) {
        File dir = MyApplication.instance.getDir("libs", 0);
        // With no '/' in the url, the whole url becomes the file name.
        return new File(dir, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath();
    }

    /**
     * 加载库，再处理列表中它之后的地址
     */
    private static void loadSo(String url, String savePath) {
        try {
            // A load failure is only logged, and the chain still moves on to the next url.
            System.load(savePath);
        } catch (Throwable e) {
            Log.e(TAG, "加载失败: " + savePath, e);
        }
        // A url not in the list gives next 0 and stops the chain. The last url gives next equal to
        // the size and also stops.
        int next = HttpRequestUrls.CurrentSoDownloadTotalUrls.indexOf(url) + 1;
        if (next > 0 && next < HttpRequestUrls.CurrentSoDownloadTotalUrls.size()) {
            checkOrDownloadSo(HttpRequestUrls.CurrentSoDownloadTotalUrls.get(next));
        }
    }
}
