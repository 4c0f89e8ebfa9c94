/*
 * Binds RequestGroup's request handling to DiscountTicketListFragment; the only member is the
 * constructor passing the fragment up.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.DiscountTicketListFragment;

public class PlaceholderPresenter extends RequestGroup<DiscountTicketListFragment> {
    public PlaceholderPresenter(DiscountTicketListFragment fragment) {
        super(fragment);
    }
}
