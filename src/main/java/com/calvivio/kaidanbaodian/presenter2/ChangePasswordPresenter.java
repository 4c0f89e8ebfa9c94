/*
 * Handles results of the password-change and verify-code-send requests for FindPaseActivity,
 * showing toasts and running a 60 second resend countdown on the activity's verifyText.
 * showLoading and hideLoading wrap the activity's loadingDialog, and only the password-change path
 * dismisses it, on success and on error. A successful change binds the push alias when a token
 * exists, then closes the activity.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.util.Log;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.FindPaseActivity;
import com.calvivio.kaidanbaodian.utils.CountDownHelper;

import org.json.JSONObject;

public class ChangePasswordPresenter extends ResponseCallback<FindPaseActivity> {
    /**
     * Replaced by a new helper on every successful code send.
     */
    public CountDownHelper countDownTimer;//计时器

    public ChangePasswordPresenter(FindPaseActivity viewRef) {
        super(viewRef);
    }

    public void showLoading() {
        dataRef.get().loadingDialog.show();
    }

    public void hideLoading() {
        dataRef.get().loadingDialog.dismiss();
    }

    @Override
    public void onError(Throwable tr, String apiName) {
        if (apiName.equals("amaldar/changePasswd")) {
            hideLoading();
            Toast.makeText(MyApplication.instance, "" + tr.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (apiName.equals("amaldar/sendVerifyCode2")) {
            // An empty error message falls back to a fixed send-failure text.
            Toast.makeText(MyApplication.instance, tr.getMessage().equals("") ? "短信发送失败" : tr.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject in, final String apiName, BaseCallBackBean bean) {
        if (apiName.equals("amaldar/changePasswd")) {
            hideLoading();
            // The alias is bound to the stored phone only when UserData holds a non-empty token.
            if (!UserData.getInstance().getToken().equals("")) {
                PushAgent.getInstance(dataRef.get()).addAlias(UserData.getInstance().getPhone(),
                        "accountAliasType",
                        new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                Log.i("友盟别名", "是否成功：" + isSuccess + "  MEssage： " + message);
                            }
                        });
            }
            Toast.makeText(MyApplication.instance, "设置新密码成功", Toast.LENGTH_SHORT).show();
            dataRef.get().finish();
        } else if (apiName.equals("amaldar/sendVerifyCode2")) {
            Toast.makeText(MyApplication.instance, "短信发送成功", Toast.LENGTH_SHORT).show();

            // Runs 60 000 ms in total with a 1 000 ms tick. Each tick shows whole seconds left,
            // e.g. 42 500 ms gives 42, and keeps verifyText disabled until finish restores its
            // label and enables it.
            countDownTimer = new CountDownHelper(60 * 1000, 1000);
            countDownTimer.setListener(new CountDownHelper.TickCallback() {
                @Override
                public void tick(long millisUntilFinished) {
                    dataRef.get().verifyText.setText(millisUntilFinished / 1000 + "秒后可再发");
                    dataRef.get().verifyText.setEnabled(false);
                }

                @Override
                public void finish() {
                    dataRef.get().verifyText.setText("获取验证码");
                    dataRef.get().verifyText.setEnabled(true);
                }
            });
            countDownTimer.start();

        }
    }
}
