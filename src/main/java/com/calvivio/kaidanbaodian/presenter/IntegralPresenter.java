/*
 * Ties the points activity to RequestGroup's request handling and adds no methods of its own.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.ui.activity.IntegralActivity;

/**
 * 积分presenter
 */
public class IntegralPresenter extends com.calvivio.kaidanbaodian.base.presenter.RequestGroup<IntegralActivity> {
    public IntegralPresenter(IntegralActivity dataRef) {
        super(dataRef);
    }
}
