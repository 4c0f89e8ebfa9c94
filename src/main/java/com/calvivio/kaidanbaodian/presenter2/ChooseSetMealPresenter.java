/*
 * Drives the plan-purchase screen from two tagged server replies, writing straight into
 * ChooseSetMealActivity's public fields and views. The "amaldar/getRecharges" reply fills the
 * payment flags and the plan list, labels the first two plans, preselects the pricier one and
 * computes the shown total. The "amaldar/pay" reply is handed to Ping++ to start payment. Errors
 * on either tag turn the overlay into a retry prompt or dismiss the loading dialog. showLoading
 * should come before the plan request, since only a successful reply calls hideLoading.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.SetMealItemInfoBean;
import com.calvivio.kaidanbaodian.ui.activity.ChooseSetMealActivity;
import com.calvivio.kaidanbaodian.ui.activity.MemberCenterActivity;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseSetMealPresenter extends ResponseCallback<ChooseSetMealActivity> {
    /**
     * One Gson instance is created in the constructor and used to turn the plan JSON array into
     * bean objects.
     */
    public com.google.gson.Gson gson;

    public ChooseSetMealPresenter(ChooseSetMealActivity activity) {
        super(activity);
        gson = new com.google.gson.Gson();
    }

    @Override
    public void onSuccess(final JSONObject jsonObject, String tag, BaseCallBackBean baseCallbackBean) {
        // Each branch is chosen by the request tag; a tag matching neither branch is ignored.
        if (tag.equals("amaldar/getRecharges")) {
            // optInt returns 0 when a key is absent, so a missing jdpay or alipay field reads as 0
            // in the activity's flag.
            dataRef.get().jdPaySupported = jsonObject.optInt("jdpay");
            dataRef.get().alipaySupported = jsonObject.optInt("alipay");
            dataRef.get().networkStable = true;
            JSONArray jsonArray = jsonObject.optJSONArray("taocanList");
            // The array is re-serialized and parsed through an anonymous TypeToken so Gson keeps
            // the SetMealItemInfoBean element type instead of producing generic maps.
            dataRef.get().setMealList = gson.fromJson(jsonArray.toString(), new com.google.gson.reflect.TypeToken<ArrayList<SetMealItemInfoBean>>() {
            }.getType());
            if (dataRef.get().setMealList != null) {
                // Index 0 fills the first name label and every later index writes element 1's name
                // into the second, so only the first two plans reach the screen.
                for (int i = 0; i < dataRef.get().setMealList.size(); i++) {
                    if (i == 0) {
                        dataRef.get().setMealName1Text.setText(dataRef.get().setMealList.get(0).name);
                    } else {
                        dataRef.get().setMealName2Text.setText(dataRef.get().setMealList.get(1).name);
                    }
                }
                //当套餐1的价格高于套餐2的价格时,默认套餐1被选中
                if (dataRef.get().setMealList.size() >= 2 && dataRef.get().setMealList.get(0).price > dataRef.get().setMealList.get(1).price) {
                    dataRef.get().setMealImage1.setSelected(true);
                    dataRef.get().setMealImage2.setSelected(false);
                    dataRef.get().unitPrice = dataRef.get().setMealList.get(0).price;
                    dataRef.get().selectedSetMealId = dataRef.get().setMealList.get(0).id;
                    // Example: selectedCount 2 at price 50 gives totalCost 100, and with
                    // speedMoney 5 the label shows the sum 105 between "合计：" (total) and "元"
                    // (yuan).
                    dataRef.get().totalCost = dataRef.get().selectedCount * dataRef.get().unitPrice;
                    dataRef.get().totalCostText.setText("合计：" + (dataRef.get().totalCost + dataRef.get().speedMoney) + "元");
                    // An empty count box is seeded with "1"; this changes only the text, not the
                    // selectedCount used just above.
                    if (dataRef.get().buyCountInput1.getText().toString().trim().equals("")) {
                        dataRef.get().buyCountInput1.setText("1");
                    }
                    //当套餐2的价格高于套餐1的价格时,默认套餐2被选中
                } else if (dataRef.get().setMealList.size() >= 2 && dataRef.get().setMealList.get(0).price < dataRef.get().setMealList.get(1).price) {
                    dataRef.get().setMealImage1.setSelected(false);
                    dataRef.get().setMealImage2.setSelected(true);
                    dataRef.get().unitPrice = dataRef.get().setMealList.get(1).price;
                    dataRef.get().selectedSetMealId = dataRef.get().setMealList.get(1).id;
                    dataRef.get().totalCost = dataRef.get().selectedCount * dataRef.get().unitPrice;
                    dataRef.get().totalCostText.setText("合计：" + (dataRef.get().totalCost + dataRef.get().speedMoney) + "元");
                    if (dataRef.get().buyCountInput2.getText().toString().trim().equals("")) {
                        dataRef.get().buyCountInput2.setText("1");
                    }

                }
            }
            hideLoading();
        } else if (tag.equals("amaldar/pay")) {
            dataRef.get().loadingDialog.dismiss();
            // The whole reply JSON goes unchanged to Ping++ as the charge, and the SDK starts
            // payment from the activity.
            Pingpp.createPayment(dataRef.get(),jsonObject.toString());
        }
    }

    @Override
    public void onError(Throwable e, String tag) {
        if (tag.equals("amaldar/getRecharges")) {
            // The overlay becomes a visible, enabled "请求失败 点击重试" (request failed, tap to retry)
            // prompt.
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoText.setText("请求失败 点击重试");
            dataRef.get().noInfoView.setEnabled(true);
            // Concatenating with "" turns a null exception message into the text "null" rather
            // than passing null.
            Toast.makeText(MyApplication.instance, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (tag.equals("amaldar/pay")) {
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the overlay with "信息获取中 ..." (fetching info) and disables it so it cannot be clicked
     * while the request runs.
     */
    public void showLoading() {
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's layout space reserved.
     */
    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the two plan images' selected state changes; unitPrice, selectedSetMealId and the total
     * are not touched here.
     */
    public void selectFirstPlan() {
        dataRef.get().setMealImage1.setSelected(true);
        dataRef.get().setMealImage2.setSelected(false);
    }

    public void selectSecondPlan() {
        dataRef.get().setMealImage2.setSelected(true);
        dataRef.get().setMealImage1.setSelected(false);
    }

    /**
     * Reuses the logout dialog layout with new text saying the user is not a gold member and lacks
     * the auto-grab privilege. "返回" (back) only dismisses. "去查看" (go and see) dismisses, opens
     * MemberCenterActivity and finishes this activity.
     */
    public void showNotGoldMemberDialog() {
        final DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.init(dataRef.get());
        dialogHelper.showCustomView(R.layout.logout_dialog, 365, 190, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView contentView = (TextView) view.findViewById(R.id.tv_content);
                TextView noLogoutView = (TextView) view.findViewById(R.id.tv_nologout);
                TextView logoutView = (TextView) view.findViewById(R.id.tv_logout);
                contentView.setText("您未达到黄金会员，暂不享有自动抢单特权" + '\n' + "查看如何成为黄金会员~");
                noLogoutView.setText("返回");
                logoutView.setText("去查看");
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                        // The intent is built with the application context but launched by the
                        // activity, which is finished right after so back does not return to plan
                        // selection.
                        dataRef.get().startActivity(new Intent(MyApplication.instance, MemberCenterActivity.class));
                        dataRef.get().finish();
                    }
                });
            }

            @Override
            public void onDismiss2() {

            }
        });


    }

}
