/*
 * Presenter for AllFollowActivity that adds nothing to RequestGroup and only passes the activity
 * to the base.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.AllFollowActivity;

public class AllFollowPresenter extends RequestGroup<AllFollowActivity> {
    public AllFollowPresenter(AllFollowActivity dataRef) {
        super(dataRef);
    }
}
