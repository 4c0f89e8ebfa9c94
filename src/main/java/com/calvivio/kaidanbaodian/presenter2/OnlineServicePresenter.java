/*
 * A response callback for the online-service activity whose onSuccess and onError bodies are both
 * empty, so every result routed to it is dropped.
 */
package com.calvivio.kaidanbaodian.presenter2;

import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.OnLineServiceActivity;

import org.json.JSONObject;

public class OnlineServicePresenter extends ResponseCallback<OnLineServiceActivity> {
    public OnlineServicePresenter(OnLineServiceActivity model) {
        super(model);
    }

    @Override
    public void onSuccess(JSONObject obj, String requestUrl, BaseCallBackBean dataError) {
    }

    @Override
    public void onError(Throwable error, String tag) {
    }
}
