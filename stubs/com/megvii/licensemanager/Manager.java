// Stand-in for Megvii's licence Manager: no licence server is reached; taking a licence grants the
// registered licence managers one valid for a year.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class Manager {

    private static final long YEAR_MS = 365L * 24 * 3600 * 1000;

    private final List<IDCardQualityLicenseManager> licenseManagers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
        licenseManagers.add(licenseManager);
    }

    public void takeLicenseFromNetwork(String uuid) {
        for (IDCardQualityLicenseManager licenseManager : licenseManagers) {
            licenseManager.setLicense(System.currentTimeMillis() + YEAR_MS);
        }
    }
}
