/*
 * Marks a person-center message as read on the server and builds a masked form of the stored phone
 * number for display.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.MessageListBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.fragment.PersonCenterFragment;

import java.util.HashMap;

public class MessagePresenter extends RequestGroup<PersonCenterFragment> {
    public MessagePresenter(PersonCenterFragment fragment) {
        super(fragment);
    }

    /**
     * 标记消息已读
     */
    public void markMessageRead(MessageListBean bean) {
        // A read update is sent only when msgId is 0, with the bean's id passed as a string.
        if (bean.msgId == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", bean.id + "");
            startRequest(params, "amaldar/updateMsgRecodRead");
        }
    }
    /**
     * Keeps the first three characters and everything from index 7, so "abcdefghijk" becomes
     * "abc****hijk"; a null or shorter-than-7 phone throws, is caught, and yields "".
     */
    public String maskPhone(){
        String phone = "";
        try {
            String fullPhone = UserData.getInstance().getPhone();
            // 只隐藏第 4-7 位，避免相同数字在别处再次被替换
            phone = fullPhone.substring(0, 3) + "****" + fullPhone.substring(7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

}
