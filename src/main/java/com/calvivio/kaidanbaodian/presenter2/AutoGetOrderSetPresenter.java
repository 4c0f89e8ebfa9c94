/*
 * Handles the auto order-grab settings screen. Each "amaldar/updateUserAuto" response drives the
 * switch animation and a toast; on success it also sets UserData's autoView and saves UserData's
 * JSON. Four dialog methods show the logout_dialog layout through DialogHelper and give its two
 * text buttons new captions. In two of them the exit button sets finishOnUpdate, shows the
 * progress dialog, marks the switch to go off and sends auto "0" through the activity's model. The
 * response handler then closes the activity, so leaving waits for the server's answer. Other
 * buttons only dismiss, finish at once, or open the package or condition screen.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.AutoGetOrderSetActivity;
import com.calvivio.kaidanbaodian.ui.activity.ChooseSetMealActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class AutoGetOrderSetPresenter extends ResponseCallback<AutoGetOrderSetActivity> {
    /**
     * Set only by the exit buttons of the buy-package and set-condition dialogs. It makes the next
     * updateUserAuto response close the activity and is cleared when that close happens.
     */
    private boolean finishOnUpdate;
    private Gson gson = new Gson();

    public AutoGetOrderSetPresenter(AutoGetOrderSetActivity dataRef) {
        super(dataRef);
        finishOnUpdate = false;
    }

    public void showLoading() {
        dataRef.get().progressDialog.show();
    }

    @Override
    public void onError(Throwable throwable, String path) {
        if(path.equals("amaldar/updateUserAuto")) {
            hideLoading();
            // requestToggle is passed false on failure and true on success.
            dataRef.get().autoGetSwitch.requestToggle(false); //消耗执行动画
            Toast.makeText(MyApplication.instance,""+throwable.getMessage(),Toast.LENGTH_SHORT).show();
            // On failure the activity still closes once the user chose to leave, so leaving does
            // not depend on the switch-off call succeeding.
            if (finishOnUpdate) {
                finishOnUpdate = false;
                dataRef.get().finish();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jsonData, String path, BaseCallBackBean requestBean) {
        if(path.equals("amaldar/updateUserAuto")){
            hideLoading();
            dataRef.get().autoGetSwitch.requestToggle(true); //消耗执行动画
            Toast.makeText(MyApplication.instance,"操作成功",Toast.LENGTH_SHORT).show();
            // The switch is read after requestToggle(true) has run: open gives autoView 1, closed
            // gives 0. The JSON is then saved under "UserData"/"json" so the cached copy matches.
            if(dataRef.get().autoGetSwitch.getToggleIsOpen()) {
                UserData.getInstance().setAutoView(1);
            }else
                UserData.getInstance().setAutoView(0);
            //把开关状态autoView写入本地缓存的UserData
            String s = UserData.getInstance().getJson();
            SharedPrefsUtils.putString(MyApplication.instance, "UserData", "json", s);

            // Closing after success needs both the flag and a closed switch; if the switch reads
            // open, the flag stays set for the next response.
            if(!dataRef.get().autoGetSwitch.getToggleIsOpen() && finishOnUpdate){
                finishOnUpdate = false;
                dataRef.get().finish();
            }
        }
    }

    public void hideLoading() {
        dataRef.get().progressDialog.dismiss();
    }

    /**
     * The left button, captioned 离开, finishes the activity with no request; the right one, 去打开,
     * only dismisses, keeping the user on this screen.
     */
    public void showAutoOffDialog(){
        DialogHelper dialog = DialogHelper.getInstance();
        // DialogHelper is a shared instance, so every dialog method re-initialises it with this
        // activity; the listeners capture the local dialog to dismiss it.
        dialog.init(dataRef.get());
        dialog.showCustomView(R.layout.logout_dialog, 330, 170, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                TextView backTxt = (TextView) view.findViewById(R.id.tv_nologout);
                TextView openTxt = (TextView) view.findViewById(R.id.tv_logout);
                content.setText("自动抢单开关未打开，确认要离开么？");
                backTxt.setText("离开");
                openTxt.setText("去打开");
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dataRef.get().finish();
                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onDismiss2() {
            }
        });
    }
    public void showBuyPackageDialog(){
        DialogHelper dialog = DialogHelper.getInstance();
        dialog.init(dataRef.get());
        dialog.showCustomView(R.layout.logout_dialog, 330, 170, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                TextView backTxt = (TextView) view.findViewById(R.id.tv_nologout);
                TextView openTxt = (TextView) view.findViewById(R.id.tv_logout);
                content.setText("请购买抢单套餐~");
                backTxt.setText("退出");
                openTxt.setText("去设置");
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The flag is set before the request, so whichever of onSuccess or onError
                        // runs sees it.
                        finishOnUpdate = true;
                        showLoading();
                        // The switch is marked to end off before the request goes out with auto
                        // "0", via the activity's model cast to the presenter-package
                        // AutoGetOrderSetPresenter.
                        dataRef.get().autoGetSwitch.setToggleWillState(false);
                        HashMap<String,Object> reqMap = new HashMap<String,Object>();
                        reqMap.put("auto","0");
                        //这里请求意义在于关闭开关
                        ((com.calvivio.kaidanbaodian.presenter.AutoGetOrderSetPresenter) dataRef.get().model).startRequest(reqMap, "amaldar/updateUserAuto");
                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The Intent uses the application context but is started from the
                        // activity, so no new-task flag is needed.
                        Intent intent = new Intent(MyApplication.instance, ChooseSetMealActivity.class);
                        dataRef.get().startActivity(intent);
                    }
                });
            }

            @Override
            public void onDismiss2() {
            }
        });
    }
    public void showSetConditionDialog(){
        DialogHelper dialog = DialogHelper.getInstance();
        dialog.init(dataRef.get());
        dialog.showCustomView(R.layout.logout_dialog, 330, 170, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                TextView backTxt = (TextView) view.findViewById(R.id.tv_nologout);
                TextView openTxt = (TextView) view.findViewById(R.id.tv_logout);
                content.setText("请设置使用中套餐条件~");
                backTxt.setText("退出");
                openTxt.setText("去设置");
                // Same exit path as the buy-package dialog: flag set, progress shown, switch
                // marked off, auto "0" sent, and the close left to the response handler.
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finishOnUpdate = true;
                        showLoading();
                        dataRef.get().autoGetSwitch.setToggleWillState(false);
                        HashMap<String,Object> reqMap = new HashMap<String,Object>();
                        reqMap.put("auto","0");
                        //这里请求意义在于关闭开关
                        ((com.calvivio.kaidanbaodian.presenter.AutoGetOrderSetPresenter) dataRef.get().model).startRequest(reqMap, "amaldar/updateUserAuto");
                    }
                });
                // Opens the condition screen with no extras.
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //无需改变开关状态，显示设置抢单选项
                        Intent intent = new Intent(MyApplication.instance, SetOrderConditionActivity.class);
                        dataRef.get().startActivity(intent);
                    }
                });
            }

            @Override
            public void onDismiss2() {
            }
        });
    }
    public void showBuyPackageSuccessDialog(String cityName){
        DialogHelper dialog = DialogHelper.getInstance();
        dialog.init(dataRef.get());
        // Same layout with different size arguments. The left button is hidden, so the one visible
        // button leads to the condition screen; the hidden button's dismiss listener is still
        // attached.
        dialog.showCustomView(R.layout.logout_dialog, 365, 165, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                TextView backTxt = (TextView) view.findViewById(R.id.tv_nologout);
                TextView openTxt = (TextView) view.findViewById(R.id.tv_logout);
                content.setText("抢单套餐购买成功，快去设置抢单条件吧~");
                backTxt.setText("返回");
                openTxt.setText("去设置");
                backTxt.setVisibility(View.GONE);
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //无需改变开关状态，显示设置抢单选项
                        Intent intent = new Intent(MyApplication.instance, SetOrderConditionActivity.class);
                        // The city name is passed to the condition screen as "currentSelectName".
                        intent.putExtra("currentSelectName", cityName);
                        dataRef.get().startActivity(intent);
                    }
                });
            }

            @Override
            public void onDismiss2() {
            }
        });
    }
}
