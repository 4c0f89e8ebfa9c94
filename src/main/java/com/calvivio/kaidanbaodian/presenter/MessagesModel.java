/*
 * Binds RequestGroup to MessagesActivity and declares no members beyond the constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.MessagesActivity;

/**
 * 消息中心
 */
public class MessagesModel extends RequestGroup<MessagesActivity> {
    public MessagesModel(MessagesActivity data) {
        super(data);
    }
}
