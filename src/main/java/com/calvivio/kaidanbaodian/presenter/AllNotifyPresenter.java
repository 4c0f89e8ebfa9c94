/*
 * Presenter for AllNotifyActivity that adds nothing to RequestGroup and only passes the activity
 * to the base.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.AllNotifyActivity;

public class AllNotifyPresenter extends RequestGroup<AllNotifyActivity> {
    public AllNotifyPresenter(AllNotifyActivity dataRef) {
        super(dataRef);
    }
}
