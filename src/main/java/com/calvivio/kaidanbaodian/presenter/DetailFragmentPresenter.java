package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;

/**
 * Sends the message list request of MessageListFragment and the read marks of its adapters; the
 * answers go to presenter2.MessageRecordsPresenter.
 */
public class DetailFragmentPresenter extends RequestGroup<MessageListFragment> {
    public DetailFragmentPresenter(MessageListFragment fragment) {
        super(fragment);
    }
}
