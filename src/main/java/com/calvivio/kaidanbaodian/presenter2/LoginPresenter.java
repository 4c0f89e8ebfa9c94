/*
 * Handles the "amaldar/login" response for LoginFragment. On success it stores the returned user
 * data and, when a token came back, registers the phone number as a push alias. It then opens
 * MainActivity only if none exists yet and finishes the activity that hosts the fragment.
 * showProgress opens the fragment's progressDialog, and both the success and error paths close it
 * first through hideProgress.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.fragment.LoginFragment;

import org.json.JSONObject;

public class LoginPresenter extends ResponseCallback<LoginFragment> {
    public LoginPresenter(LoginFragment data) {
        super(data);
    }

    /* show a progress dialog */
    public void showProgress() {
        dataRef.get().progressDialog.show();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String url, BaseCallBackBean baseCallBackBean) {
        if (url.equals("amaldar/login")) {
            hideProgress();
            // The user data must be stored first, because the token and phone number read just
            // below come from it.
            UserData.getInstance().login(jsonObject);
            // An empty token skips alias registration. The alias callback only logs whether
            // registration worked, so a failure there does not stop the login.
            if (!UserData.getInstance().getToken().equals("")) {
                PushAgent mPushAgent = PushAgent.getInstance(dataRef.get().getContext());
                mPushAgent.addAlias(UserData.getInstance().getPhone(), "accountAliasType", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Log.i("友盟别名", "是否成功：" + b + "  MEssage： " + s);
                    }
                });
            }
            Toast.makeText(MyApplication.instance, "登录成功", Toast.LENGTH_SHORT).show();
            // A null MainActivity.instance means no main screen is alive, so one is started and
            // flagged with "isFromLoginActivity". Otherwise the existing one is shown again once
            // this screen closes.
            if (MainActivity.instance == null) {
                Intent intent = new Intent(dataRef.get().getContext(), MainActivity.class);
                intent.putExtra("isFromLoginActivity", true);
                dataRef.get().startActivity(intent);
            }
            // The host activity is finished in both cases, so the login screen never stays on the
            // back stack after a successful login.
            dataRef.get().getActivity().finish();//关闭登陆页面
        }
    }

    @Override
    public void onError(Throwable e, String url) {
        if (url.equals("amaldar/login")) {
            // On failure the screen stays open and shows the exception message; appending "" keeps
            // a null message from breaking the toast call.
            hideProgress();
            // 提示
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
    }

    /* hide the progress dialog */
    public void hideProgress() {
        dataRef.get().progressDialog.dismiss();
    }


}
