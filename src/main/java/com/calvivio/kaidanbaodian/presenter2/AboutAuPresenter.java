/*
 * Hands AboutAuActivity to the ResponseCallback base class through the constructor, and overrides
 * the success and error callbacks so that responses routed to this presenter change nothing on
 * that screen.
 */
package com.calvivio.kaidanbaodian.presenter2;

import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.AboutAuActivity;

import org.json.JSONObject;

public class AboutAuPresenter extends ResponseCallback<AboutAuActivity> {
    public AboutAuPresenter(AboutAuActivity data) {
        super(data);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String url, BaseCallBackBean baseCallBackBean) {

    }

    @Override
    public void onError(Throwable e, String url) {

    }
}
