package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.fragment.LoginFragment;

/**
 * Sends the password login request of LoginFragment; the answer goes to presenter2.LoginPresenter.
 */
public class ProfileFragmentPresenter extends RequestGroup<LoginFragment> {
    public ProfileFragmentPresenter(LoginFragment fragment) {
        super(fragment);
    }
}
