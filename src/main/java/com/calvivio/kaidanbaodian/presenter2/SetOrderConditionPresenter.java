/*
 * Backs the order-condition screen. The activity's placeholder (noInfoView with noInfoText) is
 * switched between a disabled loading state, an enabled retry state and invisible. A successful
 * "amaldar/getBigConditions" reply is passed as is to the activity's showConditions. A dialog can
 * send the user on to buy a plan when they have none of the chosen type. Tags are matched with
 * endsWith, so any tag ending in that path is handled.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.AutoGetOrderSetActivity;
import com.calvivio.kaidanbaodian.ui.activity.ChooseSetMealActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import org.json.JSONObject;

public class SetOrderConditionPresenter extends ResponseCallback<SetOrderConditionActivity> {
    public SetOrderConditionPresenter(SetOrderConditionActivity dataRef) {
        super(dataRef);
    }

    /**
     * 显示刷新
     */
    public void showLoading(){
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        // The placeholder is disabled while loading so it ignores taps during the request;
        // hideLoading and onError enable it again.
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }



    /**
     * 隐藏刷新
     */
    public void hideLoading(){
        dataRef.get().noInfoView.setEnabled(true);
        // INVISIBLE keeps the placeholder's layout space, unlike GONE.
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示没有套餐类型 提示框
     */
    public void showNoMealTypeDialog(BaseFragment fragment){
        // The helper comes from getInstance and is bound to this activity through init before each
        // showCustomView call.
        final DialogHelper dialog = DialogHelper.getInstance();
        dialog.init(dataRef.get());
        // The logout_dialog layout is reused; onViewCreated relabels its content, cancel and
        // confirm views for this prompt.
        dialog.showCustomView(R.layout.logout_dialog, 285, 165, new DialogHelper.DialogCallback() {
            @Override
            public void onDismiss2() {

            }

            @Override
            public void onViewCreated(View v) {
                TextView mContentTV = (TextView) v.findViewById(R.id.tv_content);
                TextView mCancelTV = (TextView) v.findViewById(R.id.tv_nologout);
                TextView mConfirmTV = (TextView) v.findViewById(R.id.tv_logout);
                mContentTV.setText("您还没有此类型抢单套餐~");
                mCancelTV.setText("返回");
                mConfirmTV.setText("去购买");
                v.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The purchase screen is started from AutoGetOrderSetActivity's static
                        // instance with request code 0x1000, so that activity receives the result,
                        // and this one then finishes. When the instance is null, the button only
                        // closes the dialog.
                        if (AutoGetOrderSetActivity.instance != null){
                            AutoGetOrderSetActivity.instance.startActivityForResult(new Intent(MyApplication.instance, ChooseSetMealActivity.class), 0x1000);
                            dataRef.get().finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onError(Throwable throwable, String tag) {
        // A failed load turns the placeholder into an enabled "tap to retry" prompt and toasts the
        // error message.
        if (tag.endsWith("amaldar/getBigConditions")){
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoText.setText("请求失败 点击重试");
            dataRef.get().noInfoView.setEnabled(true);
            Toast.makeText(MyApplication.instance, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean str) {
        if (tag.endsWith("amaldar/getBigConditions")){
            // This branch does not touch the placeholder; showConditions receives the reply
            // exactly as delivered.
            dataRef.get().showConditions(jsonObject);
        }
    }


}
