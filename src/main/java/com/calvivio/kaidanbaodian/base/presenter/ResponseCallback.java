/*
 * Base for request callbacks. The target is held through a SoftReference, so dataRef.get() may
 * return null by the time a result or error arrives.
 */
package com.calvivio.kaidanbaodian.base.presenter;

import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * 说  明：接口响应回调
 */
public abstract class ResponseCallback<T> {

    public SoftReference<T> dataRef;

    public ResponseCallback(T t) {
        //软引用持有,防止内存泄露
        dataRef = new SoftReference<>(t);
    }

    public abstract void onSuccess(JSONObject data, String id, BaseCallBackBean baseCallBackBean);

    public abstract void onError(Throwable e, String id);
}
