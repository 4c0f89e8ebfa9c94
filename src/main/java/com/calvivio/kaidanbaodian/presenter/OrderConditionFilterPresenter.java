/*
 * Holds the picker option lists and selection logic for the custom-order condition filter in
 * SeniorSetMealFragment. initOptions fills the picker lists, binds seven text and background view
 * pairs, and builds text-to-code maps. toggleSelection flips a tag in the fragment's assetTags and
 * repaints every pair. matchValue turns label text into a code through those maps, and reset
 * restores the fragment's filter fields. initOptions has to run before toggleSelection, because
 * the view lists are empty until then.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.SeniorSetMealFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 定制订单条件筛选
 */

public class OrderConditionFilterPresenter extends RequestGroup<SeniorSetMealFragment> {
    public OrderConditionFilterPresenter(SeniorSetMealFragment data) {
        super(data);
    }

    /**
     * 所有客户资料项的文字描述
     */
    public  ArrayList<TextView> labelViews = new ArrayList<>();

    /**
     * 所有客户资料项的背景ImageView
     */
    public  ArrayList<ImageView> iconViews = new ArrayList<>();

    /**
     * 所有表示多少天的选项
     */
    public  ArrayList<String> dayOptions = new ArrayList<>();

    /**
     * 单位（万）
     */
    public  ArrayList<String> unitOptions = new ArrayList<>();

    /**
     * 表示多少个月的几十个选项
     */
    public  ArrayList<String> monthOptions = new ArrayList<>();

    /**
     * 所有年龄选项
     */
    public ArrayList<String> ageOptions = new ArrayList<>();

    /**
     * 0到9的十个数字作为选项
     */
    public ArrayList<String> digitOptions = new ArrayList<>();

    /**
     * 单位（千、万）
     */
    public ArrayList<String> amountUnits = new ArrayList<>();

    /**
     * 所有发放形式
     */
    public ArrayList<String> paymentTypes = new ArrayList<>();

    /**
     * 所有月收入选项
     */
    public ArrayList<String> incomeOptions = new ArrayList<>();

    /**
     * 发放形式的值与文本的MAP映射
     */
    public HashMap<String,String> paymentTypeCodes = new HashMap<>();

    /**
     * 路径值的文本必须是包含关系：
     * 如：学生！=高等学生，否则可能导致解析出来的code码混乱
     * 如果学生包含于高等学生，则将会产生一个bug：
     * 如：文本=高等学生，最终得到的却是路径“学生”的code码“1”，且无法得到“高等学生”的code码“5”
     * 所有客户类型
     */
    public ArrayList<String> occupations=new ArrayList<>();
    public ArrayList<String> educationOptions=new ArrayList<>();

    /**
     * 客户类型的值与文本的MAP映射
     */
    public HashMap<String,String> occupationCodes = new HashMap<>();


    /**
     * 按文本取对应的值，没有完全相同的文本时取第一个被文本包含的项的值，都不匹配时返回"-1"
     */
    public String matchValue(String value,HashMap<String,String> selections){
        // An exact key wins; otherwise the first key contained in value is used. For example,
        // "上班族" gives "1", and text with no key inside gives "-1". value must be non-null. When
        // several keys are contained, HashMap iteration order decides which one is returned.
        if(!selections.containsKey(value)){
            for(Map.Entry<String,String> entry: selections.entrySet()){
                if(value.contains(entry.getKey())) return entry.getValue();
            }
            return "-1";
        }
        return selections.get(value);
    }

    /**
     * With isFlush true, this only repaints; otherwise present text is removed, and absent text is
     * added unless it is empty.
     */
    public void toggleSelection(String text, boolean isFlush) {
        if(!isFlush){
            if (dataRef.get().assetTags.contains(text)) {
                dataRef.get().assetTags.remove(text);
            } else if (!text.equals("")){
                dataRef.get().assetTags.add(text);
            }
        }

        // labelViews and iconViews are paired by index, so iconViews must be at least as long as
        // labelViews.
        for (int j = 0; j < labelViews.size(); j++) {
            String tag = labelViews.get(j).getText().toString();
            if (dataRef.get().assetTags.contains(tag)) {
                labelViews.get(j).setTextColor(dataRef.get().getResources().getColor(R.color.color_ffffff));
                iconViews.get(j).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                labelViews.get(j).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                iconViews.get(j).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    public void initOptions() {
        //初始化多少天的几十个选项
        for(int i=0;i<51;i++){
            dayOptions.add(i+"");
        }

        //初始化表示几个单位的几个选项
        unitOptions.add("万");
        //初始化表示多少个月的几十个选项
        for(int i=0;i<13;i++){
            monthOptions.add(i+"个月");
        }
        monthOptions.add("24个月");
        monthOptions.add("36个月");

        //所有年龄范围
        for(int i=18;i<71;i++){
            ageOptions.add(i+"岁");
        }

        //初始化十个数字选项
        for(int i=0;i<10;i++){
            digitOptions.add(i+"");
        }

        //初始化表示多少千或多少万
        amountUnits.add("千");
        amountUnits.add("万");

        labelViews.clear();
        // Unlike the option lists, the view lists are cleared first, so repeated calls rebind the
        // same seven pairs.
        labelViews.add(dataRef.get().customerDetail1Text);
        labelViews.add(dataRef.get().customerDetail2Text);
        labelViews.add(dataRef.get().customerDetail3Text);
        labelViews.add(dataRef.get().customerDetail4Text);
        labelViews.add(dataRef.get().customerDetail5Text);
        labelViews.add(dataRef.get().customerDetail6Text);
        labelViews.add(dataRef.get().customerDetail7Text);

        iconViews.clear();
        iconViews.add(dataRef.get().customerDetail1BgImage);
        iconViews.add(dataRef.get().customerDetail2BgImage);
        iconViews.add(dataRef.get().customerDetail3BgImage);
        iconViews.add(dataRef.get().customerDetail4BgImage);
        iconViews.add(dataRef.get().customerDetail5BgImage);
        iconViews.add(dataRef.get().customerDetail6BgImage);
        iconViews.add(dataRef.get().customerDetail7BgImage);

        //所有发放形式
        paymentTypes.add("银行代发");
        paymentTypes.add("转账工资");
        paymentTypes.add("现金发放");

        //配置值与文本的MAP映射
        paymentTypeCodes.put("银行代发","0");
        paymentTypeCodes.put("转账工资","1");
        paymentTypeCodes.put("现金发放","2");

        //所有客户类型
        occupations.add("上班族");
        occupations.add("公务员/事业单位");
        occupations.add("自由职业");
        occupations.add("个体户/企业主");

        occupationCodes.clear();
        // Codes are strings, and matchValue returns them with "-1" for no match.
        occupationCodes.put("学生","0");
        occupationCodes.put("上班族","1");
        occupationCodes.put("公务员/事业单位","2");
        occupationCodes.put("自由职业","3");
        occupationCodes.put("个体户/企业主","4");
    }

    /**
     * 重置所有条件
     */
    public void reset(){
        // Filter bounds go to -1 to mean unset, picker indices go to 0, and text summaries go to
        // empty.
        dataRef.get().wagePaymentNames.clear();//发放形式选择
        dataRef.get().orderTypeNames.clear();//客户类型选择
        dataRef.get().assetTags.clear();//客户资料选择
        dataRef.get().selectedAgeText="";
        dataRef.get().selectedLoanTimeText="";
        dataRef.get().loanAmountPre=-1;//贷款限额选择
        dataRef.get().loanAmountAft=-1;
        dataRef.get().monthIncomePre=-1;//月收入
        dataRef.get().monthIncomeAft=-1;
        dataRef.get().loanPeriodPre=-1;
        dataRef.get().loanPeriodAft=-1;
        dataRef.get().agePre=-1;
        dataRef.get().ageAft=-1;
        dataRef.get().ageIndex=0;//年龄
        dataRef.get().loanTimeIndex=0;//贷款时间
        dataRef.get().loanLimitIndex=0;//贷款限额
        dataRef.get().monthIncomeIndex=0;//月收入
        dataRef.get().incomeWayIndex=0;//发放形式
        dataRef.get().customTypeIndex=0;//客户类型
        dataRef.get().selectedCityIndex=0;//所选城市
        dataRef.get().selectedCities.clear();
        dataRef.get().selectedCitiesText="";
    }

}
