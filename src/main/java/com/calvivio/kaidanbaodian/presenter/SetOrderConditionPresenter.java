/*
 * Binds a RequestGroup presenter to SetOrderConditionActivity and adds nothing beyond the base
 * constructor of RequestGroup.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;

/**
 * 定制订单列表
 */

public class SetOrderConditionPresenter extends RequestGroup<SetOrderConditionActivity> {
    public SetOrderConditionPresenter(SetOrderConditionActivity data) {
        super(data);
    }

}
