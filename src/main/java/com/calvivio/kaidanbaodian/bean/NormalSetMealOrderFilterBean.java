/*
 * Static helpers that move condition data between a SetOrderConditionFragment, its presenters and
 * the server. getData copies a SetMealConditionBean into the fragment's fields, and
 * initActivityData then shows those fields in labels and tag selections. updateData builds a
 * request map from the fragment's current fields, and removeData requests deletion of the stored
 * condition. All state lives on the fragment passed in. The casts require fragment.model to be an
 * OrderFilterPresenter and fragment.helper to be a LoanConditionPresenter.
 */
package com.calvivio.kaidanbaodian.bean;

import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.OrderFilterPresenter;
import com.calvivio.kaidanbaodian.presenter2.LoanConditionPresenter;
import com.calvivio.kaidanbaodian.ui.fragment.SetOrderConditionFragment;

import java.io.Serializable;
import java.util.HashMap;

public class NormalSetMealOrderFilterBean implements Serializable {
    /**
     * Posts the fragment's current condition to amaldar/updateCondition. conditionId is added only
     * when it is not -1.
     */
    public static void updateData(SetOrderConditionFragment fragment) {
        // nssf and cpf are recomputed from the two tag strings in cities, so any earlier value is
        // overwritten with 0 or 1.
        if (fragment.cities.contains("有社保")) {
            fragment.nssf = 1;
        } else {
            fragment.nssf = 0;
        }
        if (fragment.cities.contains("有公积金")) {
            fragment.cpf = 1;
        } else {
            fragment.cpf = 0;
        }
        HashMap params = new HashMap<>();
        // With no selected cities, the order_city key is left out of the map.
        if (fragment.selectedCities.size() > 0) {
            String cityStr = "";
            // Joins the cities with commas, then cuts the trailing comma; for example, [A, B]
            // builds "A,B," and sends "A,B".
            for (Object str : fragment.selectedCities) {
                cityStr += (String) str + ",";
            }
            if (!cityStr.equals("")) {
                cityStr = cityStr.substring(0, cityStr.length() - 1);
            }
            params.put("order_city", cityStr);
        }

        // Both bounds at -1 are sent as -1; both at 0 leave out both keys. Any other pair is sent
        // multiplied by 10000, so 5 and 20 become 50000 and 200000.
        if (fragment.loanLimitPre == -1 && fragment.loanLimitAft == -1) {
            params.put("loan_amount_pre", "-1");
            params.put("loan_amount_aft", "-1");
        } else if (!(fragment.loanLimitPre == 0 && fragment.loanLimitAft == 0)) {
            params.put("loan_amount_pre", fragment.loanLimitPre * 10000 + "");
            params.put("loan_amount_aft", fragment.loanLimitAft * 10000 + "");
        }
        // Periods follow the same three cases but are sent without scaling.
        if (fragment.loanTimePre == -1 && fragment.loanTimeAft == -1) {
            params.put("loan_period_pre", "-1");
            params.put("loan_period_aft", "-1");
        } else if (!(fragment.loanTimePre == 0 && fragment.loanTimeAft == 0)) {
            params.put("loan_period_pre", fragment.loanTimePre + "");
            params.put("loan_period_aft", fragment.loanTimeAft + "");
        }
        // type is always sent as 1, and nssf and cpf as 0 or 1.
        params.put("type","1");
        params.put("nssf", fragment.nssf + "");
        params.put("cpf", fragment.cpf + "");
        if (fragment.conditionId != -1) {
            params.put("conditionId",fragment.conditionId+"");
        }
        ((OrderFilterPresenter)fragment.model).startRequest(params, "amaldar/updateCondition");
    }

    /**
     * With conditionId -1, only a short toast is shown and no request is made. Otherwise the
     * helper's dialog is shown before the delete request goes out with conditionId.
     */
    public static void removeData(SetOrderConditionFragment fragment){
        if (fragment.conditionId == -1){
            Toast.makeText(MyApplication.instance,"操作成功！",Toast.LENGTH_SHORT).show();
            return;
        }
        ((LoanConditionPresenter)fragment.helper).showDialog();
        HashMap params = new HashMap<>();
        params.put("conditionId",fragment.conditionId+"");
        ((OrderFilterPresenter)fragment.model).startRequest(params,"amaldar/delBigCondition");
    }

    /**
     * getData runs first because the label text and tag selections below read the fields it fills.
     */
    public static void initActivityData(SetOrderConditionFragment fragment, SetMealConditionBean mSetMealConditionBean) {
        getData(fragment,mSetMealConditionBean);
        ((LoanConditionPresenter)fragment.helper).setConditionText(fragment.selectedCities);
        // When both bounds are zero or negative (-1 included), the placeholder is shown in the
        // lighter color. Equal bounds show one value, such as 5万; other pairs show a range, such
        // as 5万~20万.
        if (fragment.loanLimitPre <= 0 && fragment.loanLimitAft <= 0) {
            fragment. loanLimitText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment. loanLimitText.setText("请选择");
        } else if (fragment.loanLimitPre == fragment.loanLimitAft) {
            fragment. loanLimitText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
            fragment.loanLimitText.setText(fragment.loanLimitPre + "万");
        } else {
            fragment. loanLimitText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
            fragment. loanLimitText.setText(fragment.loanLimitPre + "万" + "~" + fragment.loanLimitAft + "万");
        }
        // The period label uses the same three cases, with 个月 as the unit suffix.
        if (fragment.loanTimePre <= 0 && fragment.loanTimeAft <= 0) {
            fragment. loanTimeText.setTextColor(fragment.getResources().getColor(R.color.color_cccccc));
            fragment. loanTimeText.setText("请选择");
        } else if (fragment.loanTimePre == fragment.loanTimeAft) {
            fragment. loanTimeText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
            fragment.loanTimeText.setText(fragment.loanTimePre + "个月");
        } else {
            fragment. loanTimeText.setTextColor(fragment.getResources().getColor(R.color.color_333333));
            fragment. loanTimeText.setText(fragment.loanTimePre + "个月" + "~" + fragment.loanTimeAft + "个月");
        }
        // Each tag that getData put into cities is marked as selected in the presenter.
        for (String tagStr : fragment.cities) {
            ((OrderFilterPresenter)fragment.model).toggleSelection(tagStr, true);
        }
    }

    /**
     * Copies the bean onto the fragment. Both lists are cleared before they are refilled, so
     * repeated calls don't pile up entries.
     */
    public static void getData(SetOrderConditionFragment fragment, SetMealConditionBean mSetMealConditionBean) {
        fragment.nssf = mSetMealConditionBean.nssf;
        fragment.cpf = mSetMealConditionBean.cpf;
        fragment.estate = mSetMealConditionBean.estate;
        fragment.carAssets = mSetMealConditionBean.carAssets;
        fragment.insuranceValuation = mSetMealConditionBean.insuranceValuation;
        fragment.weilidai = mSetMealConditionBean.weilidai;
        fragment.creditRecord = mSetMealConditionBean.creditRecord;

        fragment.cities.clear();
        // A tag is added only for a flag equal to 1, so updateData later derives the same 0 or 1
        // from cities.
        if (fragment.nssf == 1) {
            fragment.cities.add("有社保");
        }
        if (fragment.cpf == 1) {
            fragment.cities.add("有公积金");
        }
        // Integer division drops the remainder, so 255000 becomes 25; a stored -1 is kept as -1.
        fragment.loanLimitPre = mSetMealConditionBean.loanAmountPre == -1 ? -1 : mSetMealConditionBean.loanAmountPre / 10000;
        fragment.loanLimitAft = mSetMealConditionBean.loanAmountAft == -1 ? -1 : mSetMealConditionBean.loanAmountAft / 10000;
        // Periods are copied as they are, with no scaling.
        fragment.loanTimePre = mSetMealConditionBean.loanPeriodPre;
        fragment.loanTimeAft = mSetMealConditionBean.loanPeriodAft;
        fragment.selectedCities.clear();
        // Empty entries, such as the one an empty orderCity yields, are skipped.
        for (String str : mSetMealConditionBean.orderCity.split(",")) {
            if (!str.equals("")) {
                fragment.selectedCities.add(str);
            }
        }
        // selectedCityNames keeps the raw comma string, while selectedCities holds its non-empty
        // parts.
        fragment.selectedCityNames = mSetMealConditionBean.orderCity;
        // The copied id decides whether updateData sends conditionId and whether removeData sends
        // a request at all.
        fragment.conditionId = mSetMealConditionBean.id;
    }


}
