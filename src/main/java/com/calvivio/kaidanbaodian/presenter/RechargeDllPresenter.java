/*
 * Binds a RequestGroup presenter to RechargeDllActivity and adds nothing beyond the base
 * constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.RechargeDllActivity;

public class RechargeDllPresenter extends RequestGroup<RechargeDllActivity> {
    public RechargeDllPresenter(RechargeDllActivity data) {
        super(data);
    }
}
