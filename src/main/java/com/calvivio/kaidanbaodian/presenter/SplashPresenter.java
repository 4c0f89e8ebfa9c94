/*
 * Binds a RequestGroup presenter to SplashActivity, adding nothing beyond the base constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.SplashActivity;

public class SplashPresenter extends RequestGroup<SplashActivity> {
    public SplashPresenter(SplashActivity data) {
        super(data);
    }
}
