/*
 * Handles the network results of RechargeDllActivity's sibling screen RegisterActivity for two
 * request tags: login-or-register and sending a login verification code. showProgressDialog and
 * hideProgressDialog wrap the view's loadingDialog, and only login results close it. A successful
 * login stores the response in UserData and binds a push alias when a token was issued. It then
 * opens MainActivity unless one already exists, and finishes the screen. A successful code send
 * starts a 60-second countdown that keeps the code button disabled. Errors on either tag show a
 * toast with the exception message.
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
import com.calvivio.kaidanbaodian.ui.fragment.RegisterActivity;
import com.calvivio.kaidanbaodian.utils.CountDownHelper;

import org.json.JSONObject;

public class LoginPresenter3  extends ResponseCallback<RegisterActivity> {
    /**
     * Holds the countdown from the most recent successful code send; each later success assigns a
     * new helper.
     */
    public CountDownHelper countDownTimer;

    public LoginPresenter3(RegisterActivity view) {
        super(view);
    }

    public void showProgressDialog() {
        dataRef.get().loadingDialog.show();
    }

    @Override
    public void onError(Throwable ex, String tag) {

        // Tags are the request paths, and any other tag is ignored.
        if (tag.equals("amaldar/loginOrRegister")) {
            hideProgressDialog();

            Toast.makeText(MyApplication.instance, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (tag.equals("amaldar/sendVerifyCodeForLogin")) {
            // An empty exception message is replaced by a fixed send-failure text.
            Toast.makeText(MyApplication.instance,
                    ex.getMessage().equals("") ? "短信发送失败" : ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSuccess(JSONObject object, String tag, BaseCallBackBean loginBean) {
        if (tag.equals("amaldar/loginOrRegister")) {
            hideProgressDialog();
            UserData.getInstance().login(object);
            // The alias is bound only when login produced a non-empty token; the phone number is
            // the alias value under type "accountAliasType", and the outcome is only logged.
            if (!UserData.getInstance().getToken().equals("")) {
                //设置身份别名
                PushAgent.getInstance(dataRef.get().getContext()).addAlias(UserData.getInstance().getPhone(), "accountAliasType",
                        new UTrack.ICallBack(){
                            @Override
                            public void onMessage(boolean b, String s) {
                                Log.i("友盟别名","是否成功："+b+"  MEssage： "+s);
                            }
                        });
            }
            Toast.makeText(MyApplication.instance, "登录成功", Toast.LENGTH_SHORT).show();

            // A non-null MainActivity.instance means a main screen is already open, so finishing
            // this screen returns to it; otherwise a new one is started and flagged with
            // isFromLoginActivity.
            if (MainActivity.instance == null) {
                Intent intent = new Intent(dataRef.get().getContext(), MainActivity.class);
                intent.putExtra("isFromLoginActivity", true);
                dataRef.get().startActivity(intent);
            }
            dataRef.get().getActivity().finish();
        } else if (tag.equals("amaldar/sendVerifyCodeForLogin")) {
            Toast.makeText(MyApplication.instance, "短信发送成功", Toast.LENGTH_SHORT).show();
            // The countdown runs for 60000 ms total, ticking every 1000 ms.
            countDownTimer = new CountDownHelper(60 * 1000, 1000);
            countDownTimer.setListener(new CountDownHelper.TickCallback() {

                @Override
                public void tick(long second) {
                    // The tick value is in milliseconds and is shown in whole seconds: 45000 shows
                    // "45秒后可再发".
                    String startSecond = String.valueOf(second / 1000L);
                    dataRef.get().verifyText.setText(startSecond + "秒后可再发");
                    dataRef.get().verifyText.setEnabled(false);
                }

                @Override
                public void finish() {
                    // When the countdown ends, the button text is restored and the button accepts
                    // taps again.
                    dataRef.get().verifyText.setText("获取验证码");
                    dataRef.get().verifyText.setEnabled(true);
                }
            });
            countDownTimer.start();
        }
    }

    public void hideProgressDialog() {
        dataRef.get().loadingDialog.dismiss();
    }
}
