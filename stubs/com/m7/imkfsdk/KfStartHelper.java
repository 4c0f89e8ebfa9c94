// Stand-in for the 7moor customer-service chat SDK's KfStartHelper: no chat service is reached;
// opening the chat tells the user that online service is not available.
package com.m7.imkfsdk;

import android.app.Activity;
import android.widget.Toast;

public class KfStartHelper {

    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Toast.makeText(activity, "在线客服暂不可用", Toast.LENGTH_LONG).show();
    }
}
