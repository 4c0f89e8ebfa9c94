/*
 * Presenter for AllBenefitActivity that adds nothing to RequestGroup and only passes the activity
 * to the base constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.AllBenefitActivity;

public class AllBenefitPresenter extends RequestGroup<AllBenefitActivity> {
    public AllBenefitPresenter(AllBenefitActivity dataRef) {
        super(dataRef);
    }
}
