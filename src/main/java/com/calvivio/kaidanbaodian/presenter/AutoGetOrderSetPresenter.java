/*
 * Presenter for AutoGetOrderSetActivity that adds nothing to RequestGroup and only passes the
 * activity to the base constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.AutoGetOrderSetActivity;

public class AutoGetOrderSetPresenter extends RequestGroup<AutoGetOrderSetActivity> {
    public AutoGetOrderSetPresenter(AutoGetOrderSetActivity dataRef) {
        super(dataRef);
    }
}
