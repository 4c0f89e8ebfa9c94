/*
 * Fills the order detail screen of DetailDllActivity from the customer record it holds, and
 * handles the results of the customer-info and grab-order API calls. showByType stores the parsed
 * income on the activity and then picks a builder by occupation type. The employee, business and
 * freelancer builders fill infoContainer and then call showCreditInfo and showFundAndInsurance;
 * the student builder hides the fund and social sections instead. Every builder clears its
 * container, inflates label/value rows, maps numeric codes to fixed label arrays with a fallback
 * for out-of-range codes, and hides the last row's divider. Expandable rows keep their detail view
 * and expanded flag in activity fields, which the click listeners read at tap time.
 */
package com.calvivio.kaidanbaodian.presenter.callback;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.DetailDllPresenter;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.utils.AnimationUtil;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.MarqueeTextView;
import com.calvivio.kaidanbaodian.utils.utilViews.StarsView;

import org.json.JSONObject;

/**
 * Reaches the activity through dataRef.get() on every access instead of caching it. Every method
 * here writes into that activity's views and public fields, so the activity's view fields must
 * already be bound before any of these methods runs.
 */
public class DetailDllInfoPresenter extends ResponseCallback<DetailDllActivity> {
    /**
     * Passes the activity to ResponseCallback, which supplies the dataRef field used throughout
     * this class.
     */
    public DetailDllInfoPresenter(DetailDllActivity view) {
        super(view);
    }

    /**
     * 展示loading布局
     */
    public void showLoading() {
        // The loading view is disabled while a request is in flight so it does not respond to
        // taps; onError re-enables it when the request fails, so it can serve as a retry target.
        dataRef.get().loadingView.setVisibility(View.VISIBLE);
        dataRef.get().loadingView.setEnabled(false);
        // noInfoText is shared: it shows this loading message first and the retry prompt set in
        // onError after a failure.
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    /**
     * 根据职业身份展示内容
     */
    public void showByType(int type) {
        // parsedIncome is written here, before any builder runs. showSalaryInfo and showOccupation
        // read it to choose between an income label lookup and a thousands figure, so they rely on
        // this step having run first with the current userInfo.
        String income = dataRef.get().userInfo.getIncome();
        dataRef.get().parsedIncome = NumberUtils.parseLeadingInt(income);
        // Types 1 and 6 both render as 上班族, and types 4 and 5 share the business builder. Any
        // other type matches no case, so only parsedIncome is updated and the info sections keep
        // whatever they showed before.
        switch (type) {
            case 0://学生
                showEducationInfo();
                break;
            case 1://上班族
                showOccupation("上班族");
                break;
            case 2://公务员
                showOccupation("公务员/事业单位");
                break;
            case 3://自由职业
                showSalaryInfo();
                break;
            case 4:
                showBusinessInfo();
                break;
            case 5:
                showBusinessInfo();
                break;
            case 6:
                showOccupation("上班族");
                break;
        }
    }

    /**
     * 设置星级
     */
    public void setOrderRate(OrderBean order, StarsView starsView) {
        // Rates 0 and 1 both give three stars, and rates 5 and 6 both give five. For example, rate
        // 3 yields 4.0. A rate outside 0 to 6 matches no case and leaves the view's previous mark
        // unchanged.
        switch (order.getOrderRate()) {
            case 0:
            case 1:
                starsView.setMark(3.0f);
                break;
            case 2:
                starsView.setMark(3.5f);
                break;
            case 3:
                starsView.setMark(4.0f);
                break;
            case 4:
                starsView.setMark(4.5f);
                break;
            case 5:
                starsView.setMark(5.0f);
                break;
            case 6:
                starsView.setMark(5.0f);
                break;
        }
    }

    /**
     * Indexed by the parsed nssf code in showOccupation, so code 2 shows 连续3个月. The last entry
     * doubles as the fallback when the code is outside 0 to 3.
     */
    public String[] socialSecurityLabels = {"无社保", "3个月以下", "连续3个月", "连续6个月"};
    /**
     * Indexed by the parsed cpf code in showOccupation in the same way as the social labels, so
     * code 1 shows 3个月以下. The last entry is the out-of-range fallback.
     */
    public String[] providentFundLabels = {"无公积金", "3个月以下", "连续3个月", "连续6个月"};

    /**
     * 展示基本信息
     */
    public void showBasicInfo() {
        // 清空容器
        dataRef.get().basicInfoContainer.removeAllViews();

        // 学历写死数据
        String[] educationLevels = {"大专", "本科及以上", "大专", "中专", "高中及以下"};
        // 年龄
        View itemAge = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemAge.findViewById(R.id.tv_type)).setText("年龄");
        ((TextView) itemAge.findViewById(R.id.tv_credit)).setText(dataRef.get().userInfo.getAge0());
        // Each basic row gets a white background and is appended in a fixed order: age, current
        // city, registered city, education, then phone location.
        itemAge.setBackgroundColor(Color.WHITE);
        dataRef.get().basicInfoContainer.addView(itemAge);
        // 城市
        View itemCity = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemCity.findViewById(R.id.tv_type)).setText("城市");
        // An empty current city shows 未填写 instead of a blank value; the row is still added either
        // way.
        if (dataRef.get().userInfo.getCurrentCity().equals("")) {
            ((TextView) itemCity.findViewById(R.id.tv_credit)).setText("未填写");
        } else {
            ((TextView) itemCity.findViewById(R.id.tv_credit)).setText(dataRef.get().userInfo.getCurrentCity());
        }
        itemCity.setBackgroundColor(Color.WHITE);
        dataRef.get().basicInfoContainer.addView(itemCity);
        // 户籍城市
        View itemFamily = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemFamily.findViewById(R.id.tv_type)).setText("户籍城市");
        // Same rule as the current city: an empty registered city shows 未填写, and the row is kept.
        if (dataRef.get().userInfo.getFamilyRegisterCity().equals("")) {
            ((TextView) itemFamily.findViewById(R.id.tv_credit)).setText("未填写");
        } else {
            ((TextView) itemFamily.findViewById(R.id.tv_credit)).setText(dataRef.get().userInfo.getFamilyRegisterCity());
        }
        itemFamily.setBackgroundColor(Color.WHITE);
        dataRef.get().basicInfoContainer.addView(itemFamily);
        // 学历信息
        View itemLevel = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemLevel.findViewById(R.id.tv_type)).setText("学历");
        // A code from 0 to 4 picks its label directly, so 1 gives 本科及以上. Codes 0 and 2 both map to
        // 大专.
        try {
            ((TextView) itemLevel.findViewById(R.id.tv_credit)).setText(educationLevels[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getEducation())]);
        } catch (Exception e) {
            // Reached when the parsed code falls outside the array. A parsed value of -1 shows
            // 未填写; any other out-of-range value, such as 7, falls back to the last label 高中及以下.
            if (NumberUtils.parseLeadingInt(dataRef.get().userInfo.getEducation()) == -1) {
                ((TextView) itemLevel.findViewById(R.id.tv_credit)).setText("未填写");
            } else {
                ((TextView) itemLevel.findViewById(R.id.tv_credit)).setText(educationLevels[educationLevels.length - 1]);
            }
        }
        itemLevel.setBackgroundColor(Color.WHITE);
        dataRef.get().basicInfoContainer.addView(itemLevel);
        // 手机归属地
        View itemAttribution = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemAttribution.findViewById(R.id.tv_type)).setText("手机归属地");
        if (dataRef.get().userInfo.getNoAttribution().equals("")) {
            ((TextView) itemAttribution.findViewById(R.id.tv_credit)).setText("未获取");
        } else {
            ((TextView) itemAttribution.findViewById(R.id.tv_credit)).setText(dataRef.get().userInfo.getNoAttribution());
        }
        itemAttribution.setBackgroundColor(Color.WHITE);
        // The phone location row is the only basic row that is left out entirely when its value is
        // empty. In that case the education row becomes the last child.
        if (!dataRef.get().userInfo.getNoAttribution().equals(""))
            dataRef.get().basicInfoContainer.addView(itemAttribution);
        // Hides the divider of whichever row ended up last, so the list has no trailing line. If
        // that row has no R.id.line, R.id.scale_item_bottom_line is tried instead. For example,
        // with an empty phone location the education row's line is the one hidden.
        int count0 = dataRef.get().basicInfoContainer.getChildCount();
        if (count0 > 0) {
            View child = dataRef.get().basicInfoContainer.getChildAt(count0 - 1);
            View childLine = child.findViewById(R.id.line);
            if (childLine != null) {
                childLine.setVisibility(View.GONE);
            } else {
                childLine = child.findViewById(R.id.scale_item_bottom_line);
                if (childLine != null) {
                    childLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 展示学生  学生信息
     */
    private void showEducationInfo() {
        // Student view: only school, school system and grade rows are built. This path does not
        // call showCreditInfo or showFundAndInsurance, so the asset container keeps its previous
        // content, and the fund and social sections are hidden at the end.
        dataRef.get().infoContainer.removeAllViews();
        // 填写好的数据
        String[] schoolSystemOptions = {"统招全日制四年本科", "统招全日制五年本科", "统招全日制三年大专", "其他"};
        // Grade and school-system codes index from 0 through parseLeadingInt. A grade code of 2
        // shows 大三, and a system code of 2 shows 统招全日制三年大专.
        String[] gradeOptions = {"大一", "大二", "大三", "大四", "大五"};

        // ------添加条目:学校
        View itemSchool = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemSchool.findViewById(R.id.tv_type)).setText("就读学校");
        ((TextView) itemSchool.findViewById(R.id.tv_credit)).setText(dataRef.get().userInfo.getSchool());
        // ------添加条目:学制
        View itemEducationalSystem = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemEducationalSystem.findViewById(R.id.tv_type)).setText("学制");
        ((TextView) itemEducationalSystem.findViewById(R.id.tv_credit)).setText(schoolSystemOptions[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getEducationalSystem())]);
        // ------添加条目:年级
        View itemGrade = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemGrade.findViewById(R.id.tv_type)).setText("年级");
        ((TextView) itemGrade.findViewById(R.id.tv_credit)).setText(gradeOptions[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getGrade())]);

        // All three student rows are built first and then added together in school, system, grade
        // order.
        itemSchool.setBackgroundColor(Color.WHITE);
        itemEducationalSystem.setBackgroundColor(Color.WHITE);
        itemGrade.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemSchool);
        dataRef.get().infoContainer.addView(itemEducationalSystem);
        dataRef.get().infoContainer.addView(itemGrade);

        // Exactly three rows follow the removeAllViews call, so the grade row is always last and
        // its divider is the one hidden.
        int count = dataRef.get().infoContainer.getChildCount();
        if (count > 0) {
            View child = dataRef.get().infoContainer.getChildAt(count - 1);
            View childLine = child.findViewById(R.id.line);
            if (childLine != null) {
                childLine.setVisibility(View.GONE);
            } else {
                childLine = child.findViewById(R.id.scale_item_bottom_line);
                if (childLine != null) {
                    childLine.setVisibility(View.GONE);
                }
            }
        }

        // -------隐藏控件
        dataRef.get().providentTitleView.setVisibility(View.GONE);
        // Both titles and both containers of the fund and social sections are hidden, because this
        // path never fills them through showFundAndInsurance.
        dataRef.get().socialTitleView.setVisibility(View.GONE);
        dataRef.get().providentContainer.setVisibility(View.GONE);
        dataRef.get().socialContainer.setVisibility(View.GONE);
    }

    /**
     * 展示自由职业 工资流水
     */
    private void showSalaryInfo() {
        // Freelancer view: monthly income, income form and a fixed 职业身份 row, followed by the
        // shared asset, fund and social sections.
        dataRef.get().infoContainer.removeAllViews();
        // 填写好的数据
        String[] salaryOptions = {"3000以下", "3000", "5000", "8000", "10000", "10000以上"}; //收入范围
        String[] bankCardOptions = {"无信用卡", "有信用卡", "有信用卡", "有信用卡"};
        String[] assetsOptions = {"无", "房产", "车辆", "有房有车", "其它"};
        String[] educationLevels = {"大专", "本科及以上", "大专", "中专", "高中及以下"};
        String[] wagePaymentComboBox = {"银行代发", "转账工资", "现金发放"};

        // ------添加条目:月收入
        View itemSalary = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemSalary.findViewById(R.id.tv_type)).setText("月收入");
        // A non-zero parsedIncome is read as thousands, so a parsed 8 shows 8000. Zero means the
        // income code is used as an index instead. parsedIncome came from this same income string
        // in showByType, so the index is normally 0 and shows 3000以下.
        if (dataRef.get().parsedIncome == 0) {
            try {
                ((TextView) itemSalary.findViewById(R.id.tv_credit)).setText(salaryOptions[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getIncome())]);
            } catch (Exception e) {
                ((TextView) itemSalary.findViewById(R.id.tv_credit)).setText(salaryOptions[salaryOptions.length - 1]);
            }
        } else
            ((TextView) itemSalary.findViewById(R.id.tv_credit)).setText(dataRef.get().parsedIncome * 1000 + "");
        // The income row is added before the income-form row, so it appears first in the
        // freelancer list.
        itemSalary.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemSalary);

        // ------添加条目：收入方式
        View itemFinancial = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemFinancial.findViewById(R.id.tv_type)).setText("收入形式");
        // getWagePaymentForm already returns an int and is used directly as the index. 0 is 银行代发,
        // 1 is 转账工资 and 2 is 现金发放; any other value, including -1, reaches the catch and shows
        // 现金发放.
        try {
            ((TextView) itemFinancial.findViewById(R.id.tv_credit)).setText(wagePaymentComboBox[dataRef.get().userInfo.getWagePaymentForm()]);
        } catch (Exception e) {
            ((TextView) itemFinancial.findViewById(R.id.tv_credit)).setText(wagePaymentComboBox[wagePaymentComboBox.length - 1]);
        }
        // The income-form row sits between the income row and the occupation row.
        itemFinancial.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemFinancial);

        // ------添加条目:职业身份
        itemSalary = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemSalary.findViewById(R.id.tv_type)).setText("职业身份");
        ((TextView) itemSalary.findViewById(R.id.tv_credit)).setText("自由职业");

        // The itemSalary variable is reused for a third row, whose value is always the fixed text
        // 自由职业.
        itemSalary.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemSalary);

        // The fixed 自由职业 row is always the last of the three, so its divider is hidden.
        int count = dataRef.get().infoContainer.getChildCount();
        if (count > 0) {
            View child = dataRef.get().infoContainer.getChildAt(count - 1);
            View childLine = child.findViewById(R.id.line);
            if (childLine != null) {
                childLine.setVisibility(View.GONE);
            } else {
                childLine = child.findViewById(R.id.scale_item_bottom_line);
                if (childLine != null) {
                    childLine.setVisibility(View.GONE);
                }
            }
        }

        // After the occupation rows, the shared asset section is rebuilt, then the provident fund
        // and social security sections.
        showCreditInfo();
        showFundAndInsurance();
    }

    /**
     * 业主 个体户
     */
    private void showBusinessInfo() {
        // Business-owner view: an annual flow row, an expandable 职业身份 row, and a detail view
        // beneath it holding the business licence and operating years.
        dataRef.get().infoContainer.removeAllViews();
        // 填写好的数据
        String[] businessLicenseComboBox = {"有", "无"};
        // Years codes index from 0, so 2 shows 1-2年 and 4 shows 3年以上.
        String[] plantingDurationComboBox = {"1年以下", "1年", "1-2年", "2-3年", "3年以上"};
        // Flow codes index from 0, so 3 shows 50-70万. Any out-of-range code falls back to the last
        // label 100万以上 in the catch below.
        String[] annualFlowComboBox = {"30万以下", "30万", "30-50万", "50-70万", "70-100万", "100万以上"}; //年流水
        String[] bankCardOptions = {"无信用卡", "有信用卡", "有信用卡", "有信用卡"};
        String[] assetsOptions = {"无", "房产", "车辆", "有房有车", "其它"};
        String[] educationLevels = {"大专", "本科及以上", "大专", "中专", "高中及以下"};

        // ------添加条目:年流水
        View itemSalary = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemSalary.findViewById(R.id.tv_type)).setText("年流水");
        // The value view is held in a local so both the try and the catch branches can write to
        // it.
        TextView itemSalaryCredit = ((TextView) itemSalary.findViewById(R.id.tv_credit));
        try {
            itemSalaryCredit.setText(annualFlowComboBox[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getAnnualFlow())]);
        } catch (Exception e) {
            itemSalaryCredit.setText(annualFlowComboBox[annualFlowComboBox.length - 1]);
        }
        itemSalary.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemSalary);

        // ------添加条目： 职业身份
        itemSalary = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemSalary.findViewById(R.id.tv_type)).setText("职业身份");
        // The cast relies on this layout's value view being a MarqueeTextView. The value width is
        // capped at 160 dp, converted to pixels by ScreenUtils.
        MarqueeTextView tvCredit = (MarqueeTextView) itemSalary.findViewById(R.id.tv_credit);
        tvCredit.setMaxWidth(ScreenUtils.dpToPx(160));
        tvCredit.setText("个体户/企业主");
        tvCredit.disableSystemFocus();

        // The arrow starts at 180 degrees. That is the angle the expand branch of the click
        // handler ends on and the collapse branch starts from.
        final View arrow = itemSalary.findViewById(R.id.iv_detail_down);
        arrow.setVisibility(View.VISIBLE);
        arrow.setRotation(180);

        itemSalary.setBackgroundColor(Color.WHITE);
        // This row's own divider is hidden because the detail view is added directly beneath it.
        itemSalary.findViewById(R.id.line).setVisibility(View.GONE);
        dataRef.get().infoContainer.addView(itemSalary);

        // The listener reads occupationDetailView from the activity when tapped. It therefore acts
        // on the detail view assigned a few lines below, not on whatever the field held when the
        // listener was created. Nothing happens while that field is null.
        itemSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataRef.get().occupationDetailView != null) {
                    // occupationExpanded sets the direction of each tap. When it is set, the arrow
                    // turns from 180 to 0 over 200 ms and animateHeight runs from expandHeight
                    // down to 0; otherwise the arrow turns back and the height grows from 0 to
                    // expandHeight. The flag is flipped before the height animation starts.
                    if (dataRef.get().occupationExpanded) {
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 180, 0);
                        rotationAnimator.setDuration(200);
                        rotationAnimator.start();
                        dataRef.get().occupationExpanded = false;
                        AnimationUtil.animateHeight(dataRef.get().expandHeight, 0, 200, dataRef.get().occupationDetailView, new LinearLayout(dataRef.get()));
                    } else {
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 0, 180);
                        rotationAnimator.setDuration(200);
                        rotationAnimator.start();
                        dataRef.get().occupationExpanded = true;
                        AnimationUtil.animateHeight(0, dataRef.get().expandHeight, 200, dataRef.get().occupationDetailView, new LinearLayout(dataRef.get()));
                    }
                }
                System.gc();
            }
        });

        // Replaces the shared occupationDetailView field. Both the business and the employee
        // builders assign it, so it refers to the detail view of the most recent build.
        dataRef.get().occupationDetailView = View.inflate(dataRef.get(), R.layout.detail_child_two_item, null);
        ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_type1)).setText("营业执照");
        ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_type2)).setText("经营年限");
        // A licence code of 0 shows 有 and 1 shows 无. Codes outside that range reach the catch
        // branch.
        try {
            ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit1)).setText(businessLicenseComboBox[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getBusinessLicense())]);
        } catch (Exception e) {
            if (NumberUtils.parseLeadingInt(dataRef.get().userInfo.getWorkingYears()) == -1) {
                ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit1)).setText("未填写");
            } else {
                ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit1)).setText(businessLicenseComboBox[businessLicenseComboBox.length - 1]);
            }
        }
        // The operating-years code indexes plantingDurationComboBox, so a code of 3 shows 2-3年.
        try {
            ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit2)).setText(plantingDurationComboBox[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getPlantingDuration())]);
        } catch (Exception e) {
            if (NumberUtils.parseLeadingInt(dataRef.get().userInfo.getWorkingYears()) == -1) {
                ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit2)).setText("未填写");
            } else {
                ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit2)).setText(plantingDurationComboBox[plantingDurationComboBox.length - 1]);
            }
        }
        // The detail view is added last, so it sits directly under the 职业身份 row that toggles it.
        dataRef.get().occupationDetailView.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(dataRef.get().occupationDetailView);

        // The last child here is the detail view. If its layout has no R.id.line, the
        // scale_item_bottom_line fallback is tried.
        int count = dataRef.get().infoContainer.getChildCount();
        if (count > 0) {
            View child = dataRef.get().infoContainer.getChildAt(count - 1);
            View childLine = child.findViewById(R.id.line);
            if (childLine != null) {
                childLine.setVisibility(View.GONE);
            } else {
                childLine = child.findViewById(R.id.scale_item_bottom_line);
                if (childLine != null) {
                    childLine.setVisibility(View.GONE);
                }
            }
        }

        // As with the freelancer path, the shared asset, fund and social sections are filled after
        // the occupation rows.
        showCreditInfo();
        showFundAndInsurance();
    }

    /**
     * 展示上班族 公务员 事业单位
     */
    private void showOccupation(String type) {
        // Employee and civil-servant view. It builds local social security, local provident fund,
        // monthly income and income form rows, then an expandable 职业身份 row showing the type text
        // passed in, then a detail view with company name and tenure.
        dataRef.get().infoContainer.removeAllViews();
        // 填写好的数据
        String[] educationLevelComboBox = {"大专", "本科及以上", "大专", "中专", "高中及以下"};
        String[] socialSecurityBoard = {"其他", "2012年", "2013年", "2014年", "2015年", "2016年"};
        String[] workingYearsComboBox = {"3个月以下", "3-6个月", "6个月以上"};
        String[] localSocialSecurityComboBox = {"无本地社保", "有本地社保", "有本地社保", "有本地社保", "有本地社保", "有本地社保", "有本地社保"};
        String[] fundComboBox = {"无本地公积金", "有本地公积金", "有本地公积金", "有本地公积金", "有本地公积金", "有本地公积金", "有本地公积金"};
        // Used only when parsedIncome is 0. Index 0 is 无, and any code outside 0 to 10 shows
        // 20000以上.
        String[] salaryComboBox = {"无", "3000以下 ", "3000", "4000", "5000", "6000", "8000", "12000", "15000", "20000", "20000以上"};
        String[] wagePaymentComboBox = {"银行代发", "转账工资", "现金发放"};
        String[] assetsComboBox = {"无", "房产", "车辆", "有房有车", "其它"};

        // ------添加条目:本地社保
        View itemSocial = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemSocial.findViewById(R.id.tv_type)).setText("本地社保");
        // The value view is kept in a local so every branch of the try and the catch writes to the
        // same view.
        TextView socialCredit = (TextView) itemSocial.findViewById(R.id.tv_credit);
        // Free text from the social status wins over the nssf code. This happens when the text is
        // non-empty and contains any digit, or a continuity, base, unit or normal keyword in
        // simplified or traditional characters. Otherwise the nssf code picks a label from
        // socialSecurityLabels.
        try {
            String socialinSuranceStatus = dataRef.get().userInfo.getSocialinSuranceStatus();
            if (!socialinSuranceStatus.equals("") && (socialinSuranceStatus.contains("连续")
                    || socialinSuranceStatus.contains("連續") || socialinSuranceStatus.contains("基数")
                    || socialinSuranceStatus.contains("基數")
                    || NumberUtils.containsDigit(socialinSuranceStatus)
                    || socialinSuranceStatus.contains("单位") || socialinSuranceStatus.contains("單位")
                    || socialinSuranceStatus.contains("正常"))) {
                // 从"连续"处截取状态文字
                int indexOf = socialinSuranceStatus.indexOf(socialinSuranceStatus.contains("連續") ? "連續" : "连续");
                // Text before the continuity keyword is dropped only when the keyword starts after
                // position 0. For example, 单位正常连续12个月 shows 连续12个月. When the keyword is absent,
                // indexOf returns -1 and the whole trimmed text is shown.
                if (indexOf < socialinSuranceStatus.length() && indexOf > 0) {
                    socialCredit.setText(socialinSuranceStatus.substring(indexOf, socialinSuranceStatus.length()).trim());
                } else {
                    socialCredit.setText(socialinSuranceStatus.trim());
                }
            } else {
                // For example, nssf code 3 shows 连续6个月 from socialSecurityLabels.
                socialCredit.setText(socialSecurityLabels[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getNssf())]);
            }
        } catch (Exception e) {
            // Any exception in this block, including a code outside 0 to 3, shows the last label
            // 连续6个月.
            socialCredit.setText(socialSecurityLabels[socialSecurityLabels.length - 1]);
        }
        itemSocial.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemSocial);

        // ------添加条目:本地公积金
        View itemFund = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemFund.findViewById(R.id.tv_type)).setText("本地公积金");
        TextView fundCredit = (TextView) itemFund.findViewById(R.id.tv_credit);
        try {
            // The fund status follows the same rules as the social status: matching free text is
            // shown first, and otherwise the cpf code indexes providentFundLabels.
            String instranceStatus = dataRef.get().userInfo.getInstranceStatus();
            if (!instranceStatus.equals("") && (instranceStatus.contains("连续")
                    || instranceStatus.contains("連續") || instranceStatus.contains("基数")
                    || instranceStatus.contains("基數")
                    || NumberUtils.containsDigit(instranceStatus)
                    || instranceStatus.contains("单位") || instranceStatus.contains("單位")
                    || instranceStatus.contains("正常"))) {
                // When the traditional form 連續 appears, it is searched for instead of the
                // simplified 连续.
                int indexOf = instranceStatus.indexOf(instranceStatus.contains("連續") ? "連續" : "连续");
                if (indexOf < instranceStatus.length() && indexOf > 0) {
                    fundCredit.setText(instranceStatus.substring(indexOf, instranceStatus.length()).trim());
                } else {
                    fundCredit.setText(instranceStatus.trim());
                }
            } else {
                // For example, cpf code 0 shows 无公积金.
                fundCredit.setText(providentFundLabels[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getCpf())]);
            }
        } catch (Exception e) {
            // A code outside 0 to 3, or any other exception here, shows the last fund label 连续6个月.
            fundCredit.setText(providentFundLabels[providentFundLabels.length - 1]);
        }
        itemFund.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemFund);

        // ------添加条目:月收入
        View itemSalary = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemSalary.findViewById(R.id.tv_type)).setText("月收入");
        // Same income rule as the freelancer path, but with salaryComboBox: a non-zero
        // parsedIncome of 12 shows 12000, and a zero value indexes the label array.
        if (dataRef.get().parsedIncome == 0) {
            TextView simpleCredit = (TextView) itemSalary.findViewById(R.id.tv_credit);
            try {
                simpleCredit.setText(salaryComboBox[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getIncome())]);
            } catch (Exception e) {
                simpleCredit.setText(salaryComboBox[salaryComboBox.length - 1]);
            }
        } else {
            ((TextView) itemSalary.findViewById(R.id.tv_credit)).setText(dataRef.get().parsedIncome * 1000 + "");
        }
        itemSalary.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemSalary);

        // ------添加条目：收入方式
        View itemWageForm = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemWageForm.findViewById(R.id.tv_type)).setText("收入形式");
        // 0 to 2 map to 银行代发, 转账工资 and 现金发放; any other value shows 现金发放.
        try {
            ((TextView) itemWageForm.findViewById(R.id.tv_credit)).setText(wagePaymentComboBox[dataRef.get().userInfo.getWagePaymentForm()]);
        } catch (Exception e) {
            ((TextView) itemWageForm.findViewById(R.id.tv_credit)).setText(wagePaymentComboBox[wagePaymentComboBox.length - 1]);
        }
        itemWageForm.setBackgroundColor(Color.WHITE);
        dataRef.get().infoContainer.addView(itemWageForm);

        // ------添加条目: 职业身份
        View itemType = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemType.findViewById(R.id.tv_type)).setText("职业身份");
        // Shows the type text chosen in showByType, such as 公务员/事业单位, with the value width capped
        // at 160 dp.
        MarqueeTextView tvCredit = (MarqueeTextView) itemType.findViewById(R.id.tv_credit);
        tvCredit.setMaxWidth(ScreenUtils.dpToPx(160));
        tvCredit.setText(type);
        tvCredit.disableSystemFocus();
        // The arrow is shown and pre-rotated to 180 degrees to match the end angle of the expand
        // branch below.
        final View arrow = itemType.findViewById(R.id.iv_detail_down);
        arrow.setVisibility(View.VISIBLE);
        arrow.setRotation(180);
        itemType.setBackgroundColor(Color.WHITE);
        // The divider is hidden because the occupation detail view follows directly below this
        // row.
        itemType.findViewById(R.id.line).setVisibility(View.GONE);
        dataRef.get().infoContainer.addView(itemType);

        // Toggles the detail view that the activity holds at tap time, using occupationExpanded
        // and expandHeight. This is the same behaviour as the business-owner row.
        itemType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataRef.get().occupationDetailView != null) {
                    if (dataRef.get().occupationExpanded) {
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 180, 0);
                        rotationAnimator.setDuration(200);
                        rotationAnimator.start();
                        dataRef.get().occupationExpanded = false;
                        AnimationUtil.animateHeight(dataRef.get().expandHeight, 0, 200, dataRef.get().occupationDetailView, new LinearLayout(dataRef.get()));
                    } else {
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 0, 180);
                        rotationAnimator.setDuration(200);
                        rotationAnimator.start();
                        dataRef.get().occupationExpanded = true;
                        AnimationUtil.animateHeight(0, dataRef.get().expandHeight, 200, dataRef.get().occupationDetailView, new LinearLayout(dataRef.get()));
                    }
                }
                System.gc();
            }
        });

        // -------添加条目: 职业详情
        dataRef.get().occupationDetailView = View.inflate(dataRef.get(), R.layout.detail_child_two_item, null);
        ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_type1)).setText("单位名称");
        // The company name goes into a marquee view. Tenure codes 0 to 2 map to 3个月以下, 3-6个月 and
        // 6个月以上.
        MarqueeTextView tvCredit0 = (MarqueeTextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit1);
        tvCredit0.setText(dataRef.get().userInfo.getCompany());
        tvCredit0.disableSystemFocus();
        ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_type2)).setText("当前单位工龄");
        try {
            ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit2)).setText(workingYearsComboBox[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getWorkingYears())]);
        } catch (Exception e) {
            // A parsed tenure of -1 shows 未填写; other out-of-range codes, such as 5, show 6个月以上.
            if (NumberUtils.parseLeadingInt(dataRef.get().userInfo.getWorkingYears()) == -1) {
                ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit2)).setText("未填写");
            } else {
                ((TextView) dataRef.get().occupationDetailView.findViewById(R.id.tv_credit2)).setText(workingYearsComboBox[workingYearsComboBox.length - 1]);
            }
        }
        dataRef.get().occupationDetailView.setBackgroundColor(Color.WHITE);
        // The detail view is appended last, directly under the 职业身份 row.
        dataRef.get().infoContainer.addView(dataRef.get().occupationDetailView);

        // The last child is the occupation detail view, so its line, or its bottom-line fallback,
        // is hidden.
        int count = dataRef.get().infoContainer.getChildCount();
        if (count > 0) {
            View child = dataRef.get().infoContainer.getChildAt(count - 1);
            View childLine = child.findViewById(R.id.line);
            if (childLine != null) {
                childLine.setVisibility(View.GONE);
            } else {
                childLine = child.findViewById(R.id.scale_item_bottom_line);
                if (childLine != null) {
                    childLine.setVisibility(View.GONE);
                }
            }
        }

        // The asset section is filled first, then the fund and social sections, the same as on the
        // other working paths.
        showCreditInfo();
        showFundAndInsurance();
    }

    /*
    * 展示公积金与社保信息
    * */
    public void showFundAndInsurance() {
        //住房公积金
        if (dataRef.get().userInfo.getProvidentDTO() == null) {
            // With no provident record, both the provident title and its container are hidden and
            // no rows are built.
            dataRef.get().providentTitleView.setVisibility(View.GONE);
            dataRef.get().providentContainer.setVisibility(View.GONE);
        } else {
            // The container and title are made visible first. The title is hidden again below if
            // fewer than three rows result, and the container if none do.
            dataRef.get().providentContainer.setVisibility(View.VISIBLE);
            dataRef.get().providentTitleView.setVisibility(View.VISIBLE);
            // Old rows are cleared so repeated calls do not stack duplicates.
            dataRef.get().providentItemsContainer.removeAllViews();
            View item;
            String providentPaymentCompanyName = dataRef.get().userInfo.getProvidentDTO().getProvidentPaymentCompanyName();
            String providentPayMonthBase = dataRef.get().userInfo.getProvidentDTO().getProvidentPayMonthBase();
            String providentWhetherContinuousThreeMonth = dataRef.get().userInfo.getProvidentDTO().getProvidentWhetherContinuousThreeMonth();
            String providentWhetherContinuousSixMonth = dataRef.get().userInfo.getProvidentDTO().getProvidentWhetherContinuousSixMonth();
            String providentProvidentDeadlineStatus = dataRef.get().userInfo.getProvidentDTO().getProvidentProvidentDeadlineStatus(); //缴至年月
            String providentProvidentTotalMonthStatus = dataRef.get().userInfo.getProvidentDTO().getProvidentProvidentTotalMonthStatus();// 月缴总额
            String providentProvidentBalanceStatus = dataRef.get().userInfo.getProvidentDTO().getProvidentProvidentBalanceStatus();// 公积金余额
            String providentProvidentStatus = dataRef.get().userInfo.getProvidentDTO().getProvidentProvidentStatus();// 公积金状态

            // When all four status strings are empty, up to four detail rows are built, each only
            // if its value is non-empty. Otherwise a single summary row is built instead.
            if (providentProvidentDeadlineStatus.equals("") && providentProvidentTotalMonthStatus.equals("") && providentProvidentBalanceStatus.equals("") && providentProvidentStatus.equals("")) {
                //单位名称
                if (!providentPaymentCompanyName.equals("")) {
                    // The company name row uses the marquee value view, so a long name is not cut
                    // to the row width.
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("单位名称");
                    MarqueeTextView tvCredit1 = (MarqueeTextView) item.findViewById(R.id.tv_credit);
                    tvCredit1.setText(providentPaymentCompanyName);
                    tvCredit1.disableSystemFocus();
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().providentItemsContainer.addView(item);
                }
                //公积金基数
                if (!providentPayMonthBase.equals("")) {
                    // The base gets 元 appended, so a base of 5000 shows 5000元.
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("公积金基数");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(providentPayMonthBase + "元");
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().providentItemsContainer.addView(item);
                }
                // The continuity answers are shown as received, with no mapping.
                if (!providentWhetherContinuousThreeMonth.equals("")) {
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("是否连续3个月");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(providentWhetherContinuousThreeMonth);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().providentItemsContainer.addView(item);
                }
                if (!providentWhetherContinuousSixMonth.equals("")) {
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("是否连续6个月");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(providentWhetherContinuousSixMonth);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().providentItemsContainer.addView(item);
                }
            } else {
                // The summary row shows the first non-empty value among deadline, monthly total
                // and balance, under its own label. temp records that a value was taken, so later
                // checks are skipped.
                MarqueeTextView tvCredit;
                View item1 = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                TextView iv_type = (TextView) item1.findViewById(R.id.tv_type);
                tvCredit = (MarqueeTextView) item1.findViewById(R.id.tv_credit);
                // temp starts empty, so the first check depends only on whether the deadline value
                // is set.
                String temp = "";
                if (temp.equals("") && !providentProvidentDeadlineStatus.equals("")) {
                    iv_type.setText("缴至年月");
                    tvCredit.setText(providentProvidentDeadlineStatus);
                    temp = providentProvidentDeadlineStatus;
                }
                if (temp.equals("") && !providentProvidentTotalMonthStatus.equals("")) {
                    iv_type.setText("月缴总额");
                    tvCredit.setText(providentProvidentTotalMonthStatus);
                    temp = providentProvidentTotalMonthStatus;
                }
                if (temp.equals("") && !providentProvidentBalanceStatus.equals("")) {
                    iv_type.setText("公积金余额");
                    tvCredit.setText(providentProvidentBalanceStatus);
                    temp = providentProvidentBalanceStatus;
                }
                if (temp.equals("") && !providentProvidentStatus.equals("")) {

                    // Reached only when the other three values are empty. The status text becomes
                    // the label and the value is left blank.
                    iv_type.setText(providentProvidentStatus);
                    tvCredit.setText("");
                }

                // The summary path adds exactly one row.
                item1.setBackgroundColor(Color.WHITE);
                dataRef.get().providentItemsContainer.addView(item1);
            }
            // Fewer than three rows hides the title. For example, company name and base alone give
            // two rows, so the title is hidden while the rows stay visible. The summary path
            // always yields one row and so always hides the title.
            int count = dataRef.get().providentItemsContainer.getChildCount();
            if (count < 3) {
                dataRef.get().providentTitleView.setVisibility(View.GONE);
            }
            // The trailing divider of the last row is hidden the same way as in the other
            // sections.
            if (count > 0) {
                View child = dataRef.get().providentItemsContainer.getChildAt(count - 1);
                View childLine = child.findViewById(R.id.line);
                if (childLine != null) {
                    childLine.setVisibility(View.GONE);
                } else {
                    childLine = child.findViewById(R.id.scale_item_bottom_line);
                    if (childLine != null) {
                        childLine.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no rows at all, the whole provident container is hidden.
                dataRef.get().providentContainer.setVisibility(View.GONE);
            }
        }
        //社保
        if (dataRef.get().userInfo.getSocialinSuranceDTO() == null) {
            // With no social record, the social title and container are hidden and no rows are
            // built.
            dataRef.get().socialTitleView.setVisibility(View.GONE);
            dataRef.get().socialContainer.setVisibility(View.GONE);
        } else {
            dataRef.get().socialContainer.setVisibility(View.VISIBLE);
            // The social title is switched on only when the provident title is hidden at this
            // point, so this relies on the provident block above running first. When the provident
            // title is visible, the social title keeps whatever visibility it had before.
            if (dataRef.get().providentTitleView.getVisibility() == View.GONE) {
                dataRef.get().socialTitleView.setVisibility(View.VISIBLE);
            }
            // Old social rows are cleared before rebuilding, for the same reason as the provident
            // rows.
            dataRef.get().socialItemsContainer.removeAllViews();
            View item;
            String socialinPaymentCompanyName = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinPaymentCompanyName();
            String socialinPayMonthBase = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinPayMonthBase();
            String socialinWhetherContinuousThreeMonth = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinWhetherContinuousThreeMonth();
            String socialinWhetherContinuousSixMonth = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinWhetherContinuousSixMonth();

            String socialinStatus = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinStatus();
            String fiveInsuranceStatus = dataRef.get().userInfo.getSocialinSuranceDTO().getFiveInsuranceStatus();
            String socialinLastPayDateStatus = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinLastPayDateStatus();
            String socialinSalaryStatus = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinSalaryStatus();
            String socialinVerifyStatus = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinVerifyStatus();

            // Like the provident block: all five status strings empty means detail rows; otherwise
            // one summary row.
            if (socialinStatus.equals("") && fiveInsuranceStatus.equals("") && socialinLastPayDateStatus.equals("") && socialinSalaryStatus.equals("") && socialinVerifyStatus.equals("")) {
                //单位名称
                if (!socialinPaymentCompanyName.equals("")) {
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("单位名称");
                    MarqueeTextView tvCredit0 = (MarqueeTextView) item.findViewById(R.id.tv_credit);
                    tvCredit0.setText(socialinPaymentCompanyName);
                    tvCredit0.disableSystemFocus();
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);
                }
                //养老金基数
                if (!socialinPayMonthBase.equals("")) {
                    // The pension base gets 元 appended, so 4000 shows 4000元.
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("养老金基数");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinPayMonthBase + "元");
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);
                }
                if (!socialinWhetherContinuousThreeMonth.equals("")) {
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("是否连续3个月");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinWhetherContinuousThreeMonth);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);
                }
                if (!socialinWhetherContinuousSixMonth.equals("")) {
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("是否连续6个月");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinWhetherContinuousSixMonth);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);
                }
                // A single five-insurance status is copied into five rows, one per insurance type.
                // A non-empty value alone therefore gives five rows, enough to pass the three-row
                // title check below.
                String socialinFiveInsuranceStatus = dataRef.get().userInfo.getSocialinSuranceDTO().getSocialinFiveInsuranceStatus();
                if (!socialinFiveInsuranceStatus.equals("")) {
                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("工伤保险");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinFiveInsuranceStatus);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);

                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("失业保险");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinFiveInsuranceStatus);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);

                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("医疗保险");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinFiveInsuranceStatus);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);

                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("养老保险");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinFiveInsuranceStatus);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);

                    item = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                    ((TextView) item.findViewById(R.id.tv_type)).setText("生育保险");
                    ((TextView) item.findViewById(R.id.tv_credit)).setText(socialinFiveInsuranceStatus);
                    item.setBackgroundColor(Color.WHITE);
                    dataRef.get().socialItemsContainer.addView(item);
                }
            } else {
                // The summary picks the first non-empty value in this order: socialinStatus, then
                // the five-insurance status (both labelled 缴存状态), then the last payment date, then
                // the declared salary.
                MarqueeTextView tvCredit;
                View item1 = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
                TextView iv_type = (TextView) item1.findViewById(R.id.tv_type);
                tvCredit = (MarqueeTextView) item1.findViewById(R.id.tv_credit);
                // temp starts empty, so the first check depends only on whether socialinStatus is
                // set.
                String temp = "";
                if (temp.equals("") && !socialinStatus.equals("")) {
                    iv_type.setText("缴存状态");
                    tvCredit.setText(socialinStatus);
                    temp = socialinStatus;
                }
                if (temp.equals("") && !fiveInsuranceStatus.equals("")) {
                    iv_type.setText("缴存状态");
                    tvCredit.setText(fiveInsuranceStatus);
                    temp = fiveInsuranceStatus;
                }
                if (temp.equals("") && !socialinLastPayDateStatus.equals("")) {
                    iv_type.setText("末次缴纳时间");
                    tvCredit.setText(socialinLastPayDateStatus);
                    temp = socialinLastPayDateStatus;
                }
                if (temp.equals("") && !socialinSalaryStatus.equals("")) {
                    iv_type.setText("申报工资收入");
                    tvCredit.setText(socialinSalaryStatus);
                    temp = socialinSalaryStatus;
                }
                if (temp.equals("") && !socialinVerifyStatus.equals("")) {
                    // Reached only when every earlier value is empty. The verify status becomes
                    // the label and the value is left blank.
                    iv_type.setText(socialinVerifyStatus);
                    tvCredit.setText("");
                }

                item1.setBackgroundColor(Color.WHITE);
                dataRef.get().socialItemsContainer.addView(item1);
            }

            // The same thresholds as the provident block apply: under three rows hides the social
            // title, and zero rows hides the social container.
            int count = dataRef.get().socialItemsContainer.getChildCount();
            if (count < 3) {
                dataRef.get().socialTitleView.setVisibility(View.GONE);
            }
            if (count > 0) {
                View child = dataRef.get().socialItemsContainer.getChildAt(count - 1);
                View childLine = child.findViewById(R.id.line);
                if (childLine != null) {
                    childLine.setVisibility(View.GONE);
                } else {
                    childLine = child.findViewById(R.id.scale_item_bottom_line);
                    if (childLine != null) {
                        childLine.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no social rows, the whole social container is hidden.
                dataRef.get().socialContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 展示 名下资产 信息
     */
    public void showCreditInfo() {
        // 每次调用都先清空布局
        dataRef.get().assetInfoContainer.removeAllViews();
        // 填写好的数据
        String[] creditRecordComboBox = {"无信用卡或贷款", "信用良好无逾期", "1年内逾期少于3次且少于90天", "1年内逾期超过3次或者大于90天"};
        // Indexed by the int estate code: 0 is 无房产, and 1 and 2 are the two property options. Code
        // -1 keeps the row out of the container.
        String[] propertyAppraisalComboBox = {"无房产", "有房产，不接受抵押", "有房产，可接受抵押"};
        // Indexed by the personal insurance code: 0 is 无, and 1 and 2 are the two life-insurance
        // durations.
        String[] insurePolicyComboBox = {"无", "投保人寿险且投保两年以下", "投保人寿险且投保两年以上"};
        // Indexed by carAssets: 0 and 1 are the two no-car options, and 2 and 3 are the two car
        // options.
        String[] carComboBox = {"无车产", "无车准备购买", "有车不接受抵押", "有车可接受抵押"};

        // ----添加条目： 信用卡额度
        View itemLimit = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemLimit.findViewById(R.id.tv_type)).setText("信用卡额度");
        // An empty credit card limit shows 无信用卡额度; any other text is shown as received.
        String creditCardLimit = dataRef.get().userInfo.getCreditCardLimit();
        if (creditCardLimit.equals("")) {
            ((TextView) itemLimit.findViewById(R.id.tv_credit)).setText("无信用卡额度");
        } else {
            ((TextView) itemLimit.findViewById(R.id.tv_credit)).setText(creditCardLimit);
        }
        itemLimit.setBackgroundColor(Color.WHITE);
        dataRef.get().assetInfoContainer.addView(itemLimit);

        // ----添加条目：信用记录
        View itemRecord = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemRecord.findViewById(R.id.tv_type)).setText("信用记录");
        MarqueeTextView tvCredit1 = (MarqueeTextView) itemRecord.findViewById(R.id.tv_credit);
        // Codes 0 to 3 index creditRecordComboBox directly, so 1 shows 信用良好无逾期.
        try {
            tvCredit1.setText(creditRecordComboBox[NumberUtils.parseLeadingInt(dataRef.get().userInfo.getCreditRecord())]);
            tvCredit1.disableSystemFocus();
        } catch (Exception e) {
            // A parsed -1 shows 未填写. Other out-of-range codes show the last credit-record label.
            if (NumberUtils.parseLeadingInt(dataRef.get().userInfo.getCreditRecord()) == -1) {
                ((TextView) itemRecord.findViewById(R.id.tv_credit)).setText("未填写");
            } else {
                tvCredit1.setText(creditRecordComboBox[creditRecordComboBox.length - 1]);
            }
            tvCredit1.disableSystemFocus();
        }
        itemRecord.setBackgroundColor(Color.WHITE);
        dataRef.get().assetInfoContainer.addView(itemRecord);


        // 微粒贷额度
        View itemBuy = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemBuy.findViewById(R.id.tv_type)).setText("微粒贷额度");
        // An empty limit shows 未填写; otherwise 元 is appended, so 20000 shows 20000元.
        String weilidaiLimit = dataRef.get().userInfo.getWeilidaiLimit();
        if (weilidaiLimit.equals("")) {
            ((TextView) itemBuy.findViewById(R.id.tv_credit)).setText("未填写");
        } else {
            ((TextView) itemBuy.findViewById(R.id.tv_credit)).setText(weilidaiLimit + "元");
        }
        // A weilidai flag of 0 overrides whatever text the limit produced with 无.
        if (dataRef.get().userInfo.getWeilidai() == 0) {
            ((TextView) itemBuy.findViewById(R.id.tv_credit)).setText("无");
        }
        itemBuy.setBackgroundColor(Color.WHITE);
        // A weilidai flag of -1 keeps the row out of the container entirely.
        if (dataRef.get().userInfo.getWeilidai() != -1)
            dataRef.get().assetInfoContainer.addView(itemBuy);


        //-----添加条目:房产
        View itemEstate = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemEstate.findViewById(R.id.tv_type)).setText("名下房产");
        // The value width is capped at 160 dp, as for the occupation row.
        MarqueeTextView tvCredit2 = (MarqueeTextView) itemEstate.findViewById(R.id.tv_credit);
        tvCredit2.setMaxWidth(ScreenUtils.dpToPx(160));
        final View arrow = itemEstate.findViewById(R.id.iv_detail_down);
        arrow.setVisibility(View.VISIBLE);
        // The arrow is pre-rotated to 180 degrees, the angle the expand branch ends on. It is
        // hidden further down when no detail view is added.
        arrow.setRotation(180);
        try {
            // getEstate is an int used directly as the index, so code 1 shows 有房产，不接受抵押.
            tvCredit2.setText(propertyAppraisalComboBox[dataRef.get().userInfo.getEstate()]);
        } catch (Exception e) {
            // -1 shows 未填写; any other out-of-range code shows the last property label.
            if (dataRef.get().userInfo.getEstate() == -1) {
                tvCredit2.setText("未填写");
            } else {
                tvCredit2.setText(propertyAppraisalComboBox[propertyAppraisalComboBox.length - 1]);
            }
        }
        tvCredit2.disableSystemFocus();
        itemEstate.setBackgroundColor(Color.WHITE);
        // Only estate codes other than -1 and 0 get a detail view under the row, so their row
        // divider is hidden. Code 0 keeps its divider because nothing follows it.
        if (dataRef.get().userInfo.getEstate() != -1 && dataRef.get().userInfo.getEstate() != 0) {
            itemEstate.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            itemEstate.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        // Taps do nothing unless the estate code allows a detail view. The code is re-read from
        // userInfo at tap time, not captured when the row is built.
        itemEstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataRef.get().userInfo.getEstate() != -1 && dataRef.get().userInfo.getEstate() != 0) {
                    if (dataRef.get().estateDetailView != null) {
                        // Collapsing restores the row divider after a 200 ms delay on the main
                        // looper, matching the 200 ms arrow rotation, so the line reappears once
                        // the detail closes. Expanding hides the divider at once.
                        if (dataRef.get().estateExpanded) {
                            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 180, 0);
                            rotationAnimator.setDuration(200);
                            rotationAnimator.start();
                            dataRef.get().estateExpanded = false;
                            AnimationUtil.animateHeight(dataRef.get().expandHeight, 0, 200, dataRef.get().estateDetailView, new LinearLayout(dataRef.get()));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemEstate.findViewById(R.id.line).setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        } else {
                            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 0, 180);
                            rotationAnimator.setDuration(200);
                            rotationAnimator.start();
                            dataRef.get().estateExpanded = true;
                            AnimationUtil.animateHeight(0, dataRef.get().expandHeight, 200, dataRef.get().estateDetailView, new LinearLayout(dataRef.get()));
                            itemEstate.findViewById(R.id.line).setVisibility(View.GONE);
                        }
                    }
                    System.gc();
                }
            }
        });
        // The estate row is added for every code except -1.
        if (dataRef.get().userInfo.getEstate() != -1)
            dataRef.get().assetInfoContainer.addView(itemEstate);

        // The estate detail view is built and stored on the activity for every code. It is added
        // to the container only for codes other than -1 and 0.
        dataRef.get().estateDetailView = View.inflate(dataRef.get(), R.layout.detail_child_two_item, null);
        ((TextView) dataRef.get().estateDetailView.findViewById(R.id.tv_type1)).setText("房产估值");
        String estateValuation = dataRef.get().userInfo.getEstateValuation();
        // Both an empty valuation and the string 0 show 未填写.
        if (!estateValuation.equals("") && !estateValuation.equals("0")) {
            ((TextView) dataRef.get().estateDetailView.findViewById(R.id.tv_credit1)).setText(estateValuation);
        } else {
            ((TextView) dataRef.get().estateDetailView.findViewById(R.id.tv_credit1)).setText("未填写");
        }
        ((TextView) dataRef.get().estateDetailView.findViewById(R.id.tv_type2)).setText("房产类型");
        String estateType = dataRef.get().userInfo.getEstateType();
        // An empty estate type shows 未填写; any other text is shown as received.
        if (estateType.equals("")) {
            ((TextView) dataRef.get().estateDetailView.findViewById(R.id.tv_credit2)).setText("未填写");
        } else {
            ((TextView) dataRef.get().estateDetailView.findViewById(R.id.tv_credit2)).setText(estateType);
        }
        dataRef.get().estateDetailView.setBackgroundColor(Color.WHITE);

        // When no detail view is added, the arrow is hidden so the row does not look expandable.
        if (dataRef.get().userInfo.getEstate() != -1 && dataRef.get().userInfo.getEstate() != 0) {
            dataRef.get().assetInfoContainer.addView(dataRef.get().estateDetailView);
        } else {
            arrow.setVisibility(View.GONE);
        }

        // --------添加条目: 汽车
        View itemCar = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemCar.findViewById(R.id.tv_type)).setText("名下车产");

        MarqueeTextView tvCredit3 = (MarqueeTextView) itemCar.findViewById(R.id.tv_credit);
        // The car value view is capped at 160 dp, like the estate row.
        tvCredit3.setMaxWidth(ScreenUtils.dpToPx(160));
        final View arrow0 = itemCar.findViewById(R.id.iv_detail_down);
        arrow0.setVisibility(View.VISIBLE);
        arrow0.setRotation(180);
        // carAssets is captured as a final local, so the car listener compares against the value
        // read at build time. The estate and insurance listeners re-read userInfo on each tap
        // instead.
        final int carAssets = dataRef.get().userInfo.getCarAssets();
        try {
            // The car code indexes carComboBox directly, so 2 shows 有车不接受抵押.
            tvCredit3.setText(carComboBox[carAssets]);
        } catch (Exception e) {
            // -1 shows 未填写; any other out-of-range code shows the last car label.
            if (carAssets == -1) {
                tvCredit3.setText("未填写");
            } else {
                tvCredit3.setText(carComboBox[carComboBox.length - 1]);
            }
        }
        tvCredit3.disableSystemFocus();
        itemCar.setBackgroundColor(Color.WHITE);
        // Every code except -1, 0 and 1 gets a detail view. For example, 3 does, while 1 (无车准备购买)
        // is treated like having no car.
        if (carAssets != -1 && carAssets != 0 && carAssets != 1) {
            itemCar.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            itemCar.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        // Toggles carDetailView with carExpanded. Collapsing restores the row divider after 200
        // ms; expanding hides it at once.
        itemCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carAssets != -1 && carAssets != 0 && carAssets != 1) {
                    if (dataRef.get().carDetailView != null) {
                        if (dataRef.get().carExpanded) {
                            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow0, "rotation", 180, 0);
                            rotationAnimator.setDuration(200);
                            rotationAnimator.start();
                            dataRef.get().carExpanded = false;
                            // The car detail animates with carExpandHeight. The two-item details
                            // for estate, insurance and occupation share expandHeight; the car
                            // uses the one-item layout.
                            AnimationUtil.animateHeight(dataRef.get().carExpandHeight, 0, 200, dataRef.get().carDetailView, new LinearLayout(dataRef.get()));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemCar.findViewById(R.id.line).setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        } else {
                            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow0, "rotation", 0, 180);
                            rotationAnimator.setDuration(200);
                            rotationAnimator.start();
                            dataRef.get().carExpanded = true;
                            AnimationUtil.animateHeight(0, dataRef.get().carExpandHeight, 200, dataRef.get().carDetailView, new LinearLayout(dataRef.get()));
                            itemCar.findViewById(R.id.line).setVisibility(View.GONE);
                        }
                    }
                    System.gc();
                }
            }
        });
        // The car row is added for every code except -1.
        if (carAssets != -1)
            dataRef.get().assetInfoContainer.addView(itemCar);

        // The car detail uses the one-item layout with a single 车产估值 value. An empty valuation
        // shows 未填写, but unlike the estate valuation, the string 0 is shown as received.
        dataRef.get().carDetailView = View.inflate(dataRef.get(), R.layout.detail_child_one_item, null);
        ((TextView) dataRef.get().carDetailView.findViewById(R.id.tv_type1)).setText("车产估值");
        if (dataRef.get().userInfo.getCarAssetsValuation().equals("")) {
            ((TextView) dataRef.get().carDetailView.findViewById(R.id.tv_credit1)).setText("未填写");
        } else {
            ((TextView) dataRef.get().carDetailView.findViewById(R.id.tv_credit1)).setText(dataRef.get().userInfo.getCarAssetsValuation());
        }
        dataRef.get().carDetailView.setBackgroundColor(Color.WHITE);

        // The car detail is added only for the same codes that hide the row divider; otherwise the
        // arrow is hidden.
        if (carAssets != -1 && carAssets != 0 && carAssets != 1) {
            dataRef.get().assetInfoContainer.addView(dataRef.get().carDetailView);
        } else {
            arrow0.setVisibility(View.GONE);
        }

        View itemInsurance = View.inflate(dataRef.get(), R.layout.item_detail_ientify, null);
        ((TextView) itemInsurance.findViewById(R.id.tv_type)).setText("个人保险");

        MarqueeTextView tvCredit4 = (MarqueeTextView) itemInsurance.findViewById(R.id.tv_credit);
        // The insurance value is capped at 160 dp, and its arrow starts at 180 degrees like the
        // other expandable rows.
        tvCredit4.setMaxWidth(ScreenUtils.dpToPx(160));
        final View arrow1 = itemInsurance.findViewById(R.id.iv_detail_down);
        arrow1.setVisibility(View.VISIBLE);
        arrow1.setRotation(180);
        try {
            // The personal insurance code indexes insurePolicyComboBox directly. -1 shows 未填写, and
            // other out-of-range codes show the last label.
            tvCredit4.setText(insurePolicyComboBox[dataRef.get().userInfo.getPersonalInsurance()]);
        } catch (Exception e) {
            if (dataRef.get().userInfo.getPersonalInsurance() == -1) {
                tvCredit4.setText("未填写");
            } else {
                tvCredit4.setText(insurePolicyComboBox[insurePolicyComboBox.length - 1]);
            }
        }
        tvCredit4.disableSystemFocus();
        // Codes other than -1 and 0 get the insurance detail underneath, so the row divider is
        // hidden for them.
        if (dataRef.get().userInfo.getPersonalInsurance() != -1
                && dataRef.get().userInfo.getPersonalInsurance() != 0) {
            itemInsurance.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            itemInsurance.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        itemInsurance.setBackgroundColor(Color.WHITE);
        // Toggles insuranceDetailView with insuranceExpanded and expandHeight. The code is re-read
        // at tap time, and the divider is restored 200 ms after a collapse.
        itemInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataRef.get().userInfo.getPersonalInsurance() != -1
                        && dataRef.get().userInfo.getPersonalInsurance() != 0) {
                    if (dataRef.get().insuranceDetailView != null) {
                        if (dataRef.get().insuranceExpanded) {
                            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow1, "rotation", 180, 0);
                            rotationAnimator.setDuration(200);
                            rotationAnimator.start();
                            dataRef.get().insuranceExpanded = false;
                            AnimationUtil.animateHeight(dataRef.get().expandHeight, 0, 200, dataRef.get().insuranceDetailView, new LinearLayout(dataRef.get()));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemInsurance.findViewById(R.id.line).setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        } else {
                            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrow1, "rotation", 0, 180);
                            rotationAnimator.setDuration(200);
                            rotationAnimator.start();
                            dataRef.get().insuranceExpanded = true;
                            AnimationUtil.animateHeight(0, dataRef.get().expandHeight, 200, dataRef.get().insuranceDetailView, new LinearLayout(dataRef.get()));
                            itemInsurance.findViewById(R.id.line).setVisibility(View.GONE);
                        }
                    }
                    System.gc();
                }
            }
        });
        // The insurance row is added for every code except -1.
        if (dataRef.get().userInfo.getPersonalInsurance() != -1)
            dataRef.get().assetInfoContainer.addView(itemInsurance);

        dataRef.get().insuranceDetailView = View.inflate(dataRef.get(), R.layout.detail_child_two_item, null);
        ((TextView) dataRef.get().insuranceDetailView.findViewById(R.id.tv_type1)).setText("投保公司");
        MarqueeTextView tvCredit = (MarqueeTextView) dataRef.get().insuranceDetailView.findViewById(R.id.tv_credit1);
        // An empty company shows 未填写. disableSystemFocus is called on the marquee view only when a
        // real name is set.
        if (dataRef.get().userInfo.getInsuredCompany().equals("")) {
            tvCredit.setText("未填写");
        } else {
            tvCredit.setText(dataRef.get().userInfo.getInsuredCompany());
            tvCredit.disableSystemFocus();
        }
        ((TextView) dataRef.get().insuranceDetailView.findViewById(R.id.tv_type2)).setText("保单价值");
        // Both an empty valuation and the string 0 show 未填写 for the policy value.
        if (dataRef.get().userInfo.getInsuranceValuation().equals("") || dataRef.get().userInfo.getInsuranceValuation().equals("0")) {
            ((TextView) dataRef.get().insuranceDetailView.findViewById(R.id.tv_credit2)).setText("未填写");
        } else {
            ((TextView) dataRef.get().insuranceDetailView.findViewById(R.id.tv_credit2)).setText(dataRef.get().userInfo.getInsuranceValuation());
        }
        dataRef.get().insuranceDetailView.setBackgroundColor(Color.WHITE);
        // Same rule as the estate and car details: the detail is added only when the row is
        // expandable, and otherwise the arrow is hidden.
        if (dataRef.get().userInfo.getPersonalInsurance() != -1
                && dataRef.get().userInfo.getPersonalInsurance() != 0) {
            dataRef.get().assetInfoContainer.addView(dataRef.get().insuranceDetailView);
        } else {
            arrow1.setVisibility(View.GONE);
        }

        // Hides the trailing divider of the last asset child. When that child is a detail view
        // with no R.id.line, its bottom line is hidden, and so is the line of the row above it.
        // For example, with insurance code 1 the last two children are the insurance row and its
        // detail, and both lose their divider.
        int count = dataRef.get().assetInfoContainer.getChildCount();
        if (count > 0) {
            View child = dataRef.get().assetInfoContainer.getChildAt(count - 1);
            View childLine = child.findViewById(R.id.line);
            if (childLine != null) {
                childLine.setVisibility(View.GONE);
            } else {
                View bottomLine = child.findViewById(R.id.scale_item_bottom_line);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
            }
            // 最后一项是详情布局时，同时隐藏倒数第二项的分割线
            if (childLine == null) {
                // The second-to-last child is checked only when there are at least two children,
                // since a single detail view has no header above it in this container.
                if (count >= 2) {
                    View secondLast = dataRef.get().assetInfoContainer.getChildAt(count - 2);
                    childLine = secondLast.findViewById(R.id.line);
                    if (childLine != null) {
                        childLine.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 隐藏Loading布局
     */
    public void hideLoading() {
        // The view is re-enabled before it is hidden. INVISIBLE keeps the view's layout space,
        // unlike GONE.
        dataRef.get().loadingView.setEnabled(true);
        dataRef.get().loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(JSONObject jsonData, String apiName, BaseCallBackBean response) {
        // Results are routed by API name. Any other name is ignored here.
        if (apiName.equals("amaldar/v2/selectCustomerInfo")) {
            hideLoading();
            // The loading view is hidden before the activity parses and shows the returned
            // customer info.
            dataRef.get().showOrderInfo(jsonData);
        } else if (apiName.equals("amaldar/v2/vieForOrder")) {
            // The order state is reset and isOrderTaken is set before the dialog closes and the
            // result is applied.
            dataRef.get().resetOrderState();
            dataRef.get().isOrderTaken = true;
            dataRef.get().loadingDialog.dismiss();
            // Fills in the contact details and the finished order state from the grab-order
            // response.
            applyOrderResult(jsonData);
        }
    }

    public void applyOrderResult(JSONObject jsonData) {
        // optString returns an empty string when a key is absent, so a missing mobile_no or
        // balance writes empty values instead of throwing.
        dataRef.get().userInfo.setMobileNo(jsonData.optString("mobile_no"));
        // The balance goes to the instance returned by UserData.getInstance(), not to the
        // activity.
        UserData.getInstance().setBlance(jsonData.optString("balance"));
        // The phone text is read back from userInfo right after being set, so it shows the number
        // from this response.
        dataRef.get().phoneText.setText(dataRef.get().userInfo.getMobileNo());
        dataRef.get().nameText.setText(dataRef.get().userInfo.getName());
        // The success dialog opens first, while the order state views are updated just below.
        showConfirmDialog("抢单成功!", "抢单成功了~立即拨打电话联系客户?");
        // The order button is made unclickable, greyed and relabelled 已结束, so it no longer acts as
        // a grab button on this screen.
        dataRef.get().orderStateText.setClickable(false);
        dataRef.get().orderStateText.setText("已结束");
        dataRef.get().orderStateText.setBackgroundResource(R.drawable.shape_login_btn_gray);
        // The contact layout and phone detail become visible only after a successful grab.
        dataRef.get().contactUsLayout.setVisibility(View.VISIBLE);
        dataRef.get().phoneDetailText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable e, String apiName) {
        // A failed info load keeps the loading view visible with a retry message. The view is
        // re-enabled, reversing the disabled state set by showLoading.
        if (apiName.equals("amaldar/v2/selectCustomerInfo")) {
            dataRef.get().loadingView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoText.setText("请求失败 点击重试");
            dataRef.get().loadingView.setEnabled(true);
        } else if (apiName.equals("amaldar/v2/vieForOrder")) {
            // A failed grab only dismisses the loading dialog and shows the exception message in a
            // long toast. Concatenating with an empty string turns a null message into the text
            // null.
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 抢单成功 弹出联系对话框
     */
    public void showConfirmDialog(String title, String content) {
        // Sets centre gravity on the activity's own window, not on the dialog created next.
        Window dialogWindow = dataRef.get().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取窗口当前的参数值
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        final Dialog dialog = new Dialog(dataRef.get(), R.style.custom_dialog);
        // The content is inflated with the application instance as context, while the Dialog
        // itself is created with the activity.
        final View view = View.inflate(MyApplication.instance, R.layout.logout_dialog, null);
        dialog.setContentView(view);
        // The dialog is shown before its texts and listeners are set; the views are filled
        // immediately afterwards.
        dialog.show();

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(content);

        // The layout's cancel and confirm views are relabelled 取消 and 确定 for this use.
        TextView tv_nologout = (TextView) view.findViewById(R.id.tv_nologout);
        TextView tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        tv_nologout.setText("取消");
        tv_logout.setText("确定");

        // Cancel only closes the dialog and leaves the order state text as 已结束.
        tv_nologout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm passes orderId to contactOrder on the activity's model, cast to
        // DetailDllPresenter. It then changes the state text to 已联系 with the grey background
        // before closing the dialog.
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (((DetailDllPresenter) dataRef.get().model)).contactOrder(dataRef.get().orderId);
                dataRef.get().orderStateText.setText("已联系");
                dataRef.get().orderStateText.setBackgroundResource(R.drawable.shape_login_btn_gray);
                dialog.dismiss();
            }
        });
    }
}
