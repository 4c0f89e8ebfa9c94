/*
 * Records that an order was contacted and then phones the detail screen's user. contactOrder
 * always sends the contactOrder request first, then builds a CALL intent for userInfo's mobile
 * number. On API 23 and later the call starts only when CALL_PHONE is already granted; otherwise
 * the permission is requested and nothing else changes. Once a call starts, the user's status
 * becomes "2" and the screen switches to its contacted look: the phone detail is hidden and the
 * state label is restyled.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;

import java.util.HashMap;

public class DetailDllPresenter extends RequestGroup<DetailDllActivity> {
    public DetailDllPresenter(DetailDllActivity activity) {
        super(activity);
    }

    public void contactOrder(String orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        // Sent before the permission check, so the server is told even when no call follows.
        startRequest(params, "amaldar/contactOrder");

        Intent phoneIntent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + dataRef.get().userInfo.getMobileNo()));
        if (Build.VERSION.SDK_INT >= 23) {
            dataRef.get().getPackageManager();
            boolean phonePermission = ContextCompat.checkSelfPermission(MyApplication.instance, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
            if (phonePermission) {
                dataRef.get().startActivity(phoneIntent);
                dataRef.get().userInfo.setStatus("2");
                dataRef.get().phoneDetailText.setVisibility(View.GONE);
                dataRef.get().orderStateText.setText("已联系");
                dataRef.get().orderStateText.setTextColor(-1);
                dataRef.get().orderStateText.setBackgroundColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
            } else {
                // Uses request code 100; this method does not itself place the call after the
                // permission result.
                dataRef.get().requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 100);
            }
        } else {
            // Below API 23 the permission is granted at install time, so the call starts with no
            // runtime check.
            dataRef.get().startActivity(phoneIntent);
            dataRef.get().userInfo.setStatus("2");
            dataRef.get().phoneDetailText.setVisibility(View.GONE);
            dataRef.get().orderStateText.setText("已联系");
            dataRef.get().orderStateText.setTextColor(-1);
            dataRef.get().orderStateText.setBackgroundColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
        }
    }
}
