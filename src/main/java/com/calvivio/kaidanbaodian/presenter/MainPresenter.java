package com.calvivio.kaidanbaodian.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;

import java.util.HashMap;

/**
 * Requests of MainActivity (device info, order type conditions, version check) and the refresh of
 * its order tabs; the answers go to presenter2.MainPresenter.
 */
public class MainPresenter extends RequestGroup<MainActivity> {

    public MainPresenter(MainActivity activity) {
        super(activity);
    }

    /**
     * Registers this device for the user, loads the order type options and checks for a new version.
     */
    public void loadStartupData() {
        HashMap<String, Object> device = new HashMap<>();
        device.put("machine_code", AppInfo.userAgent);
        device.put("deviceId", AppInfo.deviceId);
        device.put("osVersion", AppInfo.osVersion);
        startRequest(device, "user/addMachine");

        startRequest(new HashMap<String, Object>(), "amaldar/getOrderTypeQueryCondition");

        HashMap<String, Object> version = new HashMap<>();
        version.put("versionCode", AppInfo.versionCode + "");
        startRequest(version, "amaldar/androidUpdate");
    }

    /**
     * Asks for the location permission when it is not granted yet.
     */
    public void checkLocationPermission() {
        MainActivity activity = dataRef.get();
        if (activity != null && Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }

    /**
     * Reloads the home order pages (orders) and the grab-order list (coupon orders) whose city or
     * filter changed, or both when refreshAll is set, then clears the pending flags.
     */
    public void refreshFragments(boolean refreshOrders, boolean refreshCouponOrders, boolean refreshAll) {
        MainActivity activity = dataRef.get();
        if (activity == null) {
            return;
        }
        if ((refreshOrders || refreshAll) && activity.homeFragment != null
                && activity.homeFragment.contentView != null && activity.homeFragment.model != null) {
            ((HomePresenter) activity.homeFragment.model).resetOrderFragments();
        }
        if ((refreshCouponOrders || refreshAll) && activity.secondFragment != null
                && activity.secondFragment.contentView != null && activity.secondFragment.model != null) {
            ((OrderListPresenter) activity.secondFragment.model).showLoadingState();
        }
        MainActivity.hasPendingOrder = false;
        MainActivity.hasPendingCoupon = false;
    }
}
