/*
 * Starts network requests for a screen's model and tracks them so the screen can cancel them when
 * it is destroyed. Each start method creates a fresh RetrofitRequest for the softly held target.
 * Plain requests and uploads are added to requests, and cancelAll cancels and empties that list.
 */
package com.calvivio.kaidanbaodian.base.presenter;

import com.calvivio.kaidanbaodian.mvp.request.RetrofitRequest;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.ProgressListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说  明：请求组
 */
public abstract class RequestGroup<T> {

    public SoftReference<T> dataRef;

    public List<RetrofitRequest> requests = new ArrayList<>();

    public RequestGroup(T t) {
        //软引用持有,防止内存泄露
        dataRef = new SoftReference<>(t);
    }

    /**
     * 取消所有已记录的请求
     */
    public void cancelAll() {
        if (requests != null) {
            for (RetrofitRequest request : requests) {
                request.cancel();
            }
            // Clearing the list makes a second cancelAll a no-op. Requests started afterwards are
            // tracked again.
            requests.clear();
        }
    }

    /*
    * 普通的数据请求
    * */
    public void startRequest(Map<String, ?> params, String id) {
        // dataRef.get() is null once the target has been collected. params is copied into a new
        // map, so later changes to the caller's map do not reach the request.
        RetrofitRequest request = new RetrofitRequest<>(dataRef.get(), null, id);
        requests.add(request);
        request.startRequest(new HashMap<String, Object>(params), id);
    }

    /*
    * 带进度的数据请求(不记录,不会被cancelAll取消)
    * */
    public void startRequestWithProgress(HashMap<String, String> params, String id, ProgressListener progressListener) {
        // This request is not added to requests, so cancelAll and screen destruction leave it
        // running.
        RetrofitRequest request = new RetrofitRequest<>(dataRef.get(), progressListener, id);
        request.startDownload(params, id, progressListener);
    }

    /*
    * 文件上传
    * */
    public void uploadFiles(HashMap<String, String> params, ArrayList<File> files, String id) {
        RetrofitRequest request = new RetrofitRequest<>(dataRef.get(), null, id);
        requests.add(request);
        request.startUpload(params, files, id);
    }
}
