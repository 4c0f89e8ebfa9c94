/*
 * Binds a RequestGroup presenter to RegisterActivity and adds nothing beyond the base constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.RegisterActivity;

public class CommonPresenter extends RequestGroup<RegisterActivity> {
    public CommonPresenter(RegisterActivity data) {
        super(data);
    }

}
