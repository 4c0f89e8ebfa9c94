/*
 * Handles saving and deleting an order-filter condition for SetOrderConditionFragment and fills in
 * that fragment's condition fields. The fragment's model is cast to OrderFilterPresenter, which
 * supplies the numberOptions and monthOptions lists the pickers read. The fragment also holds
 * reset and toggleSelection. The amount and term pickers are built lazily, once each, and cached
 * on the fragment. Their listeners write the chosen bounds into loanLimitPre/Aft or
 * loanTimePre/Aft and redraw the matching label. setConditionText turns a list of chosen location
 * names into a short summary label.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.OrderFilterPresenter;
import com.calvivio.kaidanbaodian.ui.fragment.SetOrderConditionFragment;
import com.calvivio.kaidanbaodian.utils.picker.RangePicker;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoanConditionPresenter extends ResponseCallback<SetOrderConditionFragment> {
    public LoanConditionPresenter(SetOrderConditionFragment model) {
        super(model);
    }

    @Override
    public void onSuccess(JSONObject obj, String requestUrl, BaseCallBackBean dataError) {
        switch (requestUrl) {
            case "amaldar/updateCondition":
                // Only the update path closes the dialog before the UI changes; the delete path
                // below closes it after resetting fields.
                dismissDialog();
                // The UserData flag is set to 1 only when selectedIndex is 1; other indexes leave
                // it unchanged.
                if (((SetOrderConditionFragment) dataRef.get()).selectedIndex == 1) {
                    UserData.getInstance().setIsBigCondition(1);
                }
                Toast.makeText(MyApplication.instance, "操作成功！", Toast.LENGTH_SHORT).show();
                ((SetOrderConditionFragment) dataRef.get()).conditionId = obj.optInt("conditionId");
                break;

            // Order matters here: the model's filter is reset first, then conditionId becomes -1,
            // then the labels are redrawn by resetFields.
            case "amaldar/delBigCondition":
                ((OrderFilterPresenter) ((SetOrderConditionFragment) dataRef.get()).model).reset();
                ((SetOrderConditionFragment) dataRef.get()).conditionId = -1;
                // The mirror of the update case: the flag is cleared to 0 only for selectedIndex
                // 1.
                if (((SetOrderConditionFragment) dataRef.get()).selectedIndex == 1) {
                    UserData.getInstance().setIsBigCondition(0);
                }
                // 重置所有条件
                resetFields();
                dismissDialog();
                Toast.makeText(MyApplication.instance, "操作成功！", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * 重置所有条件
     */
    public void resetFields() {
        // 工作地点
        ((SetOrderConditionFragment) dataRef.get()).locationText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        ((SetOrderConditionFragment) dataRef.get()).locationText.setText("请选择(必填)");
        // 贷款额度
        ((SetOrderConditionFragment) dataRef.get()).loanLimitText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        ((SetOrderConditionFragment) dataRef.get()).loanLimitText.setText("请选择");
        // 贷款期限
        ((SetOrderConditionFragment) dataRef.get()).loanTimeText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        ((SetOrderConditionFragment) dataRef.get()).loanTimeText.setText("请选择");

        ((OrderFilterPresenter)((SetOrderConditionFragment) dataRef.get()).model).toggleSelection("", false);
    }

    @Override
    public void onError(Throwable error, String tag) {
        switch (tag) {
            // Both request tags share one failure path. Prefixing "" means a null error message
            // shows as the text "null" instead of throwing.
            case "amaldar/updateCondition":
            case "amaldar/delBigCondition":
                dismissDialog();
                Toast.makeText(MyApplication.instance, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Uses the fragment's progressDialog, which must already exist before these helpers are
     * called.
     */
    public void showDialog() {
        ((SetOrderConditionFragment) dataRef.get()).progressDialog.show();
    }

    public void dismissDialog() {
        ((SetOrderConditionFragment) dataRef.get()).progressDialog.dismiss();
    }

    /**
     * 创建贷款额度选择器
     */
    public void showAmountPicker() {
        // The picker is built on the first call and reused afterwards; this method only builds and
        // stores it and does not call show.
        if (((SetOrderConditionFragment) dataRef.get()).loanLimitPicker == null) {
            ((SetOrderConditionFragment) dataRef.get()).loanLimitPicker = new RangePicker.OptionsPickerBuilder(((SetOrderConditionFragment) dataRef.get()).getContext(), new RangePicker.OnOptionsSelectListener() {
                @Override
                public void onRangeSelect(int mMin, int option1, int mMax, int option3, View v) {
                    // mMin and mMax are the first- and third-wheel indexes into numberOptions;
                    // option1 and option3 are unused. Each bound is the int that parseLeadingInt
                    // reads from the chosen option text.
                    int left = NumberUtils.parseLeadingInt(((OrderFilterPresenter) ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).model).numberOptions.get(mMin));
                    int right = NumberUtils.parseLeadingInt(((OrderFilterPresenter) ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).model).numberOptions.get(mMax));

                    // A reversed range is rejected with a toast, and loanLimitPre and loanLimitAft keep
                    // their previous values.
                    if (right < left) {
                        Toast.makeText(MyApplication.instance, "左边金额不能大于右边金额", Toast.LENGTH_LONG).show();
                        return;
                    }

                    ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitPre = left;
                    ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitAft = right;
                    // There are three label states. If both bounds are at most 0, the grey
                    // placeholder is restored. If the bounds are equal, one value shows, e.g. 10
                    // and 10 gives "10万". Otherwise a range shows, e.g. 5 and 20 gives "5万~20万". A
                    // bound pair of 0 and 5 falls to the range case as "0万~5万".
                    if (((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitPre <= 0 && ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitAft <= 0) {
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitText.setTextColor(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).getResources().getColor(R.color.color_cccccc));
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitText.setText("请选择");
                    } else if (((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitPre == ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitAft) {
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitText.setTextColor(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).getResources().getColor(R.color.color_333333));
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitText.setText(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitPre + "万");
                    } else {
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitText.setTextColor(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).getResources().getColor(R.color.color_333333));
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitText.setText(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitPre + "万~" + ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanLimitAft + "万");
                    }
                }
            }).setSubmitColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.theme_color)).setCancelColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.color_333333)).setTitleBgColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.color_f5f3f3)).setContentTextSize(15).setButtonTextSize(14).setGravity(Gravity.CENTER).setTitleText("贷款额度").setTitleColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.color_333333)).setLabels("", "~", "", "").build();
        }
    }

    public void showTermPicker() {
        // Same lazy build as the amount picker; a second call finds loanTimePicker set and does
        // nothing.
        if (((SetOrderConditionFragment) dataRef.get()).loanTimePicker == null) {
            ((SetOrderConditionFragment) dataRef.get()).loanTimePicker = new OptionsPickerView.Builder(((SetOrderConditionFragment) dataRef.get()).getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int mMin, int mMax, int option3, View v) {
                    // Term options pass through extractDigits first, and the result then goes to
                    // parseLeadingInt. mMin and mMax index monthOptions.
                    int left = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(((OrderFilterPresenter) ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).model).monthOptions.get(mMin)));
                    int right = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(((OrderFilterPresenter) ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).model).monthOptions.get(mMax)));

                    // A reversed range is rejected, and loanTimePre and loanTimeAft keep their previous
                    // values.
                    if (right < left) {
                        Toast.makeText(MyApplication.instance, "开始时间不得大于终止时间", Toast.LENGTH_LONG).show();
                        return;
                    }

                    ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimePre = left;
                    ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeAft = right;
                    // Same three-way label as the amount picker, with a 个月 suffix. For example, 6
                    // and 12 gives "6个月~12个月", and 6 and 6 gives "6个月".
                    if (((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimePre <= 0 && ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeAft <= 0) {
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeText.setTextColor(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).getResources().getColor(R.color.color_cccccc));
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeText.setText("请选择");
                    } else if (((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimePre == ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeAft) {
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeText.setTextColor(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).getResources().getColor(R.color.color_333333));
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeText.setText(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimePre + "个月");
                    } else {
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeText.setTextColor(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).getResources().getColor(R.color.color_333333));
                        ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeText.setText(((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimePre + "个月~" + ((SetOrderConditionFragment) LoanConditionPresenter.this.dataRef.get()).loanTimeAft + "个月");
                    }
                }
            }).setSubmitColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.theme_color)).setCancelColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.color_333333)).setTitleBgColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.color_f5f3f3)).setContentTextSize(15).setSubCalSize(14).setTitleSize(Gravity.CENTER).setTitleText("贷款期限").setTitleColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.color_333333)).setLabels("~", "", "").build();
        }
    }

    /**
     * 显示名称
     *
     * @param tempNames 名称集合
     */
    public void setConditionText(ArrayList<String> tempNames) {
        // At most two names are shown, with " ……" added when there are more. ["A","B","C"] gives
        // "A,B ……", ["A","B"] gives "A,B", and ["A"] gives "A".
        String names = "";
        if (tempNames.size() != 0) {
            ((SetOrderConditionFragment) dataRef.get()).locationText.setTextColor(((SetOrderConditionFragment) dataRef.get()).getResources().getColor(R.color.color_333333));
            int count = 0;
            for (String string : tempNames) {
                names += string + ",";
                count++;
                // When truncating, the comma just appended after the second name is removed before
                // the ellipsis is added.
                if (count >= 2 && tempNames.size() > 2) {
                    names = names.substring(0, names.length() - 1) + " ……";
                    break;
                }
            }
            // A trailing comma remains only when the loop ran to the end without truncating, so it
            // is stripped here.
            if (names.endsWith(",")) {
                names = names.substring(0, names.length() - 1);
            }
            ((SetOrderConditionFragment) dataRef.get()).locationText.setText(names);
        } else {
            ((SetOrderConditionFragment) dataRef.get()).locationText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
            ((SetOrderConditionFragment) dataRef.get()).locationText.setText("请选择(必填)");
        }
    }
}
