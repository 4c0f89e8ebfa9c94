/*
 * Ties the points-detail activity to RequestGroup's request handling; it adds no behaviour of its
 * own beyond the base class.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.IntegralDetailActivity;

/**
 * 积分详情的presenter
 */
public class IntegralDetailPresenter extends RequestGroup<IntegralDetailActivity> {
    public IntegralDetailPresenter(IntegralDetailActivity dataRef) {
        super(dataRef);
    }
}
