/*
 * Edits an order filter: order location (several cities), a loan amount range, a loan term and two
 * customer-detail toggles, which can then be cancelled or uploaded. The OrderFilterPresenter model
 * supplies the picker option lists and toggles the details. The LoanConditionPresenter helper
 * prepares the pickers and renders the city condition text. Cancel and upload depend on the host
 * SetOrderConditionActivity's smallStatus and go through NormalSetMealOrderFilterBean, or else
 * through the host helper's no-meal-type dialog.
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
import com.calvivio.kaidanbaodian.presenter2.LoanConditionPresenter;
import com.calvivio.kaidanbaodian.presenter2.SetOrderConditionPresenter;
import com.calvivio.kaidanbaodian.presenter.OrderFilterPresenter;
import com.calvivio.kaidanbaodian.bean.NormalSetMealOrderFilterBean;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;
import com.calvivio.kaidanbaodian.utils.picker.RangePicker;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class SetOrderConditionFragment extends BaseFragment implements View.OnClickListener {


    public int selectedIndex;
    public TextView customerDetail1Text, customerDetail2Text;
    private SetOrderConditionActivity activity;
    public LoadingDialog progressDialog;

    public TextView locationText, loanLimitText, loanTimeText,  cancelFilterText, uploadSetText;
    public ImageView customerDetail1Bg, customerDetail2Bg;
    public com.bigkoo.pickerview.OptionsPickerView loanTimePicker;

    public RangePicker loanLimitPicker;
    public int loanLimitPre, loanLimitAft;


    public int loanTimePre, loanTimeAft, customerDetail1Index, customerDetail2Index, orderFilterIndex;
    public int nssf, cpf, estate, carAssets, insuranceValuation, weilidai, creditRecord;

    public ArrayList<String> cities = new ArrayList<String>();

    /**
     * These indexes and conditionId start at -1; nothing in this class changes them.
     */
    public int loanLimitNumberIndex = -1, loanLimitUnitIndex = -1, loanTimeIndex = -1,
            loanTimeUnitIndex = -1;
    /**
     * Starts empty; the 911 result replaces it, and upload is refused while it is still empty.
     */
    public ArrayList<String> selectedCities = new ArrayList<String>();
    public String selectedCityNames = "";
    public int conditionId = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }
        switch (requestCode) {
            // Code 911 is the multi-city picker started from rl_order_location, and resultCode is
            // not checked.
            case 911:
                selectedCities = (ArrayList<String>) extras.getSerializable("cities");
                // An empty selection falls back to MyApplication.sessionId when that value is
                // non-empty, so the list can still end up empty.
                if (selectedCities.size() == 0) {
                    if (MyApplication.sessionId != null && !MyApplication.sessionId.equals("")) {
                        selectedCities.add(MyApplication.sessionId);
                    }
                }
                // The names are joined with commas and the trailing comma is removed. Example:
                // ["A","B"] builds "A,B," and then becomes "A,B"; an empty list leaves "".
                selectedCityNames = "";
                for (String s : selectedCities) {
                    selectedCityNames += s + ",";
                }
                if (selectedCities.size() > 0) {
                    selectedCityNames = selectedCityNames.substring(0, selectedCityNames.length() - 1);
                }
                ((LoanConditionPresenter) helper).setConditionText(selectedCities);
                break;
        }

    }

    @Override
    protected void onData(JSONObject jObject) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.normal_set_meal_fragment;
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected Object createHelper() {
        return buildHelper();
    }

    @Override
    protected void initView() {
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setMessage("请求中...");
        locationText = (TextView) contentView.findViewById(R.id.tv_order_location);
        loanLimitText = (TextView) contentView.findViewById(R.id.tv_loan_limit);
        loanTimeText = (TextView) contentView.findViewById(R.id.tv_loan_time);
        ((LoanConditionPresenter) helper).showTermPicker();
        ((LoanConditionPresenter) helper).showAmountPicker();

        customerDetail1Text = (TextView) contentView.findViewById(R.id.tv_customer_detail1);
        customerDetail1Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail1_bg);
        customerDetail2Text = (TextView) contentView.findViewById(R.id.tv_customer_detail2);
        customerDetail2Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail2_bg);

        cancelFilterText = (TextView) contentView.findViewById(R.id.tv_cancel_order_filter);
        uploadSetText = (TextView) contentView.findViewById(R.id.tv_upload_order_set);
    }

    @Override
    protected void initData() {

        contentView.findViewById(R.id.rl_order_location).setOnClickListener(this);
        contentView.findViewById(R.id.rl_loan_limit).setOnClickListener(this);
        contentView.findViewById(R.id.rl_loan_time).setOnClickListener(this);
        ((OrderFilterPresenter) model).initOptions();

        customerDetail1Text.setOnClickListener(this);
        customerDetail2Text.setOnClickListener(this);
        cancelFilterText.setOnClickListener(this);
        uploadSetText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    protected OrderFilterPresenter createPresenter() {
        return new OrderFilterPresenter(this);
    }

    protected LoanConditionPresenter buildHelper() {
        return new LoanConditionPresenter(this);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host is cast and stored before the superclass call, so any work that call starts
        // already sees it. Hosting this fragment in any other activity type throws
        // ClassCastException.
        activity = (SetOrderConditionActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_loan_limit:
                // The same number and unit lists feed both ends of the amount range.
                loanLimitPicker.setPicker(((OrderFilterPresenter) model).numberOptions,
                        ((OrderFilterPresenter) model).unitOptions, ((OrderFilterPresenter) model).numberOptions,
                        ((OrderFilterPresenter) model).unitOptions);
                loanLimitPicker.show();
                break;
            case R.id.rl_loan_time:
                // Two month columns are shown; the third column is null.
                loanTimePicker.setNPicker(((OrderFilterPresenter) model).monthOptions, ((OrderFilterPresenter) model).monthOptions, null);
                loanTimePicker.show();
                break;

            case R.id.rl_order_location:
                Intent intent = new Intent(getContext(), ChooseCityActivity.class);
                // Multi-select mode sends the current selectedCities so the picker can start from
                // them; the result arrives as request 911.
                intent.putExtra("isSelectCities", true);
                intent.putExtra("CityName", MyApplication.sessionId);
                intent.putExtra("cities_list", selectedCities);
                startActivityForResult(intent, 911);
                break;
            case R.id.tv_customer_detail1:
                ((OrderFilterPresenter) model).toggleSelection(customerDetail1Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail2:
                ((OrderFilterPresenter) model).toggleSelection(customerDetail2Text.getText().toString().trim(), false);
                break;

            case R.id.tv_cancel_order_filter:
                // Only smallStatus 0 or 1 lets the filter be removed; any other value shows the
                // host helper's no-meal-type dialog.
                if(activity.smallStatus == 0 || activity.smallStatus == 1){
                    NormalSetMealOrderFilterBean.removeData(this);
                }else{
                    ((SetOrderConditionPresenter) activity.helper).showNoMealTypeDialog(this);
                }
                break;
            case R.id.tv_upload_order_set:
                if(activity.smallStatus == 0 || activity.smallStatus == 1){
                    // At least one city is required. The progress dialog is shown before
                    // updateData, which receives this fragment.
                    if(selectedCities.size() == 0){
                        Toast.makeText(MyApplication.instance,"订单位置必选", Toast.LENGTH_LONG).show();
                    }else{
                        progressDialog.show();
                        NormalSetMealOrderFilterBean.updateData(this);
                    }
                }else{
                    ((SetOrderConditionPresenter) activity.helper).showNoMealTypeDialog(this);
                }
                break;

        }
    }
}
