/*
 * Edits order push settings: an on/off switch and an hour window. onCreate builds the picker
 * choices, and loadData fills the switch and the window label from UserData. The submit button
 * sends isPush, startTime and endTime to "amaldar/set" through OrderPushSetPresenter, while the
 * helper presenter shows the submitting dialog. startTime and endTime hold an hour followed by
 * ":00", and stay empty when that end of the window is unset.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.OrderPushSetPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.utilViews.SwitchButton;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OrderPushSetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_push_set;
    }

    protected OrderPushSetPresenter createPresenter() {
        return new OrderPushSetPresenter(this);
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        findViewById(R.id.tv_upload_set_result).setOnClickListener(this);
        findViewById(R.id.tv_upload_set_result).setOnClickListener(this);
        findViewById(R.id.ll_set_time).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        titleText.setText("推送设置");
        int isPush = UserData.getInstance().getIsPush();
        if (isPush == 1) {//1表示开，0表示关
            pushSwitch.setToggleIsOpen(true);
        } else {
            pushSwitch.setToggleIsOpen(false);
        }
        // Stored times are bare hours, and ":00" is appended both for display and for the fields.
        // Only an end gives the "before" label, only a start gives "after", both give a range and
        // neither gives "not set"; for example, start "9" and end "18" show "9:00 ~ 18:00".
        if (UserData.getInstance().getStartTime().equals("") && !UserData.getInstance().getEndTime().equals("")) {
            pushTimeText.setText(UserData.getInstance().getEndTime() + ":00之前");
            endTime = UserData.getInstance().getEndTime() + ":00";
        } else if (!UserData.getInstance().getStartTime().equals("") && UserData.getInstance().getEndTime().equals("")) {
            pushTimeText.setText(UserData.getInstance().getStartTime() + ":00之后");
            startTime = UserData.getInstance().getStartTime() + ":00";
        } else if (!UserData.getInstance().getStartTime().equals("") && !UserData.getInstance().getEndTime().equals("")) {
            pushTimeText.setText(UserData.getInstance().getStartTime() + ":00 ~ " + UserData.getInstance().getEndTime() + ":00");
            startTime = UserData.getInstance().getStartTime() + ":00";
            endTime = UserData.getInstance().getEndTime() + ":00";
        } else {
            pushTimeText.setText("未设置");
        }
    }

    public LoadingDialog loadingDialog;

    @Override
    protected Object createHelper() {
        return buildHelper();
    }

    protected com.calvivio.kaidanbaodian.presenter2.OrderPushSetPresenter buildHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.OrderPushSetPresenter(this);
    }

    @Override
    protected void initView() {
        ((com.calvivio.kaidanbaodian.presenter2.OrderPushSetPresenter) helper).showDatePicker();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在提交");
        titleText = (TextView) findViewById(R.id.tv_public_title);
        pushSwitch = (SwitchButton) findViewById(R.id.sbtn_is_push);
        pushTimeText = (TextView) findViewById(R.id.tv_order_push_time);
    }

    public TextView titleText;
    public SwitchButton pushSwitch;
    public TextView pushTimeText;
    public OptionsPickerView timePicker;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.ll_set_time:
                // The picker pairs each start hour with its own list of later end hours, built in
                // onCreate.
                timePicker.setPicker(startTimeOptions, endTimeOptions);
                timePicker.show();
                break;
            case R.id.tv_upload_set_result:
                HashMap<String, Object> kv = new HashMap<>();
                // isPush is sent as "1" for on and "0" for off.
                if (pushSwitch.getToggleIsOpen()) {
                    kv.put("isPush", "1");
                } else {
                    kv.put("isPush", "0");
                }
                // The ":00" suffix is stripped back to a bare hour, so "09:00" becomes "09"; an
                // unset time is sent as "".
                kv.put("startTime", startTime.replace(":00", ""));
                kv.put("endTime", endTime.replace(":00", ""));
                ((OrderPushSetPresenter) model).startRequest(kv, "amaldar/set");
                ((com.calvivio.kaidanbaodian.presenter2.OrderPushSetPresenter) helper).showDialog();
                break;
        }
    }

    public String startTime = "";
    public String endTime = "";
    public List<String> startTimeOptions;
    public List<List<String>> endTimeOptions = new ArrayList<>();
    /**
     * The 24 hourly labels used as start choices; the end choices are derived from them in
     * onCreate.
     */
    private String[] hourLabels = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // For start index i, the end list holds every later label plus "24:00", 24 - i entries in
        // all. For example, i = 0 gives "01:00" to "24:00" and i = 23 gives only "24:00", so the
        // end is always after the start. Both lists are complete before super.onCreate runs.
        startTimeOptions = Arrays.asList(hourLabels);
        for (int i = 0; i < hourLabels.length; i++) {
            ArrayList<String> list = new ArrayList<>();
            for (int j = i + 1; j <= hourLabels.length; j++) {
                if (j >= hourLabels.length) {
                    list.add("24:00");
                } else {
                    list.add(hourLabels[j]);
                }
            }
            endTimeOptions.add(list);
        }
        super.onCreate(savedInstanceState);
    }
}
