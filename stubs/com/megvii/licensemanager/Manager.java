// Stand-in for Megvii's licence Manager, the client of its licence server: no licence server is
// reached, and like a licence server that refuses, it grants the registered licence managers nothing.
// The app's licence check (IdCardPresenter.authorize) stays in force and answers 「授权失败」.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
    }

    /** Asks for a licence: always refused, nothing is granted. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
