/*
 * Handles the feedback submission reply keyed on the "amaldar/advise" tag and ignores other tags.
 * The loading dialog is closed either way. Success shows "提交成功" (submitted) and finishes the
 * activity. Failure toasts the error and keeps the screen for another try. showDialog and
 * dismissDialog bracket the request.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.FeedBackActivity;

import org.json.JSONObject;

public class FeedBackPresenter extends ResponseCallback<FeedBackActivity>{
    public FeedBackPresenter(FeedBackActivity activity) {
        super(activity);
    }

    public void showDialog() {
        dataRef.get().loadingDialog.show();
    }

    public void dismissDialog(){
        dataRef.get().loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean baseCallbackBean) {
        if (tag.equals("amaldar/advise")){
            dismissDialog();
            Toast.makeText(MyApplication.instance, "提交成功", Toast.LENGTH_SHORT).show();
            // The toast uses the application context, so it stays visible after the activity is
            // finished.
            dataRef.get().finish();
        }
    }

    @Override
    public void onError(Throwable e, String tag) {
        if (tag.equals("amaldar/advise")){
            dismissDialog();
            Toast.makeText(MyApplication.instance, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
