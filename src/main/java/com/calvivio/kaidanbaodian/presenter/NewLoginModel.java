/*
 * Binds RequestGroup to MyNewLoginActivity and declares no members beyond the constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;

/**
 * 登录
 */
public class NewLoginModel extends RequestGroup<MyNewLoginActivity> {
    public NewLoginModel(MyNewLoginActivity data) {
        super(data);
    }
}
