/*
 * Serves the settings screen for two requests. Confirming the logout dialog sends "user/logout"
 * with empty parameters and shows the loading dialog. On success the Umeng push alias tied to the
 * user's phone is removed and local user data is cleared. The login screen is then started, and
 * both this activity and MainActivity's static instance are finished. For "amaldar/getInfo",
 * success refreshes UserData and the order-setting status and sets the model's autoGetEnabled to
 * false; failure sets it to true and shows a retry text.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.ui.activity.SettingActivity;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LogoutDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingPresenter extends ResponseCallback<SettingActivity> {
    public SettingPresenter(SettingActivity dataRef) {
        super(dataRef);
    }

    /**
     * 显示网络加载框
     */
    public void showProgress(){
        dataRef.get().loadingDialog.show();
    }

    @Override
    public void onError(Throwable throwable, String tag) {
        // A failed logout only closes the progress dialog, so local user data stays in place.
        if (tag.equals("user/logout")){
            //退出登录
            dismissProgress();
        }else if (tag.equals("amaldar/getInfo")) {
            //获取师父信息
            dataRef.get().model.autoGetEnabled = true;
            // On failure the order-setting label doubles as a retry prompt.
            dataRef.get().orderSetText.setText("网络不佳 点击重试");
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean str) {
        if (tag.equals("user/logout")){
            //退出登录
            dismissProgress();

            // 解绑别名
            PushAgent instance = PushAgent.getInstance(dataRef.get());
            // The alias removal reports through the callback, where the result is only logged;
            // logout goes on without waiting for it.
            instance.deleteAlias(UserData.getInstance().getPhone(), "accountAliasType", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Log.i("友盟别名", "是否成功：" + isSuccess + "" + "  MEssage： " + message);
                }
            });

            Toast.makeText(MyApplication.instance, "退出成功", Toast.LENGTH_SHORT).show();
            // Clearing comes after deleteAlias has read the phone number from UserData; reversing
            // the order would pass the cleared value.
            UserData.getInstance().clear();
            dataRef.get().startActivity(new Intent(dataRef.get(), MyNewLoginActivity.class));
            dataRef.get().finish();
            // The null check skips finishing when MainActivity has no live static instance.
            if (MainActivity.instance != null){
                MainActivity.instance.finish();
            }
        }else if (tag.equals("amaldar/getInfo")) {
            //获取师父信息
            dataRef.get().model.autoGetEnabled = false;
            UserData.getInstance().login(jsonObject);
            dataRef.get().showOrderSetStatus(jsonObject);
        }
    }

    /**
     * 隐藏网络加载提示框
     */
    public void dismissProgress(){
        dataRef.get().loadingDialog.dismiss();
    }

    /**
     * 退出确认框
     */
    public void showLogoutConfirm(){
        // The last three strings are the title, message, cancel and confirm texts in order,
        // preceded by the context; the final flag is passed as false.
        final LogoutDialog dialog = new LogoutDialog(dataRef.get(), "提示", "确定要退出开单宝典", "再看看", "退出", false);
        dialog.setListener(new LogoutDialog.OnLogoutClickListener() {
            @Override
            public void onSelect(int id) {
                // The dialog reports the clicked view's id: tv_logout sends the logout request,
                // and tv_nologout only closes.
                switch (id){
                    case R.id.tv_nologout:
                        dialog.dismiss();
                        break;
                    case R.id.tv_logout:
                        dialog.dismiss();
                        // 退出 跳转登录页面 清空本地数据
                        HashMap<String, Object> loginParmas = new HashMap<>();
                        dataRef.get().model.startRequest(loginParmas, "user/logout");
                        // The progress dialog shown here is dismissed by both logout callbacks.
                        showProgress();
                        break;
                }
            }
        });
        dialog.show();
    }
}
