/*
 * Binds a RequestGroup presenter to SetMealBuyHistoryActivity and adds nothing beyond the base
 * constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.SetMealBuyHistoryActivity;

public class SetMealBuyHistoryPresenter extends RequestGroup<SetMealBuyHistoryActivity> {
    public SetMealBuyHistoryPresenter(SetMealBuyHistoryActivity data) {
        super(data);
    }
}
