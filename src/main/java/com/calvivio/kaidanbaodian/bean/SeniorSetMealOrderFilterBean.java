/*
 * Static helpers that move one saved advanced filter condition between a SetMealConditionBean, the
 * public fields of SeniorSetMealFragment and the server. getData copies the bean into the
 * fragment. Code lists become display names through the code maps of the
 * OrderConditionFilterPresenter in fragment.model, the asset tag list is rebuilt, and loan amounts
 * are scaled to 万. initActivityData runs getData, then writes summary texts into the fragment's
 * views. updateData reverses the mapping and posts to amaldar/updateCondition, while removeData
 * posts conditionId to amaldar/delBigCondition; tag labels and the 10000 loan scale must agree
 * between load and save.
 */
package com.calvivio.kaidanbaodian.bean;

import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.OrderConditionFilterPresenter;
import com.calvivio.kaidanbaodian.presenter2.ConditionPresenter;
import com.calvivio.kaidanbaodian.ui.fragment.SeniorSetMealFragment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every method is static and reads or writes only the fragment passed
 * in.
 */
public class SeniorSetMealOrderFilterBean implements Serializable {

    /**
     * 加载条件数据并刷新界面上的显示
     *
     * @param fragment 筛选页面实例
     * @param bean     要加载的实例
     */
    public static void initActivityData(SeniorSetMealFragment fragment, SetMealConditionBean bean) {
        // Must run first, because every display step below reads the fragment fields that getData
        // fills from the bean.
        getData(fragment, bean);
        ((ConditionPresenter) fragment.helper).showSelectedItems(fragment.selectedCities);     //读取条件值
        // loan_amount_pre  loan_amount_aft 选择的是万元
        if (fragment.loanAmountPre <= 0 && fragment.loanAmountAft <= 0) {
            // Both ends at zero or below, including the -1 that getData keeps for an unset amount,
            // show the grey placeholder instead of a number.
            fragment.loanAmountText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment.loanAmountText.setText("请选择");
        } else {
            // Equal ends collapse to a single value, so 5 and 5 show as "5万" rather than "5万~5万".
            if (fragment.loanAmountPre == fragment.loanAmountAft)
            //loan_amount_pre是从界面上读取的(10000为单位)，也是设置到界面上(10000为单位)
            {
                fragment.loanAmountText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                fragment.loanAmountText.setText(fragment.loanAmountPre + "万");

            } else if (fragment.loanAmountPre != fragment.loanAmountAft) {
                fragment.loanAmountText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                // Unequal ends show as a range in the order stored, so pre 0 and aft 5 show as
                // "0万~5万".
                fragment.loanAmountText.setText(fragment.loanAmountPre + "万" + "~" + fragment.loanAmountAft + "万");
            }
        }
        // loan_period_pre   loan_period_aft
        if (fragment.loanPeriodPre <= 0 && fragment.loanPeriodAft <= 0) {
            fragment.loanPeriodText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment.loanPeriodText.setText("请选择");
        } else {
            // Loan period follows the same placeholder, single value and range rules as loan
            // amount, in months and without any scaling.
            if (fragment.loanPeriodPre == fragment.loanPeriodAft) {
                fragment.loanPeriodText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                fragment.loanPeriodText.setText(fragment.loanPeriodPre + "个月");
            } else if (fragment.loanPeriodPre != fragment.loanPeriodAft) {
                fragment.loanPeriodText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                fragment.loanPeriodText.setText(fragment.loanPeriodPre + "个月" + "~" + fragment.loanPeriodAft + "个月");
            }
        }

        // age_pre   age_aft
        if (fragment.agePre == -1 && fragment.ageAft == -1) {
            fragment.ageText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment.ageText.setText("请选择");
        } else {
            if (fragment.agePre == fragment.ageAft) {
                fragment.ageText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                fragment.ageText.setText(fragment.agePre + "岁");
            } else if (fragment.agePre != fragment.ageAft) {
                fragment.ageText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                fragment.ageText.setText(fragment.agePre + "岁" + "~" + fragment.ageAft + "岁");
            }
        }

        // month_income_pre    month_income_aft
        if (fragment.monthIncomePre <= 0 && fragment.monthIncomeAft <= 0) {
            fragment.monthIncomeText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment.monthIncomeText.setText("请选择");
        } else {
            if (fragment.monthIncomePre == fragment.monthIncomeAft) {
                fragment.monthIncomeText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                // Income is stored in yuan and shown by integer division: 15000 shows as "1万",
                // 8000 as "8千", and 500 as "0千".
                if (fragment.monthIncomePre >= 10000) {
                    fragment.monthIncomeText.setText((fragment.monthIncomePre / 10000) + "万");
                } else {
                    fragment.monthIncomeText.setText((fragment.monthIncomePre / 1000) + "千");
                }


            } else if (fragment.monthIncomePre != fragment.monthIncomeAft) {
                fragment.monthIncomeText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                String mon = "";
                // Each end picks its unit on its own, so 5000 to 20000 shows as "5千~2万".
                if (fragment.monthIncomePre >= 10000) {
                    mon = (fragment.monthIncomePre / 10000) + "万";
                } else {
                    mon = (fragment.monthIncomePre / 1000) + "千";
                }
                if (fragment.monthIncomeAft >= 10000) {
                    mon += "~" + (fragment.monthIncomeAft / 10000) + "万";
                } else {
                    mon += "~" + (fragment.monthIncomeAft / 1000) + "千";
                }

                fragment.monthIncomeText.setText(mon);
            }
        }

        // Joins the names with commas but cuts off after two when there are more. For A, B, C the
        // second pass gives "A,B ……" and stops; for A, B the loop ends with "A,B," and the next
        // line trims it to "A,B".
        String str = "";
        int count = 0;
        for (String key : fragment.wagePaymentNames) {
            str += key + ",";
            count++;
            if (count >= 2 && fragment.wagePaymentNames.size() > 2) {
                str = str.substring(0, str.length() - 1) + " ……";
                break;
            }
        }
        str = str.endsWith(",") ? str.substring(0, str.length() - 1) : str;
        // No names selected leaves an empty string, which shows the grey placeholder.
        if (str.equals("")) {
            fragment.wagePaymentText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment.wagePaymentText.setText("请选择");
        } else {
            fragment.wagePaymentText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
            fragment.wagePaymentText.setText(str);
        }

        // Same two-name summary and placeholder rule as above, applied to the selected product
        // types.
        str = "";
        count = 0;
        for (String key : fragment.orderTypeNames) {
            str += key + ",";
            count++;
            if (count >= 2 && fragment.orderTypeNames.size() > 2) {
                str = str.substring(0, str.length() - 1) + " ……";
                break;
            }
        }
        str = str.endsWith(",") ? str.substring(0, str.length() - 1) : str;
        if (str.equals("")) {
            fragment.orderTypeText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment.orderTypeText.setText("请选择");
        } else {
            fragment.orderTypeText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
            fragment.orderTypeText.setText(str);
        }

        // Marks each restored asset tag as selected on the presenter, so its selection matches the
        // tags rebuilt in getData.
        for (String key : fragment.assetTags) {
            ((OrderConditionFilterPresenter) fragment.model).toggleSelection(key, true);
        }
    }

    /**
     * 保存修改
     *
     * @param fragment 筛选页面实例
     */
    public static void updateData(SeniorSetMealFragment fragment) {
        // Each selected name is turned back into its code through matchValue on paymentTypeCodes,
        // and the codes are joined with commas.
        fragment.wagePayment = "";
        for (String key : fragment.wagePaymentNames) {
            String str = ((OrderConditionFilterPresenter) fragment.model).matchValue(key, ((OrderConditionFilterPresenter) fragment.model).paymentTypeCodes);
            fragment.wagePayment += str + ",";
        }
        // Drops the trailing comma, so codes 1 and 3 become "1,3"; with no names selected the
        // field is set to "-1".
        if (!fragment.wagePayment.equals("")) {
            fragment.wagePayment = fragment.wagePayment.substring(0, fragment.wagePayment.length() - 1);
        } else {
            fragment.wagePayment = "-1";
        }
        fragment.orderType = "";
        for (String key : fragment.orderTypeNames) {
            String str = ((OrderConditionFilterPresenter) fragment.model).matchValue(key, ((OrderConditionFilterPresenter) fragment.model).occupationCodes);
            fragment.orderType += str + ",";
        }
        if (!fragment.orderType.equals("")) {
            fragment.orderType = fragment.orderType.substring(0, fragment.orderType.length() - 1);
        } else {
            fragment.orderType = "-1";
        }
        // These labels must be exactly the strings getData adds to assetTags, or a restored flag
        // would save back as 0.
        if (fragment.assetTags.contains("有信用卡")) {
            fragment.creditRecord = 1;  //征信情况
        } else {
            fragment.creditRecord = 0;
        }
        if (fragment.assetTags.contains("有微粒贷")) {
            fragment.weilidai = 1;
        } else {
            fragment.weilidai = 0;
        }
        if (fragment.assetTags.contains("有房产")) {
            fragment.estate = 1;
        } else {
            fragment.estate = 0;
        }
        if (fragment.assetTags.contains("有车产")) {
            fragment.carAssets = 1;
        } else {
            fragment.carAssets = 0;
        }
        if (fragment.assetTags.contains("有保险")) {
            fragment.insuranceValuation = 1;
        } else {
            fragment.insuranceValuation = 0;
        }
        if (fragment.assetTags.contains("有社保")) {
            fragment.nssf = 1;
        } else {
            fragment.nssf = 0;
        }
        if (fragment.assetTags.contains("有公积金")) {
            fragment.cpf = 1;
        } else {
            fragment.cpf = 0;
        }
        Map<String, String> params = new HashMap();
        // order_city is left out of the request entirely when no city is selected.
        if (fragment.selectedCities.size() > 0) {
            String str = "";
            for (String s : fragment.selectedCities) {
                str += s + ",";
            }
            params.put("order_city", (!str.equals("") ? str.substring(0, str.length() - 1) : str));
        }
        // Both ends at -1 are sent as -1. If either end is non-zero, both are converted back to
        // yuan. If both are 0, neither key is sent.
        if (fragment.loanAmountPre == -1 && fragment.loanAmountAft == -1) {            //界面没访问过
            params.put("loan_amount_pre", "-1");
            params.put("loan_amount_aft", "-1");
        } else if (fragment.loanAmountPre != 0 || fragment.loanAmountAft != 0) {
            // Reverses the 万 scaling of getData, so 5 and 10 are sent as "50000" and "100000".
            params.put("loan_amount_pre", (fragment.loanAmountPre * 10000) + "");          //说明界面访问过  修改一下需要的单位
            params.put("loan_amount_aft", (fragment.loanAmountAft * 10000) + "");
        }
        if (fragment.loanPeriodPre == -1 && fragment.loanPeriodAft == -1) {
            params.put("loan_period_pre", "-1");
            params.put("loan_period_aft", "-1");
        } else if (fragment.loanPeriodPre != 0 || fragment.loanPeriodAft != 0) {
            params.put("loan_period_pre", fragment.loanPeriodPre + "");
            params.put("loan_period_aft", fragment.loanPeriodAft + "");
        }
        // Age bounds are always sent as they are, including -1.
        params.put("age_pre", fragment.agePre + "");
        params.put("age_aft", fragment.ageAft + "");
        if (!fragment.wagePayment.equals(""))         //薪资代发
        {
            params.put("wage_payment", fragment.wagePayment);
        } else {
            params.put("wage_payment", "-1");
        }
        if (!fragment.orderType.equals(""))      //产品类型
        {
            params.put("order_type", fragment.orderType);
        } else {
            params.put("order_type", "-1");
        }
        // type is always sent as "0" from this path.
        params.put("type", "0");
        // Each asset flag is sent as "0" or "1", as set from assetTags above.
        params.put("creditRecord", fragment.creditRecord + "");     //征信
        params.put("weilidai", fragment.weilidai + "");
        params.put("estate", fragment.estate + "");
        params.put("carAssets", fragment.carAssets + "");
        params.put("insuranceValuation", fragment.insuranceValuation + "");
        params.put("nssf", fragment.nssf + "");
        params.put("cpf", fragment.cpf + "");
        // Same -1, non-zero and both-zero rules as loan period; income is sent in yuan with no
        // scaling.
        if (fragment.monthIncomePre == -1 && fragment.monthIncomeAft == -1) {
            params.put("month_income_pre", "-1");
            params.put("month_income_aft", "-1");
        } else if (fragment.monthIncomePre != 0 || fragment.monthIncomeAft != 0) {
            params.put("month_income_pre", fragment.monthIncomePre + "");
            params.put("month_income_aft", fragment.monthIncomeAft + "");
        }
        // conditionId is omitted when it is -1, the value removeData treats as having nothing on
        // the server to delete.
        if (fragment.conditionId != -1) {
            params.put("conditionId", fragment.conditionId + "");
        }
        params.toString();     //调试用的消息
        ((OrderConditionFilterPresenter) fragment.model).startRequest(params, "amaldar/updateCondition");              //保存更新数据
    }

    /**
     * 全量移除之前保存的条件数据
     * @param fragment 筛选页面实例
     */
    public static void removeData(SeniorSetMealFragment fragment) {
        // With no saved condition there is nothing to delete, so success is reported without any
        // request.
        if (fragment.conditionId == -1) {
            Toast.makeText(MyApplication.instance, "操作成功！", Toast.LENGTH_SHORT).show();
        } else {
            ((ConditionPresenter) fragment.helper).showProgress();

            // The delete request carries only the condition id.
            Map<String, String> params = new HashMap();
            params.put("conditionId", fragment.conditionId + "");
            ((OrderConditionFilterPresenter) fragment.model).startRequest(params, "amaldar/delBigCondition");              //删除数据
        }
    }

    /**
     * 把传过来的列表数据加载到临时列表上
     *
     * @param fragment 筛选页面实例
     * @param bean     要加载的实例
     */
    public static void getData(SeniorSetMealFragment fragment, SetMealConditionBean bean) {
        // Splits the stored code list. Each paymentTypeCodes entry whose code appears in the list
        // adds its name, so "2,5" adds the names mapped to "2" and "5", and codes with no entry
        // are dropped.
        List<String> wagePayment = Arrays.asList(bean.wagePayment.split(","));
        for (Map.Entry<String, String> entry : ((OrderConditionFilterPresenter) fragment.model).paymentTypeCodes.entrySet())   //调用代发方式的参数
        {
            if (wagePayment.contains(entry.getValue())) {
                fragment.wagePaymentNames.add(entry.getKey());
            }
        }
        // Product types use the same code-to-name lookup against occupationCodes.
        List<String> orderType = Arrays.asList(bean.orderType.split(","));
        for (Map.Entry<String, String> entry : ((OrderConditionFilterPresenter) fragment.model).occupationCodes.entrySet())   //调用产品类型的参数
        {
            if (orderType.contains(entry.getValue())) {
                fragment.orderTypeNames.add(entry.getKey());
            }
        }
        fragment.nssf = bean.nssf;
        fragment.cpf = bean.cpf;
        fragment.estate = bean.estate;
        fragment.carAssets = bean.carAssets;
        fragment.insuranceValuation = bean.insuranceValuation;
        fragment.weilidai = bean.weilidai;
        fragment.creditRecord = bean.creditRecord;
        // Cleared before rebuilding, so the tag list holds exactly one label for each flag equal
        // to 1.
        fragment.assetTags.clear();
        if (fragment.creditRecord == 1) {
            fragment.assetTags.add("有信用卡");
        }
        if (fragment.weilidai == 1) {
            fragment.assetTags.add("有微粒贷");
        }
        if (fragment.estate == 1) {
            fragment.assetTags.add("有房产");
        }
        if (fragment.carAssets == 1) {
            fragment.assetTags.add("有车产");
        }
        if (fragment.insuranceValuation == 1) {
            fragment.assetTags.add("有保险");
        }
        if (fragment.nssf == 1) {
            fragment.assetTags.add("有社保");
        }
        if (fragment.cpf == 1) {
            fragment.assetTags.add("有公积金");
        }

        fragment.orderType = bean.orderType;
        fragment.wagePayment = bean.wagePayment;
        fragment.agePre = bean.agePre;
        fragment.ageAft = bean.ageAft;
        // Integer division to 万 for display and later ×10000 on save, so 55000 loads as 5 and
        // saves back as 50000; a stored -1 is kept as -1.
        fragment.loanAmountPre = bean.loanAmountPre == -1 ? -1 : bean.loanAmountPre / 10000;
        fragment.loanAmountAft = bean.loanAmountAft == -1 ? -1 : bean.loanAmountAft / 10000;
        // Period and income bounds are copied unscaled; only loan amount is converted to 万.
        fragment.loanPeriodPre = bean.loanPeriodPre;
        fragment.loanPeriodAft = bean.loanPeriodAft;
        fragment.monthIncomePre = bean.monthIncomePre;
        fragment.monthIncomeAft = bean.monthIncomeAft;
        // Empty entries, such as the one an empty orderCity yields, are skipped.
        fragment.selectedCities.clear();
        // Splitting "" yields one empty piece, so the empty check keeps selectedCities empty for a
        // blank orderCity.
        String[] citys = bean.orderCity.split(",");
        for (int i = 0; i < citys.length; i++) {
            if (!citys[i].equals("")) {
                fragment.selectedCities.add(citys[i]);
            }
        }
        // Keeps the raw comma string, unlike selectedCities, which holds only non-empty pieces.
        fragment.selectedCitiesText = bean.orderCity;
        // The bean id becomes the conditionId that updateData sends and removeData deletes by.
        fragment.conditionId = bean.id;
    }
}
