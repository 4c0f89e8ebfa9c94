// Stand-in for Megvii's IDCardQualityLicenseManager: the ID-card scan licence kept on the device.
// checkCachedLicense gives the licence's expiry time (ms), 0 when there is none or it has expired.
package com.megvii.idcardquality;

import android.content.Context;
import android.content.SharedPreferences;

public class IDCardQualityLicenseManager {

    private final SharedPreferences preferences;

    public IDCardQualityLicenseManager(Context context) {
        preferences = context.getSharedPreferences("megvii_idcard", Context.MODE_PRIVATE);
    }

    public long checkCachedLicense() {
        long expiry = preferences.getLong("license_expiry", 0);
        return expiry > System.currentTimeMillis() ? expiry : 0;
    }

    /** Keeps a licence valid until expiry (ms). */
    public void setLicense(long expiry) {
        preferences.edit().putLong("license_expiry", expiry).commit();
    }
}
