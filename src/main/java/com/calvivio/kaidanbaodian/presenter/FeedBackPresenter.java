/*
 * Binds RequestGroup's request handling to FeedBackActivity; the only member is the constructor
 * passing the activity up.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.FeedBackActivity;

public class FeedBackPresenter extends RequestGroup<FeedBackActivity> {
    public FeedBackPresenter(FeedBackActivity activity) {
        super(activity);
    }
}
