/*
 * Drives the add-reminder screen: it opens and closes the activity's loading dialog, reacts to the
 * "amaldar/addRemindRecord" response, and builds a three-column options picker from the activity's
 * selectedDate. A picked entry becomes a "yyyy-MM-dd HH:mm" string and is written into
 * pushTimeText only when it is not earlier than the present moment. On a successful submit, that
 * text, the activity's content and the response's remindId go to the activity's model to schedule
 * the reminder, and the activity closes.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.PushDateSortBean;
import com.calvivio.kaidanbaodian.ui.activity.AddNotifyActivity;
import com.calvivio.kaidanbaodian.utils.DateTimeListUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AddNotifyPresenter extends ResponseCallback<AddNotifyActivity> {
    public AddNotifyPresenter(AddNotifyActivity dataRef) {
        super(dataRef);
    }

    public void showLoading() {
        dataRef.get().loadingDialog.show();
    }

    @Override
    public void onError(Throwable throwable, String path) {
        // Responses for other paths are ignored. On failure the dialog closes and the throwable's
        // message is shown, so the screen stays open for another submit.
        if(path.equals("amaldar/addRemindRecord")){
            hideLoading();
            Toast.makeText(MyApplication.instance,""+throwable.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonData, String path, BaseCallBackBean requestBean) {
        if(path.equals("amaldar/addRemindRecord")){
            hideLoading();
            // pushTimeText is read before finish() so scheduling gets the picked time. The model
            // is cast to the presenter-package AddNotifyPresenter, which owns scheduleReminder.
            int remindId = requestBean.remindId;
            ((com.calvivio.kaidanbaodian.presenter.AddNotifyPresenter) dataRef.get().model).scheduleReminder(dataRef.get().pushTimeText.getText().toString(),dataRef.get().content,remindId);
            Toast.makeText(MyApplication.instance,"提交成功",Toast.LENGTH_SHORT).show();
            dataRef.get().finish();
        }
    }

    public void hideLoading() {
        dataRef.get().loadingDialog.dismiss();
    }

    //时间选择器
    public void showDatePicker() {
        dataRef.get().timePicker = new OptionsPickerView.Builder(dataRef.get(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                try {
                    PushDateSortBean remindDate = dataRef.get().selectedDate;
                    // Entry options1 of yearList is the day label. A "今天" label is swapped for
                    // firstYear from DateTimeListUtils.getDateSortBean(true), and spaces are
                    // dropped. Hour and minute come from the nested lists at options2 and
                    // options3.
                    String year = remindDate.yearList.get(options1).replace("今天", DateTimeListUtils.getDateSortBean(true).firstYear).replace(" ","");
                    String hour = remindDate.hourList.get(options1).get(options2);
                    String min = remindDate.minuteList.get(options1).get(options2).get(options3);

                    String selectTime = year + " " + hour + ":" + min;
                    // Turning 年 and 月 into "-" and dropping 日 makes <y>年<m>月<d>日 <h>:<mm> fit the
                    // pattern below. A parse failure or an index outside the lists lands in the
                    // catch.
                    selectTime = selectTime.replace("年", "-").replace("月", "-").replace("日", "");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = simpleDateFormat.parse(selectTime);
                    long palnTime = date.getTime();
                    Calendar calendar = Calendar.getInstance();
                    // Only a time strictly earlier than now is rejected, and pushTimeText then
                    // keeps its previous value.
                    if(palnTime < calendar.getTimeInMillis()){
                        Toast.makeText(MyApplication.instance,"不能选择当前或更早的时间",Toast.LENGTH_SHORT).show();
                    }else {
                        dataRef.get().pushTimeText.setTextColor(-13421773);
                        dataRef.get().pushTimeText.setText(selectTime);
                    }
                }catch (Exception e) {
                    Toast.makeText(MyApplication.instance,"解析格式错误",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        })
                .setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color))
                .setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333))
                .setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3))
                .setContentTextSize(15)
                .setTitleSize(16)
                .build();

    }
}
