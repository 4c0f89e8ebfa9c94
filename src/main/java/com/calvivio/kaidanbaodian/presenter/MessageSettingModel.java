/*
 * Binds RequestGroup to MessageSettingActivity and declares no members beyond the constructor.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.MessageSettingActivity;

/**
 * 消息设置
 */
public class MessageSettingModel extends RequestGroup<MessageSettingActivity> {
    public MessageSettingModel(MessageSettingActivity data) {
        super(data);
    }
}
