/*
 * Keeps the order-list filter choices as a Gson-serialized bean in shared preferences. There are
 * two slots, one for the normal entry and one for the find-better-loan entry, chosen by a flag.
 * saveData reads the choices from FilterOrderOneSelfActivity, joins the chosen labels into
 * comma-separated id strings and writes the bean. getData reads it back and drops discount options
 * that are no longer offered. initActivityData copies the bean into the activity and refreshes its
 * summary texts. A round trip is getData, then initActivityData, the user edits, then saveData.
 */
package com.calvivio.kaidanbaodian.bean;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.FilterOrderOneSelfPresenter;
import com.calvivio.kaidanbaodian.ui.activity.FilterOrderOneSelfActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述 订单列表页面筛选条件选择的数据model
 */

public class OrderListFilterBean implements Serializable {
    /**
     * Selection lists hold the display labels the user picked, while orderType, wagePayment and
     * qualificationType below hold the matching ids joined by commas.
     */
    public String loanTypeStr="";
    public ArrayList<String> incomeWaySelect=new ArrayList<>();
    public ArrayList<String> customTypeSelect=new ArrayList<>();
    public ArrayList<String> customerQualificationSelect=new ArrayList<>();
    /**
     * Holds whole DiscountOptionBean objects rather than labels, so they can be checked against
     * the current option list when loaded.
     */
    public ArrayList<DiscountOptionBean> searchOrderTypeSelect=new ArrayList<>();//优惠类型

    /**
     * Comma-joined id strings such as "3,7", with no trailing comma; an empty string means nothing
     * is selected.
     */
    public String orderType="";
    public String wagePayment="";
    /**
     * Each range is a Pre/Aft pair, and -1 for both means the range is unset and is shown as the
     * "请选择" placeholder.
     */
    public int agePre=-1;
    public int ageAft=-1;
    public int loanAmountPre=-1;
    public int loanAmountAft=-1;
    public int loanPeriodPre=-1;
    public int loanPeriodAft=-1;
    public int monthIncomePre=-1;
    public int monthIncomeAft=-1;
    public String qualificationType="";
    public String searchOrderType="";

    /**
     * One shared Gson instance serves every static and instance method here.
     */
    private static Gson gson=new Gson();

    /**
     * 找更好的贷款过来用的
     */
    public static OrderListFilterBean getData(boolean isComeFromFindBatter){
        OrderListFilterBean bean;
        try {
            String json;
            // The flag picks the preference key and must match the one saveData used, or the other
            // entry's saved filters are read.
            if(isComeFromFindBatter){
                json=SharedPrefsUtils.getString2(MyApplication.instance,"homePage_filter_order_save","save_bean_find_batter_order");
            }else {
                json= SharedPrefsUtils.getString2(MyApplication.instance,"homePage_filter_order_save","save_bean");
            }
            // With nothing saved yet, a default bean is returned: empty lists, empty strings and
            // -1 ranges.
            if(json==null || json.equals("")){
                bean=new OrderListFilterBean();
            }else {
                bean=gson.fromJson(json,OrderListFilterBean.class);
                // Saved discount choices can go stale, so they are pruned against the current
                // option list before the bean is returned.
                removeInvalidateOrderType(bean);
            }
        } catch (Exception e) {
            // Any exception from reading, parsing or pruning falls back to a fresh default bean,
            // so callers always receive a non-null bean.
            e.printStackTrace();
            bean=new OrderListFilterBean();
        }
        return bean;
    }


    /**
     * 删除无效的优惠类型
     * @param bean
     */
    private static void removeInvalidateOrderType(OrderListFilterBean bean){
        // The currently offered discount options are stored as a JSON array under a separate
        // preference file and key.
        String discountJson = SharedPrefsUtils.getString2(MyApplication.instance, "discount_options", "discount_arr");
        ArrayList<DiscountOptionBean> discountTypeData=new ArrayList<>();
        // When no options are stored, the list stays empty, so every saved discount choice is
        // removed below.
        if(!discountJson.equals(""))discountTypeData = gson.fromJson(discountJson, new TypeToken<ArrayList<DiscountOptionBean>>() {}.getType());
        for(int i=0;i<bean.searchOrderTypeSelect.size();i++){
            DiscountOptionBean discountOptionBean=bean.searchOrderTypeSelect.get(i);
            // Membership is decided by contains, so the match follows DiscountOptionBean's equals.
            if(!discountTypeData.contains(discountOptionBean)){
                bean.searchOrderTypeSelect.remove(discountOptionBean);
                // Removing shifts later elements left by one, and stepping i back makes the next
                // pass check the element that moved into slot i.
                i--;
            }
        }
        // searchOrderType is rebuilt from the surviving choices so it matches the pruned list; for
        // ids 3 and 7 the loop yields "3,7," and the trim below gives "3,7".
        bean.searchOrderType="";
        for(DiscountOptionBean discountOptionBean:bean.searchOrderTypeSelect){
            bean.searchOrderType += discountOptionBean.id+",";
        }
        if(!bean.searchOrderType.equals(""))bean.searchOrderType=bean.searchOrderType.substring(0,bean.searchOrderType.length()-1);
    }

    /**
     * 保存数据到本地，下次进入时用
     */
    public static void saveData(FilterOrderOneSelfActivity activity){
        // Each label is turned into an id through the presenter's matchKeyword against the
        // matching id list, and the ids are joined with commas before the trailing one is cut.
        activity.wagePayment ="";
        for(String my:activity.incomeWaySelect){
            Integer id=((FilterOrderOneSelfPresenter) activity.model).matchKeyword(my,((FilterOrderOneSelfPresenter) activity.model).wagePaymentIds);
            activity.wagePayment += id+",";
        }
        // Only a non-empty string is trimmed; with no selection it stays "", which is what getData
        // and the activity treat as no filter.
        if(!activity.wagePayment.equals(""))activity.wagePayment =activity.wagePayment.substring(0,activity.wagePayment.length()-1);

        activity.orderType ="";
        for(String my:activity.customTypeSelect){
            Integer id=((FilterOrderOneSelfPresenter) activity.model).matchKeyword(my,((FilterOrderOneSelfPresenter) activity.model).occupationIds);
            activity.orderType += id+",";
        }
        if(!activity.orderType.equals(""))activity.orderType =activity.orderType.substring(0,activity.orderType.length()-1);

        activity.qualificationType ="";
        for(String my:activity.customerQualificationSelect){
            Integer id=((FilterOrderOneSelfPresenter) activity.model).matchKeyword(my,((FilterOrderOneSelfPresenter) activity.model).creditTypeIds);
            activity.qualificationType += id+",";
        }
        if(!activity.qualificationType.equals(""))activity.qualificationType =activity.qualificationType.substring(0,activity.qualificationType.length()-1);

        activity.searchOrderType ="";
        for(DiscountOptionBean my:activity.selectedDiscountOptions){
            activity.searchOrderType += my.id+",";
        }
        if(!activity.searchOrderType.equals(""))activity.searchOrderType =activity.searchOrderType.substring(0,activity.searchOrderType.length()-1);

        // The id strings must be built above before this copy, since the bean takes them from the
        // activity's fields.
        OrderListFilterBean bean=new OrderListFilterBean();
        bean.loanTypeStr=activity.loanTypeStr;
        // Lists are assigned by reference, so the bean and the activity share the same list
        // objects until serialized.
        bean.incomeWaySelect=activity.incomeWaySelect;
        bean.customTypeSelect=activity.customTypeSelect;
        bean.customerQualificationSelect=activity.customerQualificationSelect;
        bean.searchOrderTypeSelect=activity.selectedDiscountOptions;

        bean.orderType=activity.orderType;
        bean.wagePayment=activity.wagePayment;
        bean.agePre=activity.agePre;
        bean.ageAft=activity.ageAft;
        bean.loanAmountPre=activity.loanAmountPre;
        bean.loanAmountAft=activity.loanAmountAft;
        bean.loanPeriodPre=activity.loanPeriodPre;
        bean.loanPeriodAft=activity.loanPeriodAft;
        bean.monthIncomePre=activity.monthIncomePre;
        bean.monthIncomeAft=activity.monthIncomeAft;
        bean.qualificationType=activity.qualificationType;
        bean.searchOrderType=activity.searchOrderType;
        String json= gson.toJson(bean);
        // The same flag as getData picks which slot is overwritten, keeping the two entries'
        // filters apart.
        if(activity.isComeFromFindBatter){
            SharedPrefsUtils.putString(MyApplication.instance,"homePage_filter_order_save","save_bean_find_batter_order",json);
        }else {
            SharedPrefsUtils.putString(MyApplication.instance,"homePage_filter_order_save","save_bean",json);
        }
    }


    /** 初始化 FilterOrderOneSelfActivity要显示的数据并进行Activity的初始化界面刷新 */
    public void initActivityData(FilterOrderOneSelfActivity activity){
        //------（1）重新取出bean保存的一些非外界参数的数据
        String discountJson = SharedPrefsUtils.getString2(MyApplication.instance, "discount_options", "discount_arr");
        // Options are refreshed only when stored; otherwise the activity keeps whatever
        // discountOptions it already had.
        if(!discountJson.equals(""))activity.discountOptions = gson.fromJson(discountJson, new TypeToken<ArrayList<DiscountOptionBean>>() {}.getType());

        // Fields go back to the activity by reference, so later edits in the activity change this
        // bean's lists too.
        activity.loanTypeStr=loanTypeStr;
        activity.incomeWaySelect=incomeWaySelect;
        activity.customTypeSelect=customTypeSelect;
        activity.customerQualificationSelect=customerQualificationSelect;
        activity.selectedDiscountOptions=searchOrderTypeSelect;

        activity.orderType=orderType;
        activity.wagePayment=wagePayment;
        activity.agePre=agePre;
        activity.ageAft=ageAft;
        activity.loanAmountPre=loanAmountPre;
        activity.loanAmountAft=loanAmountAft;
        activity.loanPeriodPre=loanPeriodPre;
        activity.loanPeriodAft=loanPeriodAft;
        activity.monthIncomePre=monthIncomePre;
        activity.monthIncomeAft=monthIncomeAft;
        activity.qualificationType=qualificationType;
        activity.searchOrderType=searchOrderType;


        //-----（2）利用准备好的数据进行界面显示
        if(loanTypeStr.equals("")){
            // An unset value shows "请选择" in color_cccccc, and a set one shows in color_333333; the
            // same pattern repeats for each row below.
            activity.loanTypeText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
            activity.loanTypeText.setText("请选择");
        }else {
            activity.loanTypeText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            activity.loanTypeText.setText(loanTypeStr);
        }

        // The range shows as unset only when both ends are -1.
        if(loanAmountPre==-1&&loanAmountAft==-1){
            activity.loanAmountText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
            activity.loanAmountText.setText("请选择");
        }else {
            // Equal ends collapse to one value, so 5 and 5 give "5万" while 5 and 10 give "5万~10万".
            if(loanAmountPre==loanAmountAft){
                activity.loanAmountText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                activity.loanAmountText.setText(loanAmountPre+"万");
            }else {
                activity.loanAmountText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                activity.loanAmountText.setText(loanAmountPre+"万~"+loanAmountAft+"万");
            }
        }

        if(loanPeriodPre==-1&&loanPeriodAft==-1){
            activity.loanPeriodText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
            activity.loanPeriodText.setText("请选择");
        }else {
            if(loanPeriodPre==loanPeriodAft){
                activity.loanPeriodText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                activity.loanPeriodText.setText(loanPeriodPre+"个月");
            }else {
                activity.loanPeriodText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                activity.loanPeriodText.setText(loanPeriodPre+"个月"+"~"+loanPeriodAft+"个月");
            }
        }

        if(agePre==-1&&ageAft==-1){
            activity.ageText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
            activity.ageText.setText("请选择");
        }else {
            if(agePre==ageAft){
                activity.ageText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                activity.ageText.setText(agePre+"岁");
            }else {
                activity.ageText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                activity.ageText.setText(agePre+"岁~"+ageAft+"岁");
            }
        }

        if(monthIncomePre==-1&&monthIncomeAft==-1){
            activity.monthIncomeText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
            activity.monthIncomeText.setText("请选择");
        }else {
            if(monthIncomePre==monthIncomeAft){
                activity.monthIncomeText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                // Amounts from 10000 up are shown in 万 and smaller ones in 千, using integer
                // division: 15000 gives "1万" and 8000 gives "8千".
                if(monthIncomePre>=10000)
                    activity.monthIncomeText.setText(monthIncomePre/10000+"万");
                else
                    activity.monthIncomeText.setText(monthIncomePre/1000+"千");
            }else {
                activity.monthIncomeText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                String str;
                if(monthIncomePre>=10000)
                    str =monthIncomePre/10000+"万";
                else
                    str =monthIncomePre/1000+"千";


                // Each end is formatted on its own, so 5000 and 20000 give "5千~2万".
                if(monthIncomeAft>=10000)
                    str +="~"+monthIncomeAft/10000+"万";
                else
                    str +="~"+monthIncomeAft/1000+"千";
                activity.monthIncomeText.setText(str);
            }
        }

        // Labels are joined with commas, and at most two are shown.
        int index = 0; // 索引
        String str = "";
        for (String mIncomeWay : incomeWaySelect) {
            str += mIncomeWay + ",";
            index++;
            // 超过2条时只显示前2条，后面加 ……
            if (index >= 2 && incomeWaySelect.size() > 2) {
                // With more than two items the loop stops after the second: for [A, B, C] the text
                // "A,B," becomes "A,B ……".
                str = str.substring(0, str.length() - 1) + " ……";
                break;
            }
        }
        // When no cut-off happened, as with [A, B], the trailing comma is trimmed to give "A,B".
        if (str.endsWith(","))
            str = str.substring(0, str.length() - 1);
        // An empty list leaves str as "", which shows the placeholder.
        if(str.equals("")){
            activity.incomeWayText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
            activity.incomeWayText.setText("请选择");
        }else {
            activity.incomeWayText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            activity.incomeWayText.setText(str);
        }

         index = 0; // 索引
         str = "";
        for (String mIncomeWay : customTypeSelect) {
            str += mIncomeWay + ",";
            index++;
            // 超过2条时只显示前2条，后面加 ……
            if (index >= 2 && customTypeSelect.size() > 2) {
                str = str.substring(0, str.length() - 1) + " ……";
                break;
            }
        }
        if (str.endsWith(","))
            str = str.substring(0, str.length() - 1);
        if(str.equals("")){
            activity.customTypeText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
            activity.customTypeText.setText("请选择");
        }else {
            activity.customTypeText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            activity.customTypeText.setText(str);
        }

        // Qualifications are not summarized as text; each saved label is marked selected through
        // the presenter instead.
        for(String my:customerQualificationSelect){
            ((FilterOrderOneSelfPresenter)activity.model).refreshSelection(my,true);
        }

        // The discount section is hidden on every initialization, whatever discount choices were
        // restored.
        activity.discountTypesContainer.setVisibility(View.GONE);
        activity.discountTypeGrid.setVisibility(View.GONE);

    }
}
