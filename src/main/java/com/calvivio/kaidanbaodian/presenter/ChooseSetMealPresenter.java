/*
 * Applies a choice between the first two set-meal plans and updates the shown total. Each method
 * tells the activity's helper to mark the plan, copies that plan's price and id, takes the
 * matching count, and prints unitPrice times count plus speedMoney.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.ChooseSetMealActivity;

public class ChooseSetMealPresenter extends RequestGroup<ChooseSetMealActivity> {
    public ChooseSetMealPresenter(ChooseSetMealActivity dataRef) {
        super(dataRef);
    }

    public void chooseFirstSetMeal() {
        ((com.calvivio.kaidanbaodian.presenter2.ChooseSetMealPresenter) dataRef.get().helper).selectFirstPlan();

        // If the list has no such entry, the previous unitPrice and selectedSetMealId are kept, so
        // the total uses the last known price.
        if (dataRef.get().setMealList != null && dataRef.get().setMealList.size() > 0) {
            dataRef.get().unitPrice = dataRef.get().setMealList.get(0).price;
            dataRef.get().selectedSetMealId = dataRef.get().setMealList.get(0).id;
        }

        dataRef.get().selectedCount = dataRef.get().count1;
        dataRef.get().totalCost = dataRef.get().unitPrice * dataRef.get().selectedCount;
        // For example, price 2, count1 10 and speedMoney 5 give a shown total of 25, formatted
        // according to the fields' numeric types.
        dataRef.get().totalCostText.setText("合计：" + (dataRef.get().totalCost + dataRef.get().speedMoney) + "元");
    }

    public void chooseSecondSetMeal() {
        ((com.calvivio.kaidanbaodian.presenter2.ChooseSetMealPresenter) dataRef.get().helper).selectSecondPlan();

        if (dataRef.get().setMealList != null && dataRef.get().setMealList.size() > 1) {
            dataRef.get().unitPrice = dataRef.get().setMealList.get(1).price;
            dataRef.get().selectedSetMealId = dataRef.get().setMealList.get(1).id;
        }

        dataRef.get().selectedCount = dataRef.get().count2;
        dataRef.get().totalCost = dataRef.get().unitPrice * dataRef.get().selectedCount;
        dataRef.get().totalCostText.setText("合计：" + (dataRef.get().totalCost + dataRef.get().speedMoney) + "元");
    }
}
