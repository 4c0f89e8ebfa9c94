package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.IntegralGvChooseBean;
import com.calvivio.kaidanbaodian.ui.activity.IntegralExchangeActivity;

/**
 * Model of IntegralExchangeActivity: sends its requests and marks the options the user can afford.
 */
public class IntegralExchangePresenter extends RequestGroup<IntegralExchangeActivity> {
    public IntegralExchangePresenter(IntegralExchangeActivity activity) {
        super(activity);
    }

    /**
     * An option can be exchanged when its cost is not above the current total.
     */
    public void updateExchangeable() {
        for (IntegralGvChooseBean item : dataRef.get().exchangeItems) {
            item.isCanExchange = item.subIntegral <= dataRef.get().totalIntegration;
        }
    }
}
