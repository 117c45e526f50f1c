package com.welvelix.license.business.licensemanager;

/**
 * Pro license checks, forced or at most once a day; see checkLicenseIfNeeded.
 */
public interface LicenseManager {

    void init();

    void deInit();

    /**
     * 检查 Pro License 是否仍然有效，isForceCheck 为 false 时最多一天检查一次
     */
    void checkLicenseIfNeeded(boolean isForceCheck);
}
