/*
 * Collects a reminder text and a reminder time for the order in the launching intent and submits
 * them to amaldar/addRemindRecord through the model presenter. Tapping the time row hides the
 * keyboard and opens timePicker, filled with freshly built date, hour and minute lists.
 * pushTimeText holds the time that is sent, and its placeholder "点击设置" marks the time as unset.
 * Submit checks the text, then the time, then after a short delay shows the loading dialog and
 * calls loadData, which repeats both checks. A time receiver is registered on the model presenter
 * in onCreate and unregistered in onDestroy.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.AddNotifyPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.PushDateSortBean;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

public class AddNotifyActivity extends BaseActivity implements View.OnClickListener {
    public TextView rightButton;
    public TextView pushTimeText;

    public String orderId;

    /**
     * Holds the trimmed text captured at submit time; loadData re-reads the edit box rather than
     * this field.
     */
    public String content;

    public TextView countText;
    public EditText contentEdit;

    public InputMethodManager inputMethodManager;

    /**
     * Receives new option lists on every tap of the time row, so its choices are rebuilt each time
     * it opens.
     */
    public OptionsPickerView timePicker;

    /**
     * Holds the lists from DateTimeListUtils.getDateSortBean(true) for the latest picker opening.
     */
    public PushDateSortBean selectedDate;
    public LoadingDialog loadingDialog;

    private boolean submitPending = false;

    protected AddNotifyPresenter createPresenter() {
        return new AddNotifyPresenter(this);
    }

    @Override
    public int getLayoutId() {
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        orderId = getIntent().getStringExtra("orderId");
        return R.layout.activity_add_notify;
    }

    @Override
    protected void initData() {
        rightButton.setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        findViewById(R.id.ll_set_notify_time).setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the count against a cap of 50, e.g. 12 characters shows "12/50"; the text
                // itself is not cut.
                countText.setText(s.length() + "/50");
            }
        });
    }

    @Override
    protected void loadData() {
        // Both conditions must hold, non-blank text and a time label other than the placeholder;
        // otherwise nothing is sent and this method shows no loading.
        if (!contentEdit.getText().toString().trim().equals("") && !pushTimeText.getText().toString().trim().equals("点击设置")) {
            ((com.calvivio.kaidanbaodian.presenter2.AddNotifyPresenter) helper).showLoading();
            HashMap<String, Object> params = new HashMap<>();
            params.put("remind", contentEdit.getText().toString().trim());
            // The time is sent exactly as displayed and untrimmed, so the on-screen format is the
            // format the request carries.
            params.put("remindTime", pushTimeText.getText().toString());
            params.put("orderId", orderId);
            ((AddNotifyPresenter) model).startRequest(params, "amaldar/addRemindRecord");
        }
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected Object createHelper() {
        return newHelper();
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("提交中...");
        loadingDialog.setCancelable(false);

        ((TextView) findViewById(R.id.tv_public_title)).setText("添加提醒");

        rightButton = (TextView) findViewById(R.id.tv_public_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");

        ((com.calvivio.kaidanbaodian.presenter2.AddNotifyPresenter) helper).showDatePicker();

        // These lookups come after showDatePicker has already run, so that call cannot rely on
        // countText, contentEdit or pushTimeText being assigned yet.
        countText = (TextView) findViewById(R.id.tv_count);

        contentEdit = (EditText) findViewById(R.id.content_edit);

        pushTimeText = (TextView) findViewById(R.id.tv_push_time);
    }

    /**
     * Unregisters before super.onDestroy, which pairs with the registration made after
     * super.onCreate.
     */
    @Override
    protected void onDestroy() {
        ((AddNotifyPresenter) model).unregisterTimeReceiver();
        super.onDestroy();
    }


    protected com.calvivio.kaidanbaodian.presenter2.AddNotifyPresenter newHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.AddNotifyPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.tv_public_right:
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                // The text is checked first and the time second, so at most one toast appears per
                // tap.
                content = contentEdit.getText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(MyApplication.instance, "请完善填写信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pushTimeText.getText().toString().trim().equals("点击设置")) {
                    Toast.makeText(MyApplication.instance, "请选择提醒时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is shown inside the delayed call, just before loadData, rather than
                // at tap time. Taps while a delayed call is still waiting post nothing more.
                if (submitPending) {
                    return;
                }
                submitPending = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitPending = false;
                        // submitPending is cleared just before this, so a later tap can schedule
                        // another submission once this call has started.
                        loadingDialog.show();
                        loadData();
                    }
                }, 150L);
                break;
            case R.id.ll_set_notify_time:
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                // The argument true goes to getDateSortBean; the three returned lists feed the
                // picker's columns in year, hour, minute order.
                selectedDate = DateTimeListUtils.getDateSortBean(true);
                timePicker.setPicker(selectedDate.yearList, selectedDate.hourList, selectedDate.minuteList);
                timePicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The time receiver is registered on model right after this returns, so model has to be
        // set by the time super.onCreate finishes.
        super.onCreate(savedInstanceState);
        ((AddNotifyPresenter) model).registerTimeReceiver();
    }
}
