/*
 * Drives the filter-condition screen of a SeniorSetMealFragment, reached through dataRef. It
 * builds the option pickers and the multi-select popup, turns each choice into range fields or
 * name lists on the fragment, and writes the matching summary label. Range and name state lives on
 * the fragment, while the option lists and the pending multi-select lists live on the fragment's
 * model, cast to OrderConditionFilterPresenter. Replies to the update and delete condition
 * requests arrive through onSuccess and onError. Both close the loading dialog opened by
 * showProgress and toast the result; after a delete, onSuccess also clears the model, the stored
 * id and every label.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.graphics.drawable.BitmapDrawable;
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
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.OrderConditionFilterPresenter;
import com.calvivio.kaidanbaodian.ui.adapter.MultipleSelectAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.SeniorSetMealFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.picker.range.OnRangeOptionsSelectListener;
import com.calvivio.kaidanbaodian.utils.picker.range.RangeOptionsPickerBuilder;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds no fields of its own; every method reaches the fragment through dataRef.get() on each
 * access, so all shared state is on the fragment or its model.
 */
public class ConditionPresenter extends ResponseCallback<SeniorSetMealFragment> {
    public ConditionPresenter(SeniorSetMealFragment dataRef) {
        super(dataRef);
    }

    /**
     * Only updates a label when the argument is the same list object as the filter presenter's
     * first or second pending list; a copy with equal contents updates nothing. The label text
     * comes from the committed wagePaymentNames/orderTypeNames, not from the argument.
     */
    private void refreshOptionText(ArrayList<String> multiSelectContent) {
        if (multiSelectContent == ((OrderConditionFilterPresenter) dataRef.get().model).incomeOptions) {
            String text = "";
            int length = 0;
            Iterator iterator = dataRef.get().wagePaymentNames.iterator();

            // Labels show at most two names. For [A, B, C] the loop builds "A,", then "A,B,", and
            // because the list has more than two entries it cuts the last comma to give "A,B ……".
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                text = text + item + ",";
                ++length;
                // Truncation fires only when a third name exists. For exactly [A, B] the loop ends
                // with "A,B," and the trailing-comma strip below turns it into "A,B".
                if (length >= 2 && dataRef.get().wagePaymentNames.size() > 2) {
                    text = text.substring(0, text.length() - 1) + " ……";
                    break;
                }
            }

            // Needed for lists of one or two names, whose text still ends with the separator; the
            // truncated form ends with "……", not a comma, so it is left alone.
            if (text.endsWith(",")) {
                text = text.substring(0, text.length() - 1);
            }

            // An empty committed list falls back to the gray placeholder. Any text switches to the
            // darker color so the label reads as chosen.
            if (text.equals("")) {
                dataRef.get().wagePaymentText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                dataRef.get().wagePaymentText.setText("请选择");
            } else {
                dataRef.get().wagePaymentText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                dataRef.get().wagePaymentText.setText(text);
            }
        }

        // Same two-name formatting as above, applied to the committed order-type names and their
        // label.
        if (multiSelectContent == ((OrderConditionFilterPresenter) dataRef.get().model).educationOptions) {
            String text = "";
            int length = 0;
            Iterator iterator = dataRef.get().orderTypeNames.iterator();

            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                text = text + item + ",";
                ++length;
                if (length >= 2 && dataRef.get().orderTypeNames.size() > 2) {
                    text = text.substring(0, text.length() - 1) + " ……";
                    break;
                }
            }

            if (text.endsWith(",")) {
                text = text.substring(0, text.length() - 1);
            }

            if (text.equals("")) {
                dataRef.get().orderTypeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                dataRef.get().orderTypeText.setText("请选择");
            } else {
                dataRef.get().orderTypeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                dataRef.get().orderTypeText.setText(text);
            }
        }
    }

    /**
     * Paired with hideProgress, which onSuccess and onError call for both condition request tags.
     */
    public void showProgress() {
        dataRef.get().loadingDialog.show();
    }

    /**
     * Shows the pop-up list for one multi-select field. selectedItems is the caller's list: row
     * clicks edit it in place, Submit copies it into whichever committed name list matches it and
     * then empties it, and Cancel only empties it. The window behind is dimmed to 0.6 alpha at the
     * end of this method until the popup is dismissed.
     */
    public void showMultiSelectDialog(String title, ArrayList<String> items, ArrayList<String> selectedItems) {
        FrameLayout parent = (FrameLayout) dataRef.get().getActivity().getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(MyApplication.instance);
        final View convertView = inflater.inflate(R.layout.multiple_select_options, (ViewGroup) null);
        final TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        final ListView listView = (ListView) convertView.findViewById(R.id.lv_multi_select_list);
        final MultipleSelectAdapter adapter = new MultipleSelectAdapter();
        adapter.items = items;
        adapter.selectedItems = selectedItems;
        listView.setAdapter(adapter);
        // Full window width, and only as tall as the inflated list content.
        final PopupWindow popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so the outside-touch setting takes effect and a tap outside
        // dismisses the popup. That path runs the dismiss listener but leaves selectedItems as
        // they are.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Restores full opacity whichever way the popup closes, undoing the 0.6 dim applied at the
        // end of this method.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = dataRef.get().getActivity().getWindow().getAttributes();
                lp.alpha = 1.0F;
                dataRef.get().getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // When a navigation bar exists, its height is read from the system dimension
        // navigation_bar_height and taken off the y offset. The offset is then screen height minus
        // bar height instead of the full screen height.
        if (ScreenUtils.hasNavigationBar()) {
            int resourceId = dataRef.get().getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarH = dataRef.get().getContext().getResources().getDimensionPixelSize(resourceId);
            popupWindow.showAtLocation(parent, 48, 0, ScreenUtils.getScreenHeight() - navigationBarH);
        } else {
            popupWindow.showAtLocation(parent, 48, 0, ScreenUtils.getScreenHeight());
        }

        convertView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the pending picks only; the fragment's committed names and label stay
                // unchanged.
                selectedItems.clear();
                popupWindow.dismiss();
            }
        });
        convertView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reference comparison decides which committed list receives the picks. A list
                // that is neither model list commits nothing, though the label refresh and clear
                // below still run.
                if (selectedItems == ((OrderConditionFilterPresenter) dataRef.get().model).incomeOptions) {
                    dataRef.get().wagePaymentNames.clear();
                    // This copy has to happen before selectedItems.clear() at the end of the
                    // handler, which would otherwise leave the committed list empty.
                    Iterator iterator = selectedItems.iterator();

                    while (iterator.hasNext()) {
                        String item = (String) iterator.next();
                        dataRef.get().wagePaymentNames.add(item);
                    }
                }

                if (selectedItems == ((OrderConditionFilterPresenter) dataRef.get().model).educationOptions) {
                    dataRef.get().orderTypeNames.clear();
                    Iterator iterator = selectedItems.iterator();

                    while (iterator.hasNext()) {
                        String item = (String) iterator.next();
                        dataRef.get().orderTypeNames.add(item);
                    }
                }

                // refreshOptionText reads the committed names filled in just above; the pending
                // list is then emptied for the next opening.
                refreshOptionText(selectedItems);
                selectedItems.clear();
                popupWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView keeps children only for visible rows, so the adapter position is
                // shifted by the first visible position. For example, position 12 with first
                // visible 10 gives child 2. An off-screen row gives null, and then only the list
                // is updated.
                View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
                TextView textView;
                if (item != null) {
                    textView = (TextView) item.findViewById(R.id.tv_text_content);
                } else {
                    textView = null;
                }

                // Toggles by value: a selected name is removed and its text turns dark, otherwise
                // it is added and tinted with the theme color. contains and remove match by
                // equals.
                if (selectedItems.contains(adapter.items.get(position))) {
                    selectedItems.remove(adapter.items.get(position));
                    if (textView != null) {
                        textView.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                    }
                } else {
                    selectedItems.add(adapter.items.get(position));
                    if (textView != null) {
                        textView.setTextColor(dataRef.get().getResources().getColor(R.color.theme_color));
                    }
                }

            }
        });
        WindowManager.LayoutParams lp = dataRef.get().getActivity().getWindow().getAttributes();
        lp.alpha = 0.6F;
        dataRef.get().getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onError(Throwable e, String tag) {
        // Only the update and delete condition tags are handled; both close the loading dialog and
        // toast the error text. Appending "" turns a null message into the string "null" instead
        // of passing null.
        if (tag.equals("amaldar/updateCondition")) {
            hideProgress();
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        } else if (tag.equals("amaldar/delBigCondition")) {
            hideProgress();
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the location label with the same two-name limit as refreshOptionText, so [X, Y, Z]
     * becomes "X,Y ……". An empty list restores the location's own gray placeholder.
     */
    public void showSelectedItems(ArrayList<String> selectedItems) {
        if (selectedItems.size() != 0) {
            dataRef.get().orderLocationText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
            String text = "";
            int count = 0;
            Iterator iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                text = text + item + ",";
                ++count;
                if (count >= 2 && selectedItems.size() > 2) {
                    text = text.substring(0, text.length() - 1) + " ……";
                    break;
                }
            }

            if (text.endsWith(",")) {
                text = text.substring(0, text.length() - 1);
            }

            dataRef.get().orderLocationText.setText(text);
        } else {
            dataRef.get().orderLocationText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
            dataRef.get().orderLocationText.setText("请选择(必填)");
        }
    }

    @Override
    public void onSuccess(JSONObject json, String tag, BaseCallBackBean baseCallBackBean) {
        // On a saved condition, the server's conditionId is kept on the fragment; optInt yields 0
        // when the key is missing. isBigCondition is set to 1 only when conditionType is 1.
        if (tag.equals("amaldar/updateCondition")) {
            hideProgress();
            if (dataRef.get().conditionType == 1) {
                UserData.getInstance().setIsBigCondition(1);
            }
            Toast.makeText(MyApplication.instance, "操作成功！", Toast.LENGTH_SHORT).show();
            dataRef.get().conditionId = json.optInt("conditionId");
        } else if (tag.equals("amaldar/delBigCondition")) {
            ((OrderConditionFilterPresenter) dataRef.get().model).reset();
            dataRef.get().conditionId = -1;
            if (dataRef.get().conditionType == 1) {
                UserData.getInstance().setIsBigCondition(0);
            }
            resetSelections();
            hideProgress();
            Toast.makeText(MyApplication.instance, "操作成功！", Toast.LENGTH_SHORT).show();
        }
    }

    public void hideProgress() {
        dataRef.get().loadingDialog.dismiss();
    }

    /**
     * Puts every summary label back to its gray placeholder, with location using its own text,
     * then calls the model's toggleSelection with an empty string and false. The range fields such
     * as monthIncomePre and the committed name lists are not touched here.
     */
    public void resetSelections() {
        dataRef.get().orderLocationText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        dataRef.get().orderLocationText.setText("请选择(必填)");
        dataRef.get().loanAmountText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        dataRef.get().loanAmountText.setText("请选择");
        dataRef.get().loanPeriodText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        dataRef.get().loanPeriodText.setText("请选择");
        dataRef.get().ageText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        dataRef.get().ageText.setText("请选择");
        dataRef.get().monthIncomeText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        dataRef.get().monthIncomeText.setText("请选择");
        dataRef.get().wagePaymentText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        dataRef.get().wagePaymentText.setText("请选择");
        dataRef.get().orderTypeText.setTextColor(MyApplication.instance.getResources().getColor(R.color.color_cccccc));
        dataRef.get().orderTypeText.setText("请选择");
        ((OrderConditionFilterPresenter) dataRef.get().model).toggleSelection("", false);
    }

    /**
     * Builds the monthly-income and loan-amount range pickers once and caches them on the
     * fragment; later calls find them non-null and do nothing. Nothing here displays them. Each
     * listener validates the chosen range, stores it on the fragment and writes its label.
     */
    public void showAmountPickers() {
        if (dataRef.get().monthIncomePicker == null) {
            dataRef.get().monthIncomePicker = new RangeOptionsPickerBuilder(dataRef.get().getContext(), new OnRangeOptionsSelectListener() {
                @Override
                public void onRangeSelect(int optionsLeft, int unitLeft, int optionsRight, int unitRight, View v) {
                    // -1 remains for any unit index other than 0 or 1. Unit 0 multiplies the
                    // parsed digit option by 1000 and unit 1 by 10000, so an option parsed as 5
                    // gives 50000 with unit 1.
                    int leftAmount = -1;
                    int rightAmount = -1;
                    if (unitLeft == 0) { //千
                        leftAmount = NumberUtils.parseLeadingInt(((OrderConditionFilterPresenter) dataRef.get().model).digitOptions.get(optionsLeft)) * 1000;
                    } else if (unitLeft == 1) {//万
                        leftAmount = NumberUtils.parseLeadingInt(((OrderConditionFilterPresenter) dataRef.get().model).digitOptions.get(optionsLeft)) * 10000;
                    }

                    if (unitRight == 0) { //千
                        rightAmount = NumberUtils.parseLeadingInt(((OrderConditionFilterPresenter) dataRef.get().model).digitOptions.get(optionsRight)) * 1000;
                    } else if (unitRight == 1) { //万
                        rightAmount = NumberUtils.parseLeadingInt(((OrderConditionFilterPresenter) dataRef.get().model).digitOptions.get(optionsRight)) * 10000;
                    }
                    // A reversed range only toasts; the earlier stored values and label are kept.
                    // The comparison uses full amounts, so 3 with unit 1 (30000) on the left
                    // against 5 with unit 0 (5000) on the right is rejected.
                    if (rightAmount < leftAmount) {
                        Toast.makeText(MyApplication.instance, "左边金额不能大于右边金额", Toast.LENGTH_LONG).show();
                    } else {
                        dataRef.get().monthIncomePre = leftAmount;
                        dataRef.get().monthIncomeAft = rightAmount;
                        // Both bounds at or below 0 count as no choice and restore the
                        // placeholder.
                        if (dataRef.get().monthIncomePre <= 0 && dataRef.get().monthIncomeAft <= 0) {
                            dataRef.get().monthIncomeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                            dataRef.get().monthIncomeText.setText("请选择");
                        } else if (dataRef.get().monthIncomePre == dataRef.get().monthIncomeAft) {
                            dataRef.get().monthIncomeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            if (dataRef.get().monthIncomePre >= 10000) {
                                dataRef.get().monthIncomeText.setText(dataRef.get().monthIncomePre / 10000 + "万");
                            } else {
                                dataRef.get().monthIncomeText.setText(dataRef.get().monthIncomePre / 1000 + "千");
                            }
                        } else {
                            // Each bound picks its own unit independently, so 3000 to 20000 reads
                            // "3千~2万".
                            dataRef.get().monthIncomeText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            String text;
                            if (dataRef.get().monthIncomePre >= 10000) {
                                text = dataRef.get().monthIncomePre / 10000 + "万";
                            } else {
                                text = dataRef.get().monthIncomePre / 1000 + "千";
                            }
                            if (dataRef.get().monthIncomeAft >= 10000) {
                                text += "~" + dataRef.get().monthIncomeAft / 10000 + "万";
                            } else {
                                text += "~" + dataRef.get().monthIncomeAft / 1000 + "千";
                            }
                            dataRef.get().monthIncomeText.setText(text);
                        }
                    }
                }
            }).setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color)).setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333)).setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3)).setSubCalSize(15).setTitleSize(14).setContentTextSize(17).setTitleText("月收入").setTitleColor(dataRef.get().getResources().getColor(R.color.color_333333)).setLabels("", "~", "", "").build();
        }

        // Loan amount options are taken as counts of 万 directly, and unitLeft and unitRight are
        // not read. Left 10 and right 50 store 10 and 50 and read "10万~50万".
        if (dataRef.get().loanLimitPicker == null) {
            dataRef.get().loanLimitPicker = new RangeOptionsPickerBuilder(dataRef.get().getContext(), new OnRangeOptionsSelectListener() {
                @Override
                public void onRangeSelect(int optionsLeft, int unitLeft, int optionsRight, int unitRight, View v) {
                    int leftAmount = NumberUtils.parseLeadingInt(((OrderConditionFilterPresenter) dataRef.get().model).dayOptions.get(optionsLeft));//万
                    int rightAmount = NumberUtils.parseLeadingInt(((OrderConditionFilterPresenter) dataRef.get().model).dayOptions.get(optionsRight));
                    if (rightAmount < leftAmount) {
                        Toast.makeText(MyApplication.instance, "左边金额不能大于右边金额", Toast.LENGTH_LONG).show();
                    } else {
                        dataRef.get().loanAmountPre = leftAmount;
                        dataRef.get().loanAmountAft = rightAmount;
                        if (dataRef.get().loanAmountPre <= 0 && dataRef.get().loanAmountAft <= 0) {
                            dataRef.get().loanAmountText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                            dataRef.get().loanAmountText.setText("请选择");
                        } else if (dataRef.get().loanAmountPre == dataRef.get().loanAmountAft) {
                            dataRef.get().loanAmountText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            dataRef.get().loanAmountText.setText(dataRef.get().loanAmountPre + "万");
                        } else {
                            dataRef.get().loanAmountText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            dataRef.get().loanAmountText.setText(dataRef.get().loanAmountPre + "万~" + dataRef.get().loanAmountAft + "万");
                        }
                    }
                }
            }).setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color)).setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333)).setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3)).setSubCalSize(15).setTitleSize(14).setContentTextSize(17).setTitleText("贷款额度").setTitleColor(dataRef.get().getResources().getColor(R.color.color_333333)).setLabels("", "~", "", "").build();
        }
    }

    /**
     * Builds the age and loan-period pickers once and caches them on the fragment, like
     * showAmountPickers, without displaying them. These use the picker library's three-index
     * listener. The first index is the lower bound, the second (named unitLeft) is the upper
     * bound, and the third is not read; the labels place "~" after the first wheel.
     */
    public void showPeriodPickers() {
        if (dataRef.get().agePicker == null) {
            dataRef.get().agePicker = new OptionsPickerView.Builder(dataRef.get().getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int optionsLeft, int unitLeft, int optionsRight, View v) {
                    int leftAmount = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(((OrderConditionFilterPresenter) dataRef.get().model).ageOptions.get(optionsLeft)));
                    int rightAmount = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(((OrderConditionFilterPresenter) dataRef.get().model).ageOptions.get(unitLeft)));
                    // A reversed age range only toasts and keeps the earlier values and label.
                    if (rightAmount < leftAmount) {
                        Toast.makeText(MyApplication.instance, "起始年龄不得大于终止年龄", Toast.LENGTH_LONG).show();
                    } else {
                        dataRef.get().agePre = leftAmount;
                        dataRef.get().ageAft = rightAmount;
                        // Unlike the other pickers, the placeholder returns only when both bounds
                        // are exactly -1. A bound of 0 is printed as a value, so 0 to 0 reads
                        // "0岁".
                        if (dataRef.get().agePre == -1 && dataRef.get().ageAft == -1) {
                            dataRef.get().ageText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                            dataRef.get().ageText.setText("请选择");
                        } else if (dataRef.get().agePre == dataRef.get().ageAft) {
                            dataRef.get().ageText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            dataRef.get().ageText.setText(dataRef.get().agePre + "岁");
                        } else {
                            dataRef.get().ageText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            dataRef.get().ageText.setText(dataRef.get().agePre + "岁~" + dataRef.get().ageAft + "岁");
                        }
                    }
                }
            }).setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color)).setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333)).setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3)).setContentTextSize(15).setSubCalSize(14).setTitleSize(17).setTitleText("年龄区间").setTitleColor(dataRef.get().getResources().getColor(R.color.color_333333)).setLabels("~", "", "").build();
        }
        if (dataRef.get().loanTimePicker == null) {
            dataRef.get().loanTimePicker = new OptionsPickerView.Builder(dataRef.get().getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int optionsLeft, int unitLeft, int optionsRight, View v) {
                    // Uses the same index layout as the age picker: optionsLeft is the start and
                    // unitLeft the end, both read from monthOptions.
                    int l = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(((OrderConditionFilterPresenter) dataRef.get().model).monthOptions.get(optionsLeft)));
                    int r = NumberUtils.parseLeadingInt(NumberUtils.extractDigits(((OrderConditionFilterPresenter) dataRef.get().model).monthOptions.get(unitLeft)));
                    if (r < l) {
                        Toast.makeText(MyApplication.instance, "开始时间不得大于终止时间", Toast.LENGTH_LONG).show();
                    } else {
                        dataRef.get().loanPeriodPre = l;
                        dataRef.get().loanPeriodAft = r;
                        // Bounds at or below 0 restore the placeholder. Otherwise 6 to 6 reads
                        // "6个月" and 6 to 12 reads "6个月~12个月".
                        if (dataRef.get().loanPeriodPre <= 0 && dataRef.get().loanPeriodAft <= 0) {
                            dataRef.get().loanPeriodText.setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
                            dataRef.get().loanPeriodText.setText("请选择");
                        } else if (dataRef.get().loanPeriodPre == dataRef.get().loanPeriodAft) {
                            dataRef.get().loanPeriodText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            dataRef.get().loanPeriodText.setText(dataRef.get().loanPeriodPre + "个月");
                        } else {
                            dataRef.get().loanPeriodText.setTextColor(dataRef.get().getResources().getColor(R.color.color_333333));
                            dataRef.get().loanPeriodText.setText(dataRef.get().loanPeriodPre + "个月~" + dataRef.get().loanPeriodAft + "个月");
                        }
                    }
                }
            }).setSubmitColor(dataRef.get().getResources().getColor(R.color.theme_color)).setCancelColor(dataRef.get().getResources().getColor(R.color.color_333333)).setTitleBgColor(dataRef.get().getResources().getColor(R.color.color_f5f3f3)).setContentTextSize(15).setSubCalSize(14).setTitleSize(17).setTitleText("贷款期限").setTitleColor(dataRef.get().getResources().getColor(R.color.color_333333)).setLabels("~", "", "").build();
        }
    }
}
