/*
 * Binds RequestGroup to MyDiscountTicketActivity and declares no members beyond the constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;

/**
 * 我的优惠券
 */
public class DiscountTicketModel extends RequestGroup<MyDiscountTicketActivity> {
    public DiscountTicketModel(MyDiscountTicketActivity data) {
        super(data);
    }
}
