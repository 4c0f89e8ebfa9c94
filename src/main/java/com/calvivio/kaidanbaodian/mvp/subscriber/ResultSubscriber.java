/*
 * Turns each server answer into a call on the requesting screen's helper. The helper is looked up
 * by reflection on the screen's public field "helper" at callback time, so no screen is held
 * beyond the reference given. A code of 200 goes to onSuccess with the data rebuilt as org.json
 * values by toJson. Any other code, and any stream error, goes to onError with a readable message.
 * Exceptions thrown by the helper are logged and swallowed, so they never reach RxJava.
 */
package com.calvivio.kaidanbaodian.mvp.subscriber;

import android.util.Log;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 接口结果的订阅者：把 BaseCallBackBean 交给发起请求的界面的 helper（ResponseCallback）。
 * code 为 200 时 onSuccess(data, url, bean)，data 为 bean.data 转成的 JSONObject（不是对象时为 null）；
 * 否则 onError，异常信息为服务端放在 data 里的提示。
 */
public class ResultSubscriber extends Subscriber<BaseCallBackBean> {

    private static final String TAG = "ResultSubscriber";

    private String url;
    private Object reference;
    private Gson gson;

    public ResultSubscriber(String url, Object reference, Gson gson) {
        this.url = url;
        this.reference = reference;
        this.gson = gson;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ResponseCallback helper = getHelper();
        if (helper == null) {
            return;
        }
        Throwable error = e;
        // Network and HTTP failures get one friendly message, with the cause kept. Other errors
        // keep their own message unless it is null.
        if (e instanceof IOException || e instanceof HttpException) {
            error = new Exception("网络不佳,请稍后再试", e);
        } else if (e.getMessage() == null) {
            error = new Exception("请求失败", e);
        }
        // Exceptions thrown inside the helper's onError are logged rather than rethrown out of the
        // subscriber.
        try {
            helper.onError(error, url);
        } catch (Exception ex) {
            Log.e(TAG, "onError of " + url + " failed", ex);
        }
    }

    @Override
    public void onNext(BaseCallBackBean bean) {
        ResponseCallback helper = getHelper();
        if (helper == null) {
            return;
        }
        try {
            // A null bean also fails inside this try, at bean.code, and is only logged.
            if (bean.code == 200) {
                Object data = toJson(bean.data);
                helper.onSuccess(data instanceof JSONObject ? (JSONObject) data : null, url, bean);
            } else {
                // For example, code 401 with a Map as data gives "请求失败(401)", while a String as
                // data is passed through as the message.
                String message = bean.data instanceof String ? (String) bean.data : "请求失败(" + bean.code + ")";
                helper.onError(new Exception(message), url);
            }
        } catch (Exception e) {
            Log.e(TAG, "handling " + url + " failed", e);
        }
    }

    /**
     * 发起请求的界面（BaseActivity、BaseFragment 等）的公开字段 helper；界面已回收或已销毁时为 null
     */
    private ResponseCallback getHelper() {
        return helperOf(reference);
    }

    static ResponseCallback helperOf(Object reference) {
        if (reference == null) {
            return null;
        }
        try {
            // Only a public field named helper is found, including one inherited from a
            // superclass. A missing field or access error is logged and gives null, like a helper
            // of the wrong type.
            Object helper = reference.getClass().getField("helper").get(reference);
            return helper instanceof ResponseCallback ? (ResponseCallback) helper : null;
        } catch (Exception e) {
            Log.e(TAG, reference.getClass().getName() + " has no helper", e);
            return null;
        }
    }

    /**
     * Gson 解析出的 Map/List/Double/String/Boolean 转为 org.json 的值；整数值的 Double 写成 Long，
     * 以免 optString 得到 "2.0"；null 值的键不写入
     */
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are stringified with String.valueOf, so a null key becomes "null".
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Double) {
            double number = (Double) value;
            // The limit is 2^53, below which every integer is held exactly by a double. So 2.0
            // becomes 2L, while 2.5 and 1e20 stay Double.
            if (number == Math.rint(number) && Math.abs(number) < 9.007199254740992E15) {
                return (long) number;
            }
        }
        return value;
    }
}
