/*
 * Edits one set of order-filter conditions: order location, loan amount and period, age, monthly
 * income, wage payment, order type and seven customer-detail tags. OrderConditionFilterPresenter,
 * held as model, supplies the option lists and tracks tag toggles, while ConditionPresenter, held
 * as helper, shows the pickers, multi-select dialogs and chosen cities. Choices are kept in this
 * fragment's public fields, and the whole fragment is handed to SeniorSetMealOrderFilterBean to
 * upload or remove the set. Uploading and clearing are allowed only when the host activity's
 * bigStatus is 0 or 1; otherwise the host's presenter shows a dialog.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter.OrderConditionFilterPresenter;
import com.calvivio.kaidanbaodian.presenter2.ConditionPresenter;
import com.calvivio.kaidanbaodian.presenter2.SetOrderConditionPresenter;
import com.calvivio.kaidanbaodian.bean.SeniorSetMealOrderFilterBean;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;
import com.calvivio.kaidanbaodian.utils.picker.RangePicker;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class SeniorSetMealFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Public so that the presenters and SeniorSetMealOrderFilterBean, which all receive this
     * fragment, can reach the views directly.
     */
    public TextView orderLocationText, loanAmountText, loanPeriodText, ageText, monthIncomeText, wagePaymentText, orderTypeText,
            customerDetail1Text, customerDetail2Text, customerDetail3Text, customerDetail4Text, customerDetail5Text, customerDetail6Text, customerDetail7Text,
            cancelFilterText, uploadOrderSetText;
    public ImageView customerDetail1BgImage, customerDetail2BgImage, customerDetail3BgImage, customerDetail4BgImage, customerDetail5BgImage, customerDetail6BgImage, customerDetail7BgImage;
    /**
     * Not assigned in this class; onClick dereferences them, so they must already be set when
     * their row is tapped.
     */
    public com.bigkoo.pickerview.OptionsPickerView loanTimePicker, agePicker;
    public RangePicker monthIncomePicker, loanLimitPicker;

    /**
     * Set in onActivityCreated; onClick reads its bigStatus and helper to decide whether uploading
     * or clearing is allowed.
     */
    private SetOrderConditionActivity activity;

    /**
     * Only selectedOrderLocationIndex starts at -1; conditionType starts at 0 until setOrderType
     * is called.
     */
    public int conditionType, selectedOrderLocationIndex = -1;
    public int loanTimeIndex, ageIndex, monthIncomeIndex, incomeWayIndex, customTypeIndex, loanLimitIndex; // 条件项选择下标
    /**
     * In this declaration only conditionId gets the initializer -1; the seven flags before it
     * start at 0.
     */
    public int nssf, cpf, estate, carAssets, insuranceValuation, weilidai, creditRecord, conditionId = -1;
    public String orderType = "", wagePayment = "";
    /**
     * -1 marks a range bound that has not been picked yet; selectedCityIndex has no initializer
     * and starts at 0.
     */
    public int loanAmountPre = -1, loanAmountAft = -1, monthIncomePre = -1, monthIncomeAft = -1, loanPeriodPre = -1, loanPeriodAft = -1, agePre = -1, ageAft = -1,
            selectedCityIndex; // 最小值/最大值 & 城市下标
    public String selectedAgeText = "", selectedLoanTimeText = "", selectedCitiesText = ""; // 年龄已选文本、贷款期限已选文本、已选城市文本
    /**
     * selectedCities is replaced, not refilled, by onActivityResult, so code holding the old list
     * reference will not see new choices.
     */
    public ArrayList<String> wagePaymentNames = new ArrayList<>(), orderTypeNames = new ArrayList<>(),
            assetTags = new ArrayList<>(), selectedCities = new ArrayList<>();
    public LoadingDialog loadingDialog;

    @Override
    protected Object createModel() {
        return createFilterModel();
    }

    /**
     * Separate protected factory so a subclass can supply a different filter presenter while
     * createModel keeps returning it as Object.
     */
    protected OrderConditionFilterPresenter createFilterModel() {
        return new OrderConditionFilterPresenter(this);
    }

    @Override
    protected Object createHelper() {
        return createFilterPresenter();
    }

    /**
     * Same pattern as createFilterModel, for the helper object that drives the dialogs.
     */
    protected ConditionPresenter createFilterPresenter() {
        return new ConditionPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.senior_set_meal_fragment;
    }

    @Override
    protected void onData(JSONObject object) {

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Assigned before super so the field is already set during the base class's work in that
        // call; the cast throws ClassCastException if the host is any other activity.
        activity = (SetOrderConditionActivity) getActivity();

        super.onActivityCreated(bundle);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // Shown only when an upload starts; nothing in this class dismisses it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请求中...");
        orderLocationText = contentView.findViewById(R.id.tv_order_location);
        loanAmountText = contentView.findViewById(R.id.tv_loan_limit);
        loanPeriodText = contentView.findViewById(R.id.tv_loan_time);
        ageText = contentView.findViewById(R.id.tv_age);
        monthIncomeText = contentView.findViewById(R.id.tv_month_income);
        wagePaymentText = contentView.findViewById(R.id.tv_income_way);
        orderTypeText = contentView.findViewById(R.id.tv_custom_type);
        ((ConditionPresenter) helper).showPeriodPickers();
        ((ConditionPresenter) helper).showAmountPickers();

        // initData dereferences these customer-detail and footer views, so initView must run
        // before it.
        customerDetail1Text = contentView.findViewById(R.id.tv_customer_detail1);
        customerDetail1BgImage = contentView.findViewById(R.id.iv_customer_detail1_bg);
        customerDetail2Text = contentView.findViewById(R.id.tv_customer_detail2);
        customerDetail2BgImage = contentView.findViewById(R.id.iv_customer_detail2_bg);
        customerDetail3Text = contentView.findViewById(R.id.tv_customer_detail3);
        customerDetail3BgImage = contentView.findViewById(R.id.iv_customer_detail3_bg);
        customerDetail4Text = contentView.findViewById(R.id.tv_customer_detail4);
        customerDetail4BgImage = contentView.findViewById(R.id.iv_customer_detail4_bg);
        customerDetail5Text = contentView.findViewById(R.id.tv_customer_detail5);
        customerDetail5BgImage = contentView.findViewById(R.id.iv_customer_detail5_bg);
        customerDetail6Text = contentView.findViewById(R.id.tv_customer_detail6);
        customerDetail6BgImage = contentView.findViewById(R.id.iv_customer_detail6_bg);
        customerDetail7Text = contentView.findViewById(R.id.tv_customer_detail7);
        customerDetail7BgImage = contentView.findViewById(R.id.iv_customer_detail7_bg);

        cancelFilterText = contentView.findViewById(R.id.tv_cancel_order_filter);
        uploadOrderSetText = contentView.findViewById(R.id.tv_upload_order_set);
    }

    /**
     * 设置点击监听
     */
    @Override
    protected void initData() {
        // Each row forwards to onClick, which switches on the view id to open the matching picker
        // or dialog.
        contentView.findViewById(R.id.rl_order_location).setOnClickListener(this);
        contentView.findViewById(R.id.rl_loan_limit).setOnClickListener(this);
        contentView.findViewById(R.id.rl_loan_time).setOnClickListener(this);
        contentView.findViewById(R.id.rl_age).setOnClickListener(this);
        contentView.findViewById(R.id.rl_month_income).setOnClickListener(this);
        contentView.findViewById(R.id.rl_income_way).setOnClickListener(this);
        contentView.findViewById(R.id.rl_custom_type).setOnClickListener(this);

        ((OrderConditionFilterPresenter) model).initOptions();

        // Each tag toggles by its displayed text, so the labels in the layout decide which
        // condition is switched.
        customerDetail1Text.setOnClickListener(this);
        customerDetail2Text.setOnClickListener(this);
        customerDetail3Text.setOnClickListener(this);
        customerDetail4Text.setOnClickListener(this);
        customerDetail5Text.setOnClickListener(this);
        customerDetail6Text.setOnClickListener(this);
        customerDetail7Text.setOnClickListener(this);
        cancelFilterText.setOnClickListener(this);
        uploadOrderSetText.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void loadData() {

    }

    /**
     * Stores the value in conditionType; the String field orderType is not touched.
     */
    public void setOrderType(int orderType) {
        this.conditionType = orderType;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_order_location: // 订单位置选择
                Intent intent = new Intent(getContext(), ChooseCityActivity.class);
                // The current selectedCities are passed in so the chooser opens with them; 911 is
                // the request code matched in onActivityResult.
                intent.putExtra("isSelectCities", true);
                intent.putExtra("CityName", MyApplication.sessionId);
                intent.putExtra("cities_list", selectedCities);
                startActivityForResult(intent, 911);
                break;
            case R.id.rl_loan_limit: // 贷款额度选择
                // The same unit and value lists are given for both ends, so the lower and upper
                // bounds are picked from identical options.
                loanLimitPicker.setPicker(((OrderConditionFilterPresenter) model).dayOptions, ((OrderConditionFilterPresenter) model).unitOptions,
                        ((OrderConditionFilterPresenter) model).dayOptions, ((OrderConditionFilterPresenter) model).unitOptions);
                loanLimitPicker.show();

                break;
            case R.id.rl_loan_time:
                // The month list is given twice, with null for a third column, so the picker shows
                // two columns, a start and an end period.
                loanTimePicker.setNPicker(((OrderConditionFilterPresenter) model).monthOptions, ((OrderConditionFilterPresenter) model).monthOptions, null);
                loanTimePicker.show();
                break;
            case R.id.rl_age: // 年龄选择
                // Same two-column layout as the loan period, using the age list for both bounds.
                agePicker.setNPicker(((OrderConditionFilterPresenter) model).ageOptions, ((OrderConditionFilterPresenter) model).ageOptions, null);
                agePicker.show();
                break;
            case R.id.rl_month_income: // 一个月的收入选择
                // Built like the loan-amount picker, with the digit and unit lists used for both
                // the minimum and maximum income.
                monthIncomePicker.setPicker(((OrderConditionFilterPresenter) model).digitOptions, ((OrderConditionFilterPresenter) model).amountUnits,
                        ((OrderConditionFilterPresenter) model).digitOptions, ((OrderConditionFilterPresenter) model).amountUnits);
                monthIncomePicker.show();

                break;
            case R.id.rl_income_way: // 收入方式选择
                ((OrderConditionFilterPresenter) model).incomeOptions.clear();
                // The presenter's list is refilled from the committed choice, so the dialog starts
                // from it and edits that list, not wagePaymentNames.
                for (String str : wagePaymentNames) {
                    ((OrderConditionFilterPresenter) model).incomeOptions.add(str);
                }
                ((ConditionPresenter) helper).showMultiSelectDialog("收入形式", ((OrderConditionFilterPresenter) model).paymentTypes,
                        ((OrderConditionFilterPresenter) model).incomeOptions);
                break;
            case R.id.rl_custom_type: // 客户类型选择
                ((OrderConditionFilterPresenter) model).educationOptions.clear();
                // Same refill as for income way, from orderTypeNames into the presenter's list.
                for (String str : orderTypeNames) {
                    ((OrderConditionFilterPresenter) model).educationOptions.add(str);
                }
                ((ConditionPresenter) helper).showMultiSelectDialog("客户类型", ((OrderConditionFilterPresenter) model).occupations,
                        ((OrderConditionFilterPresenter) model).educationOptions);
                break;
            // The false argument is passed the same way for all seven tags; only the trimmed label
            // text differs.
            case R.id.tv_customer_detail1:
                ((OrderConditionFilterPresenter) model).toggleSelection(customerDetail1Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail2:
                ((OrderConditionFilterPresenter) model).toggleSelection(customerDetail2Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail3:
                ((OrderConditionFilterPresenter) model).toggleSelection(customerDetail3Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail4:
                ((OrderConditionFilterPresenter) model).toggleSelection(customerDetail4Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail5:
                ((OrderConditionFilterPresenter) model).toggleSelection(customerDetail5Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail6:
                ((OrderConditionFilterPresenter) model).toggleSelection(customerDetail6Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail7:
                ((OrderConditionFilterPresenter) model).toggleSelection(customerDetail7Text.getText().toString().trim(), false);
                break;
            case R.id.tv_cancel_order_filter: // 取消单子筛选
                // Clearing goes through SeniorSetMealOrderFilterBean only when bigStatus is 0 or
                // 1; any other value shows the host's no-meal-type dialog.
                if (activity.bigStatus == 0 || activity.bigStatus == 1) {
                    SeniorSetMealOrderFilterBean.removeData(this);
                } else {
                    ((SetOrderConditionPresenter) activity.helper).showNoMealTypeDialog(this);
                }
                break;
            case R.id.tv_upload_order_set: // 上报单子条件
                // At least one city is required; returning here skips the loading dialog and any
                // upload.
                if (selectedCities.size() == 0) {
                    Toast.makeText(MyApplication.instance, "订单位置必选", Toast.LENGTH_LONG).show();
                    return;
                }
                if (activity.bigStatus == 0 || activity.bigStatus == 1) {
                    // The dialog is shown before updateData so the request is visible as pending;
                    // dismissing it is left to whatever handles the update result.
                    loadingDialog.show();
                    SeniorSetMealOrderFilterBean.updateData(this);
                } else {
                    ((SetOrderConditionPresenter) activity.helper).showNoMealTypeDialog(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent or extras, as when the chooser is backed out of, leaves the
        // current cities unchanged.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Only results from the city chooser started with request code 911 are handled.
                if (requestCode == 911) {
                    ArrayList<String> newCities = (ArrayList<String>) bundle.getSerializable("cities");
                    // An empty choice falls back to MyApplication.sessionId when it is non-null
                    // and non-empty, e.g. [] with sessionId "S" becomes ["S"]; otherwise the list
                    // stays empty and uploading is blocked.
                    if (newCities.size() == 0) {
                        if (MyApplication.sessionId != null && !MyApplication.sessionId.equals("")) {
                            newCities.add(MyApplication.sessionId);
                        }
                    }
                    selectedCities = newCities;
                    // Rebuilt from scratch each time so earlier selections never linger in the
                    // text.
                    selectedCitiesText = "";
                    if (newCities.size() > 0) {
                        for (String city : newCities) {
                            selectedCitiesText += city + ",";
                        }
                        // Drops the trailing comma left by the loop, e.g. ["A","B"] gives "A,B,"
                        // and then "A,B"; the size check above keeps substring from running on an
                        // empty string.
                        selectedCitiesText = selectedCitiesText.substring(0, selectedCitiesText.length() - 1);
                    }
                    ((ConditionPresenter) helper).showSelectedItems(newCities);
                }
            }
        }
    }
}
