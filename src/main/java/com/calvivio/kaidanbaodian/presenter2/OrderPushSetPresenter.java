/*
 * Saves the order-push settings and builds the push-time picker for OrderPushSetActivity. A
 * successful "amaldar/set" closes the loading dialog, toasts and finishes the activity. A failed
 * one closes the dialog and toasts the error. showDatePicker builds a new two-level picker on each
 * call. It writes the chosen startTime and endTime into the activity and summarises them in
 * pushTimeText.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.OrderPushSetActivity;

import org.json.JSONObject;

public class OrderPushSetPresenter extends ResponseCallback<OrderPushSetActivity> {
    public OrderPushSetPresenter(OrderPushSetActivity model) {
        super(model);
    }

    @Override
    public void onSuccess(JSONObject obj, String requestUrl, BaseCallBackBean dataError) {
        switch (requestUrl) {
            // The dialog is dismissed before finish so it is not left attached to a closing
            // activity.
            case "amaldar/set":
                dismissDialog();
                Toast.makeText(MyApplication.instance, "设置成功", Toast.LENGTH_SHORT).show();
                ((OrderPushSetActivity) dataRef.get()).finish();
                break;

        }
    }

    @Override
    public void onError(Throwable error, String tag) {
        switch (tag) {
            case "amaldar/set":
                dismissDialog();
                Toast.makeText(MyApplication.instance, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * 创建推送时间段选择器
     */
    public void showDatePicker() {
        ((OrderPushSetActivity)dataRef.get()).timePicker = new OptionsPickerView.Builder(((OrderPushSetActivity)dataRef.get()), new OptionsPickerView.OnOptionsSelectListener() {
            // The second wheel's list depends on the first: endTime comes from
            // endTimeOptions.get(options1).get(option2). options3 is unused.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                ((OrderPushSetActivity)dataRef.get()).startTime = ((OrderPushSetActivity)dataRef.get()).startTimeOptions.get(options1);
                ((OrderPushSetActivity)dataRef.get()).endTime = ((OrderPushSetActivity)dataRef.get()).endTimeOptions.get(options1).get(option2);

                // If only an end is chosen, the label shows "E之前". If only a start is chosen, it
                // shows "S之后". If both are chosen, it shows "S ~ E". If both are empty, no branch
                // matches and pushTimeText keeps its previous text.
                if (((OrderPushSetActivity)dataRef.get()).startTime.equals("") && !((OrderPushSetActivity)dataRef.get()).endTime.equals("")) {
                    ((OrderPushSetActivity)dataRef.get()).pushTimeText.setText(((OrderPushSetActivity)dataRef.get()).endTime + "之前");
                } else if (!((OrderPushSetActivity)dataRef.get()).startTime.equals("") && ((OrderPushSetActivity)dataRef.get()).endTime.equals("")) {
                    ((OrderPushSetActivity)dataRef.get()).pushTimeText.setText(((OrderPushSetActivity)dataRef.get()).startTime + "之后");
                } else if (!((OrderPushSetActivity)dataRef.get()).startTime.equals("") && !((OrderPushSetActivity)dataRef.get()).endTime.equals("")) {
                    ((OrderPushSetActivity)dataRef.get()).pushTimeText.setText(((OrderPushSetActivity)dataRef.get()).startTime + " ~ " + ((OrderPushSetActivity)dataRef.get()).endTime);
                }
            }
        }).setSubmitColor(((OrderPushSetActivity)dataRef.get()).getResources().getColor(R.color.theme_color)).setCancelColor(((OrderPushSetActivity)dataRef.get()).getResources().getColor(R.color.color_333333)).setTitleBgColor(((OrderPushSetActivity)dataRef.get()).getResources().getColor(R.color.color_f5f3f3)).setContentTextSize(17).build();
    }

    /**
     * loadingDialog must be initialised by the activity before either helper is used.
     */
    public void showDialog() {
        ((OrderPushSetActivity)dataRef.get()).loadingDialog.show();
    }

    public void dismissDialog() {
        ((OrderPushSetActivity)dataRef.get()).loadingDialog.dismiss();
    }
}
