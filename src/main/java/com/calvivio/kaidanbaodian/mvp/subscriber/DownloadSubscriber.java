/*
 * Receives progress items from a download stream and keeps only the newest one. When the stream
 * ends it marks that item finished, saves it under the url and reports to the screen's helper. The
 * helper is found by reflection through ResultSubscriber.helperOf at the moment of each callback,
 * so a screen gone by then is skipped quietly.
 */
package com.calvivio.kaidanbaodian.mvp.subscriber;

import android.util.Log;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.DownInfo;

import rx.Subscriber;

/**
 * 带进度下载的订阅者：每写入一次收到一个 DownInfo。完成时记下完成状态并回调界面 helper 的
 * onSuccess(null, url, null)，出错时回调 onError(e, url)。
 */
public class DownloadSubscriber extends Subscriber<DownInfo> {

    private static final String TAG = "DownloadSubscriber";

    private String url;
    private Object reference;
    private Gson gson;
    private DownInfo downInfo;

    public DownloadSubscriber(String url, Object reference, Gson gson) {
        this.url = url;
        this.reference = reference;
        this.gson = gson;
    }

    @Override
    public void onNext(DownInfo info) {
        // Each call replaces the previous item, so onCompleted marks and saves only the last
        // progress state.
        downInfo = info;
        Log.i(TAG, url + " 已下载 " + info.getReadLength() + "/" + info.getCountLength());
    }

    @Override
    public void onCompleted() {
        // If no item ever arrived, nothing is saved, but success is still reported below.
        if (downInfo != null) {
            downInfo.setState(DownInfo.FINISH);
            downInfo.saveInstance(url);
        }
        ResponseCallback helper = getHelper();
        if (helper != null) {
            helper.onSuccess(null, url, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, url + " 下载失败", e);
        ResponseCallback helper = getHelper();
        if (helper != null) {
            helper.onError(e, url);
        }
    }

    private ResponseCallback getHelper() {
        return ResultSubscriber.helperOf(reference);
    }
}
