/*
 * Sends network requests for a presenter and hands each reply to the object returned by
 * dataRef.get(). Plain requests and uploads share one client, and downloads use a separate client
 * that reports progress. The Gson instance and both clients are created on first use and then
 * reused. Every subscriber is tagged with the request url so that replies can be told apart.
 */
package com.calvivio.kaidanbaodian.mvp.request;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.base.presenter.RequestBase;
import com.calvivio.kaidanbaodian.mvp.subscriber.DownloadSubscriber;
import com.calvivio.kaidanbaodian.net.log.LogSubscriber;
import com.calvivio.kaidanbaodian.mvp.subscriber.ResultSubscriber;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.RetrofitManager;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RetrofitRequest<T> extends RequestBase<T> {

    public RetrofitRequest(T reference, ProgressListener progressListener, String url) {
        super(reference, progressListener, url);
    }

    public void startRequest(HashMap params, String url) {
        if (gson == null) {
            gson = new Gson();
        }
        if (retrofit == null) {
            retrofit = RetrofitManager.builder();
        }
        // Two subscribers get the reply: a logging one built from the url, and one built from the
        // url, the callback object and the shared Gson.
        retrofit.startBaseRetrofitRequest(params, url, new LogSubscriber(url), new ResultSubscriber(url, dataRef.get(), gson), gson);
    }

    public void startDownload(HashMap params, String url, ProgressListener progressListener) {
        if (gson == null) {
            gson = new Gson();
        }
        // The progress client is built only once, from the listener and url of the first download;
        // later calls reuse it whatever listener they pass.
        if (progressRetrofit == null) {
            progressRetrofit = RetrofitManager.builder(progressListener, url);
        }
        progressRetrofit.startBaseRetrofitRequestDownload(url, params, new DownloadSubscriber(url, dataRef.get(), gson));
    }

    public void startUpload(HashMap params, ArrayList<File> files, String url) {
        if (gson == null) {
            gson = new Gson();
        }
        if (retrofit == null) {
            retrofit = RetrofitManager.builder();
        }
        retrofit.startBaseRetrofitUpLoad(files, params, url, new LogSubscriber(url), new ResultSubscriber(url, dataRef.get(), gson), gson);
    }

    public void cancel() {
        if (retrofit != null) {
            retrofit.stopNormalRequest();
        }
    }
}
