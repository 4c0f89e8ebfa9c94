package com.calvivio.kaidanbaodian.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.FilterOrderOneSelfActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterOrderOneSelfPresenter extends RequestGroup<FilterOrderOneSelfActivity> {

    /**
     * textViews and imageViews are parallel lists. Index i in each belongs to the same label, so
     * both must keep the same length and order.
     */
    public ArrayList<TextView> textViews = new ArrayList<>();
    public ArrayList<ImageView> imageViews = new ArrayList<>();//设置标签

    public FilterOrderOneSelfPresenter(FilterOrderOneSelfActivity activity) {
        super(activity);
    }

    // ===== 筛选选项数据列表 =====

    /** 信用资质 ID: 有信用卡 1, 有微粒贷 2, 有房产 3, 有车产 4, 有保险 5, 有社保公积金验证 6, 已电审 7 */
    public HashMap<String, Integer> creditTypeIds = new HashMap<>();
    /** 贷款类型: 全部, 社保贷, 公积金贷, 车抵贷, 房抵贷, 寿险贷 */
    public ArrayList<String> loanTypes = new ArrayList<>();
    /** 金额数字 0-50 */
    public ArrayList<String> amountNumbers = new ArrayList<>();
    /** 金额单位: 万 */
    public ArrayList<String> amountUnits = new ArrayList<>();
    /** 贷款期限: 0-12个月, 24个月, 36个月 (index 13=24个月, 14=36个月) */
    public ArrayList<String> periodMonths = new ArrayList<>();
    /** 年龄: 18-70岁 */
    public ArrayList<String> ages = new ArrayList<>();
    /** 数字 0-9 */
    public ArrayList<String> digits = new ArrayList<>();
    /** 大单位: 千, 万 */
    public ArrayList<String> largeUnits = new ArrayList<>();
    /** 工资发放方式: 银行代发, 转账工资, 现金发放 */
    public ArrayList<String> wagePaymentTypes = new ArrayList<>();
    public ArrayList<String> monthIncomes = new ArrayList<>();
    /** 工资发放方式 ID: 银行代发 0, 转账工资 1, 现金发放 2 */
    public HashMap<String, Integer> wagePaymentIds = new HashMap<>();
    /** 职业: 上班族, 公务员/事业单位, 自由职业, 个体户/企业主 */
    public ArrayList<String> occupations = new ArrayList<>();
    public ArrayList<String> incomeLevels = new ArrayList<>();
    /** 职业 ID: 学生 0, 上班族 1, 公务员/事业单位 2, 自由职业 3, 个体户/企业主 4 */
    public HashMap<String, Integer> occupationIds = new HashMap<>();

    // ===== 方法 =====

    /**
     * 根据 text 匹配对应的 ID
     */
    public Integer matchKeyword(String text, HashMap<String, Integer> hashMap) {
        //判断是否包含text，如果包含text直接返回对应的ID
        if (hashMap.containsKey(text)) {
            return hashMap.get(text);
        } else {
            // Falls back to a substring match, and the first key found inside text wins. HashMap
            // order is unspecified, so for "有房产有车产" either 3 or 4 may come back.
            for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
                String keyword = entry.getKey();
                if (text.contains(keyword)) {
                    //返回符合第一个包含的关键字ID
                    return entry.getValue();
                }
            }
            // -1 means no key matched. A null text throws at contains() unless the map is empty.
            return -1;
        }
    }


    /**
     * 刷新已选标签状态
     */
    public void refreshSelection(String selectedKey, boolean unselect) {
        // With unselect true, nothing is toggled and the labels are only repainted from
        // customerQualificationSelect. Otherwise the key is removed if present and added if absent, and an
        // empty key is never added.
        if (!unselect) {
            if (dataRef.get().customerQualificationSelect.contains(selectedKey)) {
                dataRef.get().customerQualificationSelect.remove(selectedKey);
            } else {
                if (!selectedKey.equals("")) {
                    dataRef.get().customerQualificationSelect.add(selectedKey);
                }
            }
        }
        for (int i = 0; i < textViews.size(); i++) {
            // Labels are compared after trim, so customerQualificationSelect entries must equal the trimmed
            // label text.
            String label = textViews.get(i).getText().toString().trim();
            if (dataRef.get().customerQualificationSelect.contains(label)) {
                textViews.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_ffffff));
                // Assumes imageViews has at least as many entries as textViews.
                imageViews.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                textViews.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                imageViews.get(i).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    /**
     * 初始化筛选数据（初始化各选项列表、ID、TextView/ImageView 数组）
     */
    public void initFilterData() {
        // 贷款类型
        loanTypes.add("全部");
        // Each call appends another copy of these option lists. Only creditTypeIds, occupationIds
        // and the two view lists are cleared before filling.
        loanTypes.add("社保贷");
        loanTypes.add("公积金贷");
        loanTypes.add("车抵贷");
        loanTypes.add("房抵贷");
        loanTypes.add("寿险贷");

        // 金额: 0-50 (万)
        for (int i = 0; i <= 50; i++) {
            // Gives 51 entries, and each index equals its number, so index 50 is "50".
            amountNumbers.add(i + "");
        }
        // 金额单位
        amountUnits.add("万");

        // 期限: 0-12个月, 24个月, 36个月
        for (int i = 0; i < 13; i++) {
            // Gives 13 entries, "0个月" to "12个月". That puts "24个月" at index 13 and "36个月" at 14.
            periodMonths.add(i + "个月");
        }
        periodMonths.add("24个月");
        periodMonths.add("36个月");

        // 年龄: 18-70
        for (int i = 18; i <= 70; i++) {
            // Gives 53 entries, where age = index + 18, so index 0 is "18岁".
            ages.add(i + "岁");
        }

        // 数字 0-9
        for (int i = 0; i < 10; i++) {
            digits.add(i + "");
        }

        // 大单位
        largeUnits.add("千");
        largeUnits.add("万");


        // 设置信用的类型ID
        creditTypeIds.clear();
        creditTypeIds.put("有信用卡", 1);
        creditTypeIds.put("有微粒贷", 2);
        creditTypeIds.put("有房产", 3);
        creditTypeIds.put("有车产", 4);
        creditTypeIds.put("有保险", 5);
        creditTypeIds.put("有社保公积金验证", 6);
        creditTypeIds.put("已电审", 7);


        // 设置 TextView/ImageView 数组
        textViews.clear();
        // This order fixes which index each label has in refreshSelection. imageViews must be
        // added in the same order.
        textViews.add(dataRef.get().customerDetail1Text);
        textViews.add(dataRef.get().customerDetail2Text);
        textViews.add(dataRef.get().customerDetail3Text);
        textViews.add(dataRef.get().customerDetail5Text);

        imageViews.clear();
        imageViews.add(dataRef.get().customerDetail1Bg);
        imageViews.add(dataRef.get().customerDetail2Bg);
        imageViews.add(dataRef.get().customerDetail3Bg);
        imageViews.add(dataRef.get().customerDetail5Bg);

        // 工资发放方式
        wagePaymentTypes.add("银行代发");
        wagePaymentTypes.add("转账工资");
        wagePaymentTypes.add("现金发放");
        wagePaymentIds.put("银行代发", 0);
        wagePaymentIds.put("转账工资", 1);
        wagePaymentIds.put("现金发放", 2);
        // 职业
        occupations.add("上班族");
        occupations.add("公务员/事业单位");
        occupations.add("自由职业");
        occupations.add("个体户/企业主");

        occupationIds.clear();
        // "学生" has ID 0 but is not in occupations, so it can only be matched by text, never picked
        // from the list.
        occupationIds.put("学生", 0);
        occupationIds.put("上班族", 1);
        occupationIds.put("公务员/事业单位", 2);
        occupationIds.put("自由职业", 3);
        occupationIds.put("个体户/企业主", 4);
    }
}
