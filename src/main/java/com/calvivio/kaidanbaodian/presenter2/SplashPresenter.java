/*
 * Completes the splash hand-off after the "amaldar/getInfo" request. Both outcomes set the
 * activity's loginPending flag. Success also stores the user through UserData.login and sets
 * isReady. Either way, MainActivity is started and the splash finished only when DateTimeListUtils
 * reports its date list and URL map both ready and the splash's instance is non-null.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.SplashActivity;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;

import org.json.JSONObject;

public class SplashPresenter extends ResponseCallback<SplashActivity> {
    public SplashPresenter(SplashActivity dataRef) {
        super(dataRef);
    }


    @Override
    public void onError(Throwable throwable, String tag) {
        if (tag.equals("amaldar/getInfo")){
            dataRef.get().loginPending = true;
            Toast.makeText(MyApplication.instance, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            // If either list is not ready, this callback starts nothing; only the flags record the
            // outcome.
            if (DateTimeListUtils.dateListReady && DateTimeListUtils.urlMapReady){
                // System.gc() only asks the runtime for a collection before the next screen opens.
                System.gc();
                // instance is read through the activity reference; a null value skips navigation.
                if (dataRef.get().instance != null){
                    dataRef.get().startActivity(new Intent(dataRef.get(), MainActivity.class));
                    dataRef.get().finish();
                }
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean str) {
        if (tag.equals("amaldar/getInfo")){
            //登录成功
            UserData.getInstance().login(jsonObject);
            dataRef.get().loginPending = true;
            dataRef.get().isReady = true;
            if (DateTimeListUtils.dateListReady && DateTimeListUtils.urlMapReady){
                System.gc();
                if (dataRef.get().instance != null){
                    dataRef.get().startActivity(new Intent(dataRef.get(), MainActivity.class));
                    dataRef.get().finish();
                }
            }
        }
    }
}
