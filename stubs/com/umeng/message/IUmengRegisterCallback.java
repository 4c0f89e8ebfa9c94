// Stand-in for the Umeng push SDK: the callback PushAgent.register answers with the device token.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
