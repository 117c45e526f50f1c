/*
 * Defines the license records the app can hold. A base type carries the license source and
 * confirmation status. Concrete Free, ProLifetime, ProSubs and Trial types report their
 * LicenseType and whether they count as Pro. Subscription and trial licenses share a time window
 * through PeriodThinkLicenseInfo. Equality is built as a chain: each subclass calls super.equals
 * first, then adds its own fields and an instanceof check, so records of two different concrete
 * types here never compare equal, even when their shared fields match.
 */
package com.welvelix.license.business.model;

/**
 * 各种不同 License 的 license info 定义在这里
 */
public interface LicenseInfos {

    abstract class ThinkLicenseInfo {

        public LicenseSourceType licenseSourceType;

        /**
         * Other classes read and write this only through getLicenseStatus and setLicenseStatus.
         * equals compares it with ==, which is exact for enum constants.
         */
        private LicenseStatus mLicenseStatus;

        public LicenseStatus getLicenseStatus() {
            return mLicenseStatus;
        }

        public void setLicenseStatus(LicenseStatus licenseStatus) {
            mLicenseStatus = licenseStatus;
        }

        /**
         * 获取 License 类型
         * ProLifetime 与 ProSubs 类型的 License 属于 Pro License。
         * Free 与 Trial 类型的 License 不属于 Pro License
         * @return License 类型
         */
        public abstract LicenseType getLicenseType();

        /**
         * 这个类型的 License 是否属于 Pro License
         * @return true or false
         */
        public abstract boolean isProLicense();

        @Override
        public boolean equals(Object obj) {
            // Checks null and identity first, then compares source type and status with ==. Every
            // subclass runs this as the first step of its own equals.
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            if (obj instanceof ThinkLicenseInfo) {
                ThinkLicenseInfo other = (ThinkLicenseInfo) obj;
                return other.licenseSourceType == licenseSourceType &&
                        other.mLicenseStatus == mLicenseStatus;
            }

            return false;
        }
    }

    /**
     * Pro Lifetime License Info
     */
    class ProLifetimeThinkLicenseInfo extends ThinkLicenseInfo {

        @Override
        public LicenseType getLicenseType() {
            return LicenseType.ProLifetime;
        }

        @Override
        public boolean isProLicense() {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) && obj instanceof ProLifetimeThinkLicenseInfo;
        }
    }

    /**
     * Free License Info
     */
    class FreeThinkLicenseInfo extends ThinkLicenseInfo {

        public boolean isTrialLicenseCreated;

        @Override
        public LicenseType getLicenseType() {
            return LicenseType.Free;
        }

        @Override
        public boolean isProLicense() {
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            if (!super.equals(obj)) {
                return false;
            }
            // By this point super.equals has already matched source and status. This instanceof
            // check rejects other license types, such as a ProLifetime record with the same two
            // values, before isTrialLicenseCreated is compared.
            if (obj instanceof FreeThinkLicenseInfo) {
                FreeThinkLicenseInfo other = (FreeThinkLicenseInfo) obj;
                return other.isTrialLicenseCreated == isTrialLicenseCreated;
            }
            return false;
        }
    }

    /**
     * Adds the validity window shared by subscription and trial licenses. equals compares
     * licensePeriodMonth, beginDate and endDate exactly.
     */
    abstract class PeriodThinkLicenseInfo extends ThinkLicenseInfo {

        // License 有效期，使用月来进行计数
        public int licensePeriodMonth;

        public long beginDate;

        public long endDate;

        @Override
        public boolean equals(Object obj) {
            if (!super.equals(obj)) {
                return false;
            }

            if (obj instanceof PeriodThinkLicenseInfo) {
                PeriodThinkLicenseInfo other = (PeriodThinkLicenseInfo) obj;
                return other.licensePeriodMonth == licensePeriodMonth &&
                        other.beginDate == beginDate &&
                        other.endDate == endDate;
            }

            return false;
        }
    }

    /**
     * Pro Subscription License Info
     */
    class ProSubsThinkLicenseInfo extends PeriodThinkLicenseInfo {

        public boolean isPaymentStateValid;

        public String subscriptionId;

        public String purchaseToken;

        @Override
        public LicenseType getLicenseType() {
            return LicenseType.ProSubs;
        }

        @Override
        public boolean isProLicense() {
            return true;
        }

        /**
         * Compares only the inherited fields plus the concrete type. isPaymentStateValid,
         * subscriptionId and purchaseToken take no part in equality, so two subscriptions that
         * differ only in those fields compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) && obj instanceof ProSubsThinkLicenseInfo;
        }
    }

    /**
     * Trial License Info
     */
    class TrialThinkLicenseInfo extends PeriodThinkLicenseInfo {

        @Override
        public LicenseType getLicenseType() {
            return LicenseType.Trial;
        }

        @Override
        public boolean isProLicense() {
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) && obj instanceof TrialThinkLicenseInfo;
        }
    }
}
