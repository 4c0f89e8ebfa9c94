/*
 * Binds a RequestGroup presenter to OrderPushSetActivity and adds nothing beyond the base
 * constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.OrderPushSetActivity;

/**
 * 订单推送
 */

public class OrderPushSetPresenter extends RequestGroup<OrderPushSetActivity> {
    public OrderPushSetPresenter(OrderPushSetActivity data) {
        super(data);
    }

}
