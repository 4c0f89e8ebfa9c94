/*
 * Handles the auto-get-order switch on the settings screen. Turning it on sends an
 * "amaldar/getInfo" request through the base startRequest, but only when a token is stored.
 * Turning it off opens AutoGetOrderSetActivity.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.content.Intent;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.AutoGetOrderSetActivity;
import com.calvivio.kaidanbaodian.ui.activity.SettingActivity;

import java.util.HashMap;

public class SettingPresenter extends RequestGroup<SettingActivity> {
    public SettingPresenter(SettingActivity data) {
        super(data);
    }

    public boolean autoGetEnabled = false;

    public void handleAutoGet(boolean isChecked) {
        if(isChecked){
            // UserData.token must be non-null; with an empty token, checking the switch sends
            // nothing.
            if(!UserData.token.equals("")){
                startRequest(new HashMap<String,Object>(),"amaldar/getInfo");
            }
        }else {
            Intent intent = new Intent(MyApplication.instance, AutoGetOrderSetActivity.class);
            dataRef.get().startActivity(intent);
        }
    }
}
