/*
 * Shows a custom filter form for the order list. It covers loan type, amount, period, age, monthly
 * income, income form, customer type and customer tags. The base class builds two collaborators:
 * `model` (presenter package) holds the option lists and the tag selection, and `helper`
 * (presenter2 package) sets up pickers and shows multi-select dialogs. `loadData` copies a stored
 * filter into the public fields, and pickers and dialogs then edit those fields in place.
 * `OrderListFilterBean.saveData` writes them back when the filter is cleared or confirmed. Leaving
 * the screen sets result code -1 (`RESULT_OK`) with an empty bundle when `filterChanged` is true,
 * and always sets it when the filter is confirmed.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.DiscountOptionBean;
import com.calvivio.kaidanbaodian.bean.OrderListFilterBean;
import com.calvivio.kaidanbaodian.presenter.FilterOrderOneSelfPresenter;
import com.calvivio.kaidanbaodian.ui.adapter.DiscountOptionAdapter;
import com.calvivio.kaidanbaodian.utils.picker.RangePicker;
import com.calvivio.kaidanbaodian.utils.utilViews.MeasureGridView;

import java.util.ArrayList;

/**
 * 点击工单列表筛选类型（自定义筛选）
 */
public class FilterOrderOneSelfActivity extends BaseActivity<FilterOrderOneSelfPresenter, com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter> implements View.OnClickListener {

    /**
     * Each picker's chosen range is kept in the matching *Pre/*Aft fields below; -1 means nothing
     * is chosen.
     */
    public OptionsPickerView loanWayPicker;//贷款方式
    /**
     * A `RangePicker` takes four lists in `setPicker`: a start value and its unit, then an end
     * value and its unit.
     */
    public RangePicker loanLimitPicker;//贷款额度
    public OptionsPickerView loanTimePicker;//贷款时限
    public OptionsPickerView agePicker;//年龄
    public RangePicker monthIncomePicker;//月收入
    /**
     * Each of these labels shows the current choice; clearing the filter resets all seven to "请选择"
     * in grey.
     */
    public TextView ageText, monthIncomeText, incomeWayText, customTypeText;
    public TextView loanTypeText, loanAmountText, loanPeriodText;
    /**
     * Tapping a tag passes its trimmed label text to `model.refreshSelection`, so the label text
     * itself identifies the tag.
     */
    public TextView customerDetail1Text, customerDetail2Text, customerDetail3Text, customerDetail5Text;//客户标签
    public String loanTypeStr = "";
    public TextView cancelFilterText;//取消筛选

    /**
     * Copied into `model.monthIncomes` before the dialog opens, so the dialog starts with the
     * current choices ticked.
     */
    public ArrayList<String> incomeWaySelect = new ArrayList<>();//收入形式，多选
    /**
     * Copied into `model.incomeLevels` before its dialog opens, in the same way as
     * `incomeWaySelect`.
     */
    public ArrayList<String> customTypeSelect = new ArrayList<>();//客户类型，多选
    public ArrayList<String> customerQualificationSelect = new ArrayList<>();
    public String orderType = "";
    public String wagePayment = "";

    public int agePre = -1;
    public int ageAft = -1;
    public int loanAmountPre = -1;
    public int loanAmountAft = -1;
    public int loanPeriodPre = -1;
    public int loanPeriodAft = -1;
    public int monthIncomePre = -1;
    public int monthIncomeAft = -1;

    /**
     * Both are reset to "" when the filter is cleared, together with the selection lists they are
     * built from.
     */
    public String qualificationType = "", searchOrderType = "";

    public TextView uploadOrderSetText;//上传工单条件

    /**
     * Clearing the filter sets this to true. Back navigation reads it to decide whether to return
     * a result, then resets it to false, as confirming does.
     */
    public boolean filterChanged = false;

    public ImageView customerDetail1Bg, customerDetail2Bg, customerDetail3Bg, customerDetail5Bg;

    /**
     * `selectedDiscountOptions` is emptied on clear; the adapter is refreshed only while the grid
     * is visible, and `initView` hides it.
     */
    public ArrayList<DiscountOptionBean> discountOptions = new ArrayList<>();
    public ArrayList<DiscountOptionBean> selectedDiscountOptions = new ArrayList<>();
    public DiscountOptionAdapter discountTypeAdapter;

    public View discountTypesContainer;
    public MeasureGridView discountTypeGrid;
    /**
     * Chooses which stored filter `OrderListFilterBean.getData` loads; false when the launching
     * intent lacks the extra.
     */
    public boolean isComeFromFindBatter = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter_order_one_self;
    }

    /**
     * Builds the presenter-package object that `createModel` returns. It holds the option lists
     * (`loanTypes`, `ages`, `digits`, …) that `onClick` hands to the pickers.
     */
    protected FilterOrderOneSelfPresenter newPresenter() {
        return new FilterOrderOneSelfPresenter(this);
    }

    /**
     * Builds the presenter2-package object that `createHelper` returns, which owns picker setup
     * and `showMultiSelectDialog`.
     */
    protected com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter newModel() {
        return new com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter(this);
    }

    /**
     * Every `model` cast in this class relies on this return type.
     */
    @Override
    protected FilterOrderOneSelfPresenter createModel() {
        return newPresenter();
    }

    /**
     * Every `helper` cast in this class relies on this return type.
     */
    @Override
    protected com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter createHelper() {
        return newModel();
    }

    /***
     * 初始化界面
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_public_title)).setText("自定义筛选");

        loanTypeText = (TextView) findViewById(R.id.tv_loan_way);
        loanAmountText = (TextView) findViewById(R.id.tv_loan_limit);
        loanPeriodText = (TextView) findViewById(R.id.tv_loan_time);
        ageText = (TextView) findViewById(R.id.tv_age);
        monthIncomeText = (TextView) findViewById(R.id.tv_month_income);
        incomeWayText = (TextView) findViewById(R.id.tv_income_way);
        customTypeText = (TextView) findViewById(R.id.tv_custom_type);

        //初始化选择器
        ((com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter) helper).initDatePickers();
        ((com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter) helper).initAmountPickers();

        customerDetail1Text = (TextView) findViewById(R.id.tv_customer_detail1);
        customerDetail1Bg = (ImageView) findViewById(R.id.iv_customer_detail1_bg);

        customerDetail2Text = (TextView) findViewById(R.id.tv_customer_detail2);
        customerDetail2Bg = (ImageView) findViewById(R.id.iv_customer_detail2_bg);

        customerDetail3Text = (TextView) findViewById(R.id.tv_customer_detail3);
        customerDetail3Bg = (ImageView) findViewById(R.id.iv_customer_detail3_bg);

        customerDetail5Text = (TextView) findViewById(R.id.tv_customer_detail5);
        customerDetail5Bg = (ImageView) findViewById(R.id.iv_customer_detail5_bg);
        //折扣类型的标题和网格视图
        discountTypesContainer = findViewById(R.id.tv_order_discount_types);
        discountTypeGrid = (MeasureGridView) findViewById(R.id.gv_order_discount_type);

        cancelFilterText = (TextView) findViewById(R.id.tv_cancel_order_filter);
        uploadOrderSetText = (TextView) findViewById(R.id.tv_upload_order_set);

        // The user-profile rows and the discount section stay hidden here, so the
        // `discountTypeAdapter` refresh on clear is skipped unless something else shows the grid.
        findViewById(R.id.tb_user_profile).setVisibility(View.GONE);
        findViewById(R.id.ll_user_profile_line1).setVisibility(View.GONE);
        findViewById(R.id.ll_user_profile_line2).setVisibility(View.GONE);
        discountTypesContainer.setVisibility(View.GONE);
        discountTypeGrid.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before `super.onCreate` so the flag is already set for any lifecycle hook the base
        // class runs during creation.
        isComeFromFindBatter = getIntent().getBooleanExtra("isFindOrderListFilter", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Hands this activity to the stored filter chosen by `isComeFromFindBatter`, which fills
        // the fields listed above.
        OrderListFilterBean.getData(isComeFromFindBatter).initActivityData(this);
    }

    /**
     * 按键事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true, so the default back handling does not run as well; the result carries only
        // the code, because the bundle is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterChanged) {
                filterChanged = false;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(-1, intent);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initData() {
        //左侧按钮监听
        findViewById(R.id.img_public_left).setOnClickListener(this);

        //贷款方式监听
        findViewById(R.id.rl_loan_way).setOnClickListener(this);
        //贷款额度监听
        findViewById(R.id.rl_loan_limit).setOnClickListener(this);
        //贷款时限监听
        findViewById(R.id.rl_loan_time).setOnClickListener(this);
        //年龄监听
        findViewById(R.id.rl_age).setOnClickListener(this);
        //月收入监听
        findViewById(R.id.rl_month_income).setOnClickListener(this);
        //收入形式监听
        findViewById(R.id.rl_income_way).setOnClickListener(this);
        //客户类型监听
        findViewById(R.id.rl_custom_type).setOnClickListener(this);

        //初始化数据
        ((FilterOrderOneSelfPresenter) model).initFilterData();

        customerDetail1Text.setOnClickListener(this);
        customerDetail2Text.setOnClickListener(this);
        customerDetail3Text.setOnClickListener(this);
        customerDetail5Text.setOnClickListener(this);
        cancelFilterText.setOnClickListener(this);

        uploadOrderSetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left://返回键
                if (filterChanged) {
                    filterChanged = false;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    setResult(-1, intent);
                }
                finish();
                break;
            case R.id.rl_loan_way://贷款方式
                // Only one column is given, so the loan type picker is a single list.
                loanWayPicker.setNPicker(((FilterOrderOneSelfPresenter) model).loanTypes, null, null);
                loanWayPicker.show();
                break;
            case R.id.rl_loan_limit://贷款额度
                // The same number and unit lists serve both ends of the range, e.g. a start of 5
                // plus a unit and an end of 20 plus a unit.
                loanLimitPicker.setPicker(((FilterOrderOneSelfPresenter) model).amountNumbers, ((FilterOrderOneSelfPresenter) model).amountUnits, ((FilterOrderOneSelfPresenter) model).amountNumbers, ((FilterOrderOneSelfPresenter) model).amountUnits);
                loanLimitPicker.show();
                break;
            case R.id.rl_loan_time://贷款时限
                // Two identical columns give a from-month and a to-month; age at 231 uses the same
                // layout.
                loanTimePicker.setNPicker(((FilterOrderOneSelfPresenter) model).periodMonths, ((FilterOrderOneSelfPresenter) model).periodMonths, null);
                loanTimePicker.show();
                break;
            case R.id.rl_age://年龄
                agePicker.setNPicker(((FilterOrderOneSelfPresenter) model).ages, ((FilterOrderOneSelfPresenter) model).ages, null);
                agePicker.show();
                break;
            case R.id.rl_month_income://月收入
                monthIncomePicker.setPicker(((FilterOrderOneSelfPresenter) model).digits, ((FilterOrderOneSelfPresenter) model).largeUnits, ((FilterOrderOneSelfPresenter) model).digits, ((FilterOrderOneSelfPresenter) model).largeUnits);
                monthIncomePicker.show();
                break;
            case R.id.rl_income_way://收入形式
                ((FilterOrderOneSelfPresenter) model).monthIncomes.clear();
                for (String s : incomeWaySelect) {
                    ((FilterOrderOneSelfPresenter) model).monthIncomes.add(s);
                }
                ((com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter) helper).showMultiSelectDialog("收入形式", ((FilterOrderOneSelfPresenter) model).wagePaymentTypes, ((FilterOrderOneSelfPresenter) model).monthIncomes);
                break;
            case R.id.rl_custom_type://客户类型
                ((FilterOrderOneSelfPresenter) model).incomeLevels.clear();
                for (String s : customTypeSelect) {
                    ((FilterOrderOneSelfPresenter) model).incomeLevels.add(s);
                }
                ((com.calvivio.kaidanbaodian.presenter2.FilterOrderOneSelfPresenter) helper).showMultiSelectDialog("客户类型", ((FilterOrderOneSelfPresenter) model).occupations, ((FilterOrderOneSelfPresenter) model).incomeLevels);
                break;
            case R.id.tv_cancel_order_filter://取消筛选
                // Marked changed so that leaving by back still returns a result after a clear.
                filterChanged = true;
                loanTypeStr = "";

                // 清除所有选项
                incomeWaySelect.clear();
                customTypeSelect.clear();
                customerQualificationSelect.clear();
                selectedDiscountOptions.clear();

                // Setting every range bound back to -1 marks each range as unchosen.
                wagePayment = "";
                orderType = "";
                agePre = -1;
                ageAft = -1;
                loanAmountPre = -1;
                loanAmountAft = -1;
                loanPeriodPre = -1;
                loanPeriodAft = -1;
                monthIncomePre = -1;
                monthIncomeAft = -1;

                // 清空拼接的资质与优惠类型ID
                qualificationType = "";
                searchOrderType = "";

                // Saved after every field is reset, so the stored filter is already empty even if
                // the user then leaves without confirming.
                OrderListFilterBean.saveData(this);

                // Grey text plus "请选择" is the unselected look for each row.
                loanTypeText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
                loanAmountText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
                loanPeriodText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
                ageText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
                monthIncomeText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
                incomeWayText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
                customTypeText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));

                loanTypeText.setText("请选择");
                loanAmountText.setText("请选择");
                loanPeriodText.setText("请选择");
                ageText.setText("请选择");
                monthIncomeText.setText("请选择");
                incomeWayText.setText("请选择");
                customTypeText.setText("请选择");

                // 通过模型重置客户标签选择状态
                ((FilterOrderOneSelfPresenter) model).refreshSelection("", false);

                // 只有当网格可见时才刷新适配器
                if (discountTypeGrid.getVisibility() == View.VISIBLE) {
                    discountTypeAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.tv_customer_detail1:
                ((FilterOrderOneSelfPresenter) model).refreshSelection(customerDetail1Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail2:
                ((FilterOrderOneSelfPresenter) model).refreshSelection(customerDetail2Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail3:
                ((FilterOrderOneSelfPresenter) model).refreshSelection(customerDetail3Text.getText().toString().trim(), false);
                break;
            case R.id.tv_customer_detail5:
                ((FilterOrderOneSelfPresenter) model).refreshSelection(customerDetail5Text.getText().toString().trim(), false);
                break;
            case R.id.tv_upload_order_set:
                // Unlike back navigation, confirming always saves the current fields and returns
                // code -1, whether or not anything changed.
                filterChanged = false;
                OrderListFilterBean.saveData(this);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(-1, intent);
                finish();
                break;
        }
    }
}
