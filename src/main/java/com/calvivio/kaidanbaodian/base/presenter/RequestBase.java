/*
 * Holds the network manager for one request and a soft reference to the object its results go to.
 * The garbage collector may clear that reference, so dataRef.get() can return null.
 */
package com.calvivio.kaidanbaodian.base.presenter;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.RetrofitManager;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.ProgressListener;

import java.lang.ref.SoftReference;

/**
 * 说  明：持有RetrofitManager的请求基类
 */
public abstract class RequestBase<T> {
    public SoftReference<T> dataRef;
    public RetrofitManager progressRetrofit;
    public RetrofitManager retrofit;
    public Gson gson;

    /**
     * Only one manager is built: progressRetrofit when a listener is given, retrofit otherwise,
     * and the other stays null.
     */
    public RequestBase(T t, ProgressListener listener, String id) {
        if (listener != null) {
            progressRetrofit = RetrofitManager.builder(listener, id);
        } else {
            retrofit = RetrofitManager.builder();
        }
        //软引用持有,防止内存泄露
        dataRef = new SoftReference<>(t);
    }
}
