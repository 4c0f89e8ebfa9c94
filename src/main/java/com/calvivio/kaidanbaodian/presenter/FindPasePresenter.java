/*
 * Binds RequestGroup's request handling to FindPaseActivity; the only member is the constructor
 * passing the activity up.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.FindPaseActivity;

public class FindPasePresenter extends RequestGroup<FindPaseActivity> {
    public FindPasePresenter(FindPaseActivity activity) {
        super(activity);
    }
}
