/*
 * Binds a RequestGroup presenter to UsualProblemActivity and adds nothing beyond the base
 * constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.UsualProblemActivity;

public class UsualProblemPresenter extends RequestGroup<UsualProblemActivity> {
    public UsualProblemPresenter(UsualProblemActivity data) {
        super(data);
    }
}
