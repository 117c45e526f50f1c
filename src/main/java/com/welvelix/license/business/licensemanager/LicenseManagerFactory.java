/*
 * Lazily builds one shared LicenseManagerImpl behind a class lock. Only the context passed on the
 * first call is used, and later arguments are ignored.
 */
package com.welvelix.license.business.licensemanager;

import android.content.Context;

public class LicenseManagerFactory {

    private static LicenseManager gInstance;

    public static LicenseManager getLicenseManager(Context context) {
        if (gInstance == null) {
            synchronized (LicenseManagerFactory.class) {
                if (gInstance == null) {
                    gInstance = new LicenseManagerImpl(context);
                }
            }
        }
        return gInstance;
    }
}
