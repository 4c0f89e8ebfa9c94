package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.AboutAuActivity;

/**
 * Model of AboutAuActivity. It sends no requests; the logo tap has no action of its own.
 */
public class AboutAuPresenter extends RequestGroup<AboutAuActivity> {
    public AboutAuPresenter(AboutAuActivity activity) {
        super(activity);
    }

    public void onLogoClick() {
    }
}
