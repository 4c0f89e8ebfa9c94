/*
 * Maps each POST path declared on Services to its method once, then invokes the method for a
 * requested path by reflection.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils;

import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import retrofit2.http.POST;
import rx.Observable;

/**
 * 按接口地址（url tag，即 Services 方法 @POST 的路径）选出 Services 的方法并发起请求
 */
public class UrlRequestIntentFilter {

    private static final HashMap<String, Method> requestUrlsMap = new HashMap<>();

    /**
     * 建立 接口地址 -> Services 方法 的表；可重复调用
     */
    public static synchronized void initRequestUrlsMap() {
        // Returns early once filled, so repeated calls do not rescan Services.
        if (!requestUrlsMap.isEmpty()) {
            return;
        }
        // Methods without @POST are skipped and cannot be requested by path.
        for (Method method : Services.class.getMethods()) {
            POST post = method.getAnnotation(POST.class);
            if (post != null) {
                requestUrlsMap.put(post.value(), method);
            }
        }
    }

    public static Observable<BaseCallBackBean> requestUrl(String json, String actionName, Services services, String url) {
        // A non-empty actionName is used as the lookup key; otherwise url is: actionName "" and
        // url "a/b" looks up "a/b".
        return requestUrl(json, services, actionName != null && !actionName.equals("") ? actionName : url);
    }

    /**
     * 未知的接口地址得到 Observable.error
     */
    @SuppressWarnings("unchecked")
    public static Observable<BaseCallBackBean> requestUrl(String json, Services services, String url) {
        Method method;
        // Locks on the class, the same monitor as initRequestUrlsMap, so a lookup never sees the
        // map half built.
        synchronized (UrlRequestIntentFilter.class) {
            if (requestUrlsMap.isEmpty()) {
                initRequestUrlsMap();
            }
            method = requestUrlsMap.get(url);
        }
        if (method == null) {
            return Observable.error(new IllegalArgumentException("未知接口 " + url));
        }
        try {
            // certifiedRealNameSuccess 另有一个 resultJson 字段
            if (method.getParameterTypes().length == 2) {
                return (Observable<BaseCallBackBean>) method.invoke(services, json, "");
            }
            return (Observable<BaseCallBackBean>) method.invoke(services, json);
        } catch (InvocationTargetException e) {
            return Observable.error(e.getCause());
        } catch (IllegalAccessException e) {
            return Observable.error(e);
        }
    }
}
