// Stand-in for Megvii's IDCardQualityLicenseManager: the ID-card scan licence kept on the device.
// The licence server's stand-in (licensemanager.Manager) refuses every licence, so none is ever kept:
// checkCachedLicense gives 0 (no licence).
package com.megvii.idcardquality;

import android.content.Context;

public class IDCardQualityLicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    public long checkCachedLicense() {
        return 0;
    }
}
