/*
 * RxJava Action1 that logs each response at info level under the "Retrofit" tag. It prints only
 * the tag given at construction, never the bean's contents.
 */
package com.calvivio.kaidanbaodian.net.log;

import android.util.Log;

import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;

import rx.functions.Action1;

/**
 * 日志打印类
 */
public class LogSubscriber implements Action1<BaseCallBackBean> {

    private String tag;

    public LogSubscriber(String tag) {
        this.tag = tag;
    }

    public void logBean(BaseCallBackBean callBackDataBean) {
        Log.i("Retrofit", "call: " + tag);
    }

    @Override
    public void call(BaseCallBackBean callBackDataBean) {
        logBean(callBackDataBean);
    }
}
