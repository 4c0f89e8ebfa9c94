/*
 * Presenter for the cityUtils ChooseCityActivity that adds nothing to RequestGroup and only passes
 * the activity to the base.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;

public class ChooseCityPresenter extends RequestGroup<ChooseCityActivity> {
    public ChooseCityPresenter(ChooseCityActivity dataRef) {
        super(dataRef);
    }
}
