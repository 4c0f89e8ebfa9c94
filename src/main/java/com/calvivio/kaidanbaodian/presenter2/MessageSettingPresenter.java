/*
 * Handles the message settings screen's two requests. A load success hands the JSON to the
 * activity's onSettingsLoaded, and a load failure shows the tap-to-reload overlay. A save success
 * goes through handleSaveResult, which closes loadingDialog, confirms and finishes the activity. A
 * save failure only shows the error message.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.MessageSettingActivity;

import org.json.JSONObject;

public class MessageSettingPresenter extends ResponseCallback<MessageSettingActivity> {

    public MessageSettingPresenter(MessageSettingActivity data) {
        super(data);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String url, BaseCallBackBean baseCallBackBean) {
        if (url.equals("amaldar/getMsgUserSet")) {
            //消息设置请求
            dataRef.get().onSettingsLoaded(jsonObject);
        } else if (url.equals("amaldar/updateMsgUserSet")) {
            //消息设置结果
            handleSaveResult(jsonObject);
        }
    }

    @Override
    public void onError(Throwable e, String url) {
        if (url.equals("amaldar/getMsgUserSet")) {
            showLoadError();
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        } else if (url.equals("amaldar/updateMsgUserSet")) {
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        // The overlay is disabled while loading so it ignores taps; showLoadError enables it again
        // for the reload tap.
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    public void hideLoading() {
       dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    public void showLoadError() {
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoText.setText("点击屏幕,重新加载");
    }

    /**
     * A null result shows an error toast and keeps the screen open; any other result counts as
     * saved and finishes the activity. loadingDialog is dismissed in both branches.
     */
    public void handleSaveResult(JSONObject result) {
        if (result == null) {
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, "请求错误 请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, "设置成功", Toast.LENGTH_SHORT).show();
            dataRef.get().finish();
        }
    }

}
