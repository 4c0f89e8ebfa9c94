/*
 * Holds the picker options and city selection for SetOrderConditionFragment's order filter.
 * initOptions fills the number and month lists and binds two text and background view pairs.
 * toggleSelection adds or removes a city name in the fragment's cities and repaints each pair.
 * reset clears the fragment's filter fields. initOptions must run before toggleSelection so the
 * view lists have entries.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.SetOrderConditionFragment;

import java.util.ArrayList;

/**
 * 订单筛选
 */

public class OrderFilterPresenter extends RequestGroup<SetOrderConditionFragment> {
    public OrderFilterPresenter(SetOrderConditionFragment data) {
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
     * 纯数字的几十个选项
     */
    public  ArrayList<String> numberOptions = new ArrayList<>();

    /**
     * 表示多少个单位的几个选项
     */
    public  ArrayList<String> unitOptions = new ArrayList<>();

    /**
     * 表示多少个月的几十个选项
     */
    public  ArrayList<String> monthOptions = new ArrayList<>();

    /**
     * With isFlush true, this only repaints; otherwise present text is removed, and absent
     * non-empty text is added. Each label is highlighted when its text is in cities, and the icon
     * at the same index follows it.
     */
    public void toggleSelection(String text,boolean isFlush) {
        if(!isFlush){
            if (dataRef.get().cities.contains(text)) {
                dataRef.get().cities.remove(text);
            } else if (!text.equals("")){
                dataRef.get().cities.add(text);
            }
        }

        for (int j = 0; j < labelViews.size(); j++) {
            String tag = labelViews.get(j).getText().toString();
            if (dataRef.get().cities.contains(tag)) {
                labelViews.get(j).setTextColor(dataRef.get().getResources().getColor(R.color.color_ffffff));
                iconViews.get(j).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                labelViews.get(j).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                iconViews.get(j).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    /**
     * Option lists are appended without clearing, so a second call duplicates them. numberOptions
     * gets 51 entries, "0" to "50", and monthOptions gets 15, 0 to 12 months plus 24 and 36.
     */
    public void initOptions() {
        //初始化纯数字的几十个选项
        for(int i=0;i<51;i++){
            numberOptions.add(i+"");
        }

        //初始化表示几个单位的几个选项
        unitOptions.add("万");
        //初始化表示多少个月的几十个选项
        for(int i=0;i<13;i++){
            monthOptions.add(i+"个月");
        }
        monthOptions.add("24个月");
        monthOptions.add("36个月");

        labelViews.clear();
        labelViews.add(dataRef.get().customerDetail1Text);
        labelViews.add(dataRef.get().customerDetail2Text);

        iconViews.clear();
        iconViews.add(dataRef.get().customerDetail1Bg);
        iconViews.add(dataRef.get().customerDetail2Bg);
    }

    /**
     * 重置所有条件
     */
    public void reset(){
        // Limit and time bounds go to -1 to mean unset, the time index goes to 0, and the city
        // selections and their text are emptied.
        dataRef.get().cities.clear();//城市选择
        dataRef.get().loanLimitPre=-1;//贷款限额选择
        dataRef.get().loanLimitAft=-1;
        dataRef.get().loanTimePre=-1;//贷款时间
        dataRef.get().loanTimeAft=-1;
        dataRef.get().loanTimeIndex=0;//贷款时间
        dataRef.get().selectedCities.clear();
        dataRef.get().selectedCityNames="";

    }

}
