/*
 * Runs the order filter form of FilterOrderOneSelfActivity. Range pickers for month income, loan
 * amount, age and loan term, plus a single-choice loan type picker, are built lazily and cached on
 * the activity. Each picker listener turns the chosen labels into integers and rejects a range
 * whose right end is below its left with a toast. Otherwise it stores both bounds on activity
 * fields and writes a summary into the matching TextView, grey for the placeholder and dark for a
 * value. A multi-select popup toggles entries in a caller-supplied list; on submit,
 * refreshSelectionText copies and renders that list. The network callbacks do nothing.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.FilterOrderOneSelfActivity;
import com.calvivio.kaidanbaodian.ui.adapter.MultipleSelectAdapter;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.picker.RangePicker;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilterOrderOneSelfPresenter extends ResponseCallback<FilterOrderOneSelfActivity> {

    public FilterOrderOneSelfPresenter(FilterOrderOneSelfActivity dataRef) {
        super(dataRef);
    }

    /**
     * The list is matched by reference (==), not by content, so only the exact model list objects
     * update a label; any other list changes nothing. Items are joined with commas and cut after
     * two when there are more: [A,B,C] gives "A,B ……", [A,B] gives "A,B", and an empty list gives
     * the grey placeholder.
     */
    private void refreshSelectionText(ArrayList<String> mData) {
        // A selection from model.monthIncomes is read from incomeWaySelect and written to
        // incomeWayText.
        if (mData == dataRef.get().model.monthIncomes) {
            String joinString = "";
            int size = 0;
            for (String string : dataRef.get().incomeWaySelect) {
                joinString += string+",";
                size++;
                // Truncation starts only after the second item and only if a third exists, so a
                // two-item list runs to the end of the loop.
                if (size >= 2 && dataRef.get().incomeWaySelect.size() > 2) {
                    // The trailing comma is removed before the ellipsis is added, so "A,B,"
                    // becomes "A,B ……".
                    joinString = joinString.substring(0, joinString.length()-1) + " ……";
                    break;
                }

            }

            // When the list had two items or fewer, the loop leaves one trailing comma, which is
            // removed here.
            if(joinString.endsWith(",")){
                joinString=joinString.substring(0,joinString.length()-1);
            }
            // An empty join means nothing was selected, so the placeholder text is shown in the
            // grey color.
            if (joinString.equals("")) {
                dataRef.get().incomeWayText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                dataRef.get().incomeWayText.setText("请选择");
            } else {
                dataRef.get().incomeWayText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                dataRef.get().incomeWayText.setText(joinString);
            }
        }
        // A selection from model.incomeLevels is read from customTypeSelect and written to
        // customTypeText. The same two-item rule applies.
        if (mData == dataRef.get().model.incomeLevels) {
            String joinString = "";
            int size = 0;

            for (String string : dataRef.get().customTypeSelect) {
                joinString += string+",";
                size++;
                // As above, [X,Y,Z] is cut to "X,Y ……" only because a third item exists.
                if (size >= 2 && dataRef.get().customTypeSelect.size() > 2) {
                    joinString = joinString.substring(0, joinString.length()-1) + " ……";
                    break;
                }
            }
            if(joinString.endsWith(",")){
                joinString=joinString.substring(0,joinString.length()-1);
            }

            if (joinString.equals("")) {

                dataRef.get().customTypeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                dataRef.get().customTypeText.setText("请选择");
            } else {
                dataRef.get().customTypeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                dataRef.get().customTypeText.setText(joinString);
            }
        }
    }

    /**
     * 初始化月收入与贷款额度选择面板
     */
    public void initAmountPickers() {

        // Each picker is built only while its field is null, so repeated calls reuse the same
        // instance and keep its listener.
        if (dataRef.get().monthIncomePicker == null) {
            dataRef.get().monthIncomePicker = new RangePicker.OptionsPickerBuilder(dataRef.get(), new
                    RangePicker.OnOptionsSelectListener() {
                        @Override
                        public void onRangeSelect(int leftIndex, int leftUnitSelected, int rightIndex, int rightUnitSelected, View v) {

                            // Both bounds stay -1 if a unit index is neither 0 nor 1; when both
                            // stay -1, the placeholder is shown.
                            int level1 = -1, level2 = -1;


                            // Unit index 0 scales the parsed label by 1000 (千) and 1 by 10000 (万).
                            // A label of 3 with unit 0 gives 3000; a label of 5 with unit 1 gives
                            // 50000.
                            if (leftUnitSelected == 0) {
                                level1 = NumberUtils.parseLeadingInt(dataRef.get().model.digits.get(leftIndex)) * 1000;
                            } else if (leftUnitSelected == 1) {
                                level1 = NumberUtils.parseLeadingInt(dataRef.get().model.digits.get(leftIndex)) * 10000;
                            }

                            if (rightUnitSelected == 0) {
                                level2 = NumberUtils.parseLeadingInt(dataRef.get().model.digits.get(rightIndex)) * 1000;
                            } else if (rightUnitSelected == 1) {
                                level2 = NumberUtils.parseLeadingInt(dataRef.get().model.digits.get(rightIndex)) * 10000;
                            }

                            // The comparison uses the scaled values, so 8千 to 1万 (8000 to 10000)
                            // is accepted, while 2万 to 5千 (20000 to 5000) shows the toast and
                            // leaves the stored bounds unchanged.
                            if(level2<level1){
                                Toast.makeText(MyApplication.instance, "左边金额不能大于右边金额", Toast.LENGTH_LONG).show();
                            }else{
                                // The month-income range is stored in monthIncomePre and
                                // monthIncomeAft.
                                dataRef.get().monthIncomePre = level1;
                                dataRef.get().monthIncomeAft = level2;
                                if (dataRef.get().monthIncomePre == -1 && dataRef.get().monthIncomeAft == -1) {
                                    dataRef.get().monthIncomeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                                    dataRef.get().monthIncomeText.setText("请选择");
                                } else {
                                    // Equal bounds collapse to one value. A value of 10000 or more
                                    // is shown in 万 by integer division, otherwise in 千: 30000
                                    // shows "3万" and 5000 shows "5千".
                                    if (dataRef.get().monthIncomePre == dataRef.get().monthIncomeAft) {
                                        dataRef.get().monthIncomeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                                        if (dataRef.get().monthIncomePre >= 10000) {
                                            dataRef.get().monthIncomeText.setText("" + dataRef.get().monthIncomePre / 10000 + "万");
                                        } else {
                                            dataRef.get().monthIncomeText.setText("" + dataRef.get().monthIncomePre / 1000 + "千");
                                        }
                                    } else {
                                        dataRef.get().monthIncomeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));

                                        // Despite its name, this holds the income range text.
                                        // Bounds 5000 and 20000 produce "5千~2万".
                                        String age = "";
                                        if (dataRef.get().monthIncomePre >= 10000) {
                                            age = dataRef.get().monthIncomePre / 10000 + "万";
                                        } else {
                                            age = dataRef.get().monthIncomePre / 1000 + "千";

                                        }
                                        if (dataRef.get().monthIncomeAft >= 10000) {
                                            age = age + "~" + dataRef.get().monthIncomeAft / 10000 + "万";

                                        } else {
                                            age = age + "~" + dataRef.get().monthIncomeAft / 1000 + "千";

                                        }
                                        dataRef.get().monthIncomeText.setText(age);
                                    }

                                }
                            }

                        }
                    }).setTitleColor(dataRef.get().getResources().getColor(R.color.theme_color))    //标题文字颜色
                    .setSubmitColor(dataRef.get().getResources().getColor(R.color.color_333333))     //确定按钮文字颜色
                    .setBackgroundColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3))    //背景颜色+按钮背景色
                    .setVisibleItemCount(15)     //滚轮显示的item个数
                    .setTitleSize(14)    //标题字号
                    .setSubmitSize(17)       //确定按钮字号
                    .setTitle("月收入")  //标题
                    .setDividerColor(dataRef.get().getResources().getColor(R.color.color_333333))    //分割线的颜色
                    .setLabels("", "~", "", "")    //单位的表示
                    .build();  //创建


        }


        // Loan amounts take no unit wheel: the parsed labels are stored as they are and shown with
        // a 万 suffix.
        if (dataRef.get().loanLimitPicker == null) {
            dataRef.get().loanLimitPicker = new RangePicker.OptionsPickerBuilder(dataRef.get(), new
                    RangePicker.OnOptionsSelectListener() {
                        @Override
                        public void onRangeSelect(int leftIndex, int leftUnitSelected, int rightIndex, int rightUnitSelected, View v) {

                            int level1, level2;


                            level1 = NumberUtils.parseLeadingInt(dataRef.get().model.amountNumbers.get(leftIndex));
                            level2 = NumberUtils.parseLeadingInt(dataRef.get().model.amountNumbers.get(rightIndex));

                            // Bounds 50 and 10 are rejected; 10 and 50 are stored and shown as
                            // "10万~50万".
                            if(level2<level1){
                                Toast.makeText(MyApplication.instance, "左边金额不能大于右边金额", Toast.LENGTH_LONG).show();
                            }else{
                                dataRef.get().loanAmountPre = level1;
                                dataRef.get().loanAmountAft = level2;
                                if (dataRef.get().loanAmountPre == -1 && dataRef.get().loanAmountAft == -1) {
                                    dataRef.get().loanAmountText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                                    dataRef.get().loanAmountText.setText("请选择");
                                } else {
                                    // A zero-width range such as 20 to 20 is shown as the single
                                    // value "20万".
                                    if (dataRef.get().loanAmountPre == dataRef.get().loanAmountAft) {
                                        dataRef.get().loanAmountText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                                        dataRef.get().loanAmountText.setText(dataRef.get().loanAmountPre + "万");
                                    } else {
                                        dataRef.get().loanAmountText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                                        dataRef.get().loanAmountText.setText(dataRef.get().loanAmountPre + "万" +"~" +dataRef.get().loanAmountAft+"万");
                                    }

                                }
                            }

                        }
                    }).setTitleColor(dataRef.get().getResources().getColor(R.color.theme_color))    //标题文字颜色
                    .setSubmitColor(dataRef.get().getResources().getColor(R.color.color_333333))     //确定按钮文字颜色
                    .setBackgroundColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3))    //背景颜色+按钮背景色
                    .setVisibleItemCount(15)     //滚轮显示的item个数
                    .setTitleSize(14)    //标题字号
                    .setSubmitSize(17)       //确定按钮字号
                    .setTitle("贷款额度")  //标题
                    .setDividerColor(dataRef.get().getResources().getColor(R.color.color_333333))    //分割线的颜色
                    .setLabels("", "~", "", "")    //单位的表示
                    .build();  //创建


        }
    }

    /**
     * 初始化年龄、贷款期限与贷款方式选择面板
     */
    public void initDatePickers() {
        // Age, term and loan type use the pickerview library's OptionsPickerView, which has no
        // unit wheel; the values stay the numbers read from the labels.
        if (dataRef.get().agePicker == null) {
            dataRef.get().agePicker = new OptionsPickerView.Builder(dataRef.get(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    int level1, level2;

                    // options1 and options2 index ages for the start and end wheels, and options3
                    // is unused.
                    // Digits are pulled out of the label before the leading number is parsed.
                    level1 = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(dataRef.get().model.ages.get(options1)));
                    level2 = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(dataRef.get().model.ages.get(options2)));
                    // Equal ages are allowed: 25 and 25 are stored and shown as "25岁", while 30 to
                    // 25 gives the toast and keeps the previous bounds.
                    if(level2<level1){
                        Toast.makeText(MyApplication.instance, "起始年龄不得大于终止年龄", Toast.LENGTH_LONG).show();

                    }else{
                        dataRef.get().agePre = level1;
                        // The upper age bound is stored in ageAft.
                        dataRef.get().ageAft = level2;

                        // The placeholder is shown again only if both parsed ages come out as -1.
                        if (dataRef.get().agePre == -1 && dataRef.get().ageAft == -1) {
                            dataRef.get().ageText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                            dataRef.get().ageText.setText("请选择");
                        } else {
                            // Different ages are shown as a range, e.g. 20 and 35 as "20岁~35岁".
                            if (dataRef.get().agePre == dataRef.get().ageAft) {
                                dataRef.get().ageText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                                dataRef.get().ageText.setText(dataRef.get().agePre + "岁");
                            } else {
                                dataRef.get().ageText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                                dataRef.get().ageText.setText(dataRef.get().agePre + "岁" +"~" +dataRef.get().ageAft+"岁");
                            }

                        }
                    }



                }
            }).setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color))    //确定按钮文字颜色
                    .setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333))     //取消按钮文字颜色
                    .setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3))    //标题栏背景色
                    .setContentTextSize(15)     //滚轮文字字号
                    .setSubCalSize(14)    //确定取消按钮字号
                    .setTitleSize(17)       //标题字号
                    .setTitleText("年龄区间")  //标题
                    .setTitleColor(dataRef.get().getResources().getColor(R.color.color_333333))    //标题文字颜色
                    .setLabels("~", "", "")    //单位的表示
                    .build();  //创建
        }

        /**
         * 选择贷款区间
         */
        if (dataRef.get().loanTimePicker == null) {
            dataRef.get().loanTimePicker = new OptionsPickerView.Builder(dataRef.get(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    int level1, level2;
                    // Term bounds are parsed from periodMonths the same way as ages and shown in 个月.
                    level1 = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(dataRef.get().model.periodMonths.get(options1)));
                    level2 = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(dataRef.get().model.periodMonths.get(options2)));


                    // A start term after the end term, e.g. 24 to 12, is rejected and the stored
                    // term bounds keep their previous values.
                    if(level2<level1){
                        Toast.makeText(MyApplication.instance, "开始时间不得大于终止时间", Toast.LENGTH_LONG).show();
                    }else{
                        dataRef.get().loanPeriodPre = level1;
                        // The upper term bound is stored in loanPeriodAft.
                        dataRef.get().loanPeriodAft = level2;
                        if (dataRef.get().loanPeriodPre == -1 && dataRef.get().loanPeriodAft == -1) {
                            dataRef.get().loanPeriodText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                            dataRef.get().loanPeriodText.setText("请选择");
                        } else {
                            // Equal terms show one value, e.g. "12个月"; different terms show
                            // "6个月~12个月".
                            if (dataRef.get().loanPeriodPre == dataRef.get().loanPeriodAft) {
                                dataRef.get().loanPeriodText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                                dataRef.get().loanPeriodText.setText(dataRef.get().loanPeriodPre + "个月");
                            } else {
                                dataRef.get().loanPeriodText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                                dataRef.get().loanPeriodText.setText(dataRef.get().loanPeriodPre + "个月" +"~" +dataRef.get().loanPeriodAft+"个月");
                            }

                        }
                    }

                }
            }).setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color))    //确定按钮文字颜色
                    .setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333))     //取消按钮文字颜色
                    .setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3))    //标题栏背景色
                    .setContentTextSize(15)     //滚轮文字字号
                    .setSubCalSize(14)    //确定取消按钮字号
                    .setTitleSize(17)       //标题字号
                    .setTitleText("贷款期限")  //标题
                    .setTitleColor(dataRef.get().getResources().getColor(R.color.color_333333))    //标题文字颜色
                    .setLabels("~", "", "")    //单位的表示
                    .build();  //创建
        }

        // Loan type uses a single wheel: only options1 is read, and the label string itself is
        // stored in loanTypeStr.
        if (dataRef.get().loanWayPicker == null) {
            dataRef.get().loanWayPicker = new OptionsPickerView.Builder(dataRef.get(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    dataRef.get().loanTypeStr = dataRef.get().model.loanTypes.get(options1);
                    // No placeholder path exists here, since any submit selects a real entry, so
                    // the text always turns dark.
                    dataRef.get().loanTypeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                    dataRef.get().loanTypeText.setText( dataRef.get().loanTypeStr);
                }
            }).setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color))    //确定按钮文字颜色
                    .setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333))     //取消按钮文字颜色
                    .setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3))    //标题栏背景色
                    .setContentTextSize(15)     //滚轮文字字号
                    .setSubCalSize(14)    //确定取消按钮字号
                    .setTitleSize(17)       //标题字号
                    .setTitleText("贷款方式")  //标题
                    .setTitleColor(dataRef.get().getResources().getColor(R.color.color_333333))    //标题文字颜色
                    .setLabels("", "", "")    //单位的表示
                    .build();  //创建
        }

    }

    /**
     * 显示多选弹窗
     */
    public void showMultiSelectDialog(String title, ArrayList<String> mData, ArrayList<String> mSelectedData) {


        // The window's decor view is the anchor that showAtLocation needs to place the popup.
        final FrameLayout flayContent = (FrameLayout) dataRef.get().getWindow().getDecorView();
        View contentView = LayoutInflater.from(MyApplication.instance).inflate(R.layout.multiple_select_options, null);
        TextView tvTitle=(TextView)contentView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        final ListView listView = (ListView) contentView.findViewById(R.id.lv_multi_select_list);
        final MultipleSelectAdapter adapter = new MultipleSelectAdapter();
        // The adapter gets the caller's own list objects, so toggles made on mSelectedData below
        // are seen by the adapter without copying.
        adapter.items = mData;
        adapter.selectedItems = mSelectedData;
        listView.setAdapter(adapter);

        // The popup spans the full width and is as tall as its content.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // Every way of dismissing the popup ends here and undoes the 0.6 dimming applied at the
        // end of this method.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = dataRef.get().getWindow().getAttributes();
                lp.alpha = 1f;
                dataRef.get().getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.PopupWindow);

        //导航栏高度
        if (ScreenUtils.hasNavigationBar()) {
            // The system navigation_bar_height dimension is looked up by name, and its pixel
            // height is taken off the screen height used as the popup's y offset.
            int resourceId = dataRef.get().getApplicationContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = dataRef.get().getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            popupWindow.showAtLocation(flayContent, Gravity.TOP, 0, ScreenUtils.getScreenHeight() - navigationBarHeight);
        } else {
            popupWindow.showAtLocation(flayContent, Gravity.TOP, 0, ScreenUtils.getScreenHeight());

        }

        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel empties the caller's list, and the activity's saved selection lists stay
                // as they were.
                mSelectedData.clear();
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Identity checks pick the activity list to update. The items are copied out
                // because mSelectedData is cleared right after the label refresh.
                if (mSelectedData == dataRef.get().model.monthIncomes) {
                    dataRef.get().incomeWaySelect.clear();
                    for(String s:mSelectedData){
                        dataRef.get().incomeWaySelect.add(s);
                    }

                }
                if (mSelectedData == dataRef.get().model.incomeLevels) {
                    dataRef.get().customTypeSelect.clear();
                    for(String s:mSelectedData){
                        dataRef.get().customTypeSelect.add(s);
                    }

                }

                // The refresh must run before the clear below; afterwards the list no longer holds
                // the selection.
                refreshSelectionText(mSelectedData);
                mSelectedData.clear();
                popupWindow.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                // ListView reuses child views, so the row is found by position minus the first
                // visible position; it is null when the row is off screen, and then only the list
                // changes.
                View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
                TextView tvName = null;
                if (child != null)
                    tvName = (TextView) child.findViewById(R.id.tv_text_content);
                // A tap toggles membership: a selected item is removed and its text turns dark,
                // otherwise it is added and shown in the theme color.
                if (mSelectedData.contains(adapter.items.get(position))) {
                    mSelectedData.remove(adapter.items.get(position));
                    if (tvName != null)
                        tvName.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                } else {
                    mSelectedData.add(adapter.items.get(position));
                    if (tvName != null)
                        tvName.setTextColor(dataRef.get().getResources().getColor(R.color.theme_color));
                }
            }
        });

        // The window is dimmed only after the popup is shown; onDismiss restores full opacity.
        WindowManager.LayoutParams lp = dataRef.get().getWindow().getAttributes();
        lp.alpha = 0.6f;
        dataRef.get().getWindow().setAttributes(lp);
    }

    /**
     * No request is made through this presenter, so both response callbacks are empty.
     */
    @Override
    public void onSuccess(JSONObject info, String api, BaseCallBackBean data) {

    }

    @Override
    public void onError(Throwable error, String api) {

    }
}
