/*
 * Handles the response to the follow-record submission tagged "amaldar/addFollowRecord". Both
 * outcomes close the activity's loading dialog. A failure toasts the error message, and a success
 * toasts a confirmation and finishes the activity.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.AddFollowActivity;

import org.json.JSONObject;

public class AddFollowPresenter extends ResponseCallback<AddFollowActivity> {
    public AddFollowPresenter(AddFollowActivity dataRef) {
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
        // Callbacks for any other tag leave the loading dialog untouched.
        if (tag.equals("amaldar/addFollowRecord")){
            hideProgress();
            Toast.makeText(MyApplication.instance, ""+throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean str) {
        if (tag.equals("amaldar/addFollowRecord")){
            hideProgress();;
            Toast.makeText(MyApplication.instance, "提交成功", Toast.LENGTH_SHORT).show();
            // The activity finishes only on success; on error it stays open, so the entry can be
            // submitted again.
            dataRef.get().finish();
        }
    }

    /**
     * 隐藏网络加载提示框
     */
    public void hideProgress(){
        dataRef.get().loadingDialog.dismiss();
    }
}
