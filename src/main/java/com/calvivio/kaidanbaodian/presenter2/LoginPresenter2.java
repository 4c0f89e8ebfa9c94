/*
 * A response callback for the new login activity whose onSuccess and onError bodies are both
 * empty, so every response or failure routed to it is ignored.
 */
package com.calvivio.kaidanbaodian.presenter2;

import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;

import org.json.JSONObject;

public class LoginPresenter2 extends ResponseCallback<MyNewLoginActivity> {
    public LoginPresenter2(MyNewLoginActivity model) {
        super(model);
    }

    @Override
    public void onSuccess(JSONObject obj, String requestUrl, BaseCallBackBean dataError) {
    }

    @Override
    public void onError(Throwable error, String tag) {
    }
}
