/*
 * Keeps a cached Pro license in step with Google Play purchases. init and deInit start and dispose
 * the billing client. checkLicenseIfNeeded skips free or missing licenses. When forced, or once a
 * day has passed, it records the check time and queries in-app and subscription purchases on a
 * background thread. A Play lifetime license with no in-app purchases becomes free. A Play
 * subscription that has no purchases or is past its end date is looked up again on another thread,
 * then either saved as renewed or replaced by a free license.
 */
package com.welvelix.license.business.licensemanager;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.welvelix.common.ThLog;
import com.welvelix.license.business.IabController;
import com.welvelix.license.business.ThinkLicenseConfigure;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.ThinkPurchaseController;
import com.welvelix.license.business.iabutil.IabInventory;
import com.welvelix.license.business.model.LicenseInfos;
import com.welvelix.license.business.model.LicenseSourceType;

import java.util.List;

class LicenseManagerImpl implements LicenseManager {
    private final static ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2B060C013114132A0E01053802042E021F08"));

    private Context mAppContext;
    private ThinkLicenseController mThinkLicenseController;
    private IabController mIabController;
    private ThinkPurchaseController mThinkPurchaseController;

    LicenseManagerImpl(Context context) {
        mAppContext = context.getApplicationContext();
        mThinkLicenseController = ThinkLicenseController.getInstance(mAppContext);
        mThinkPurchaseController = ThinkPurchaseController.getInstance(mAppContext);

        // The billing controller gets the Play billing public key and the user region from
        // ThinkLicenseConfigure.
        mIabController = new IabController(mAppContext, ThinkLicenseConfigure.getPlayBillingBase64ApiPublicKey(), ThinkLicenseConfigure.getUserRegion());
    }

    @Override
    public void init() {
        mIabController.startIabClient();
    }

    @Override
    public void deInit() {
        mIabController.disposeIabClient();
    }


    @Override
    public void checkLicenseIfNeeded(boolean isForceCheck) {
        gDebug.d("==> checkLicenseIfNeeded");
        LicenseInfos.ThinkLicenseInfo cacheLicenseInfo = mThinkLicenseController.getCachedLicenseInfo();
        // A null cache also returns here, so no timestamp is written and no thread is started.
        if (cacheLicenseInfo == null || !cacheLicenseInfo.isProLicense()) {
            //免费功能无需验证
            return;
        }

        if (isForceCheck || isTimeRefreshThinkLicenseInfo()) {
            long refreshLicenseTs = System.currentTimeMillis();
            // The timestamp is saved before the query runs. A second call within a day therefore
            // starts no new check, even if this one fails.
            mThinkLicenseController.setRefreshLicenseTimestamp(refreshLicenseTs);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkProInAppAndSubsPurchase();
                }
            }).start();
        }

    }

    /**
     * Returns false only when the last refresh is strictly earlier than now and at most 86,400,000
     * ms (24 h) ago. For example, 10 h ago gives false and 25 h ago gives true. An equal timestamp
     * gives true because the comparison is strict.
     */
    private boolean isTimeRefreshThinkLicenseInfo() {
        long lastRefreshThinkLicenseTs = mThinkLicenseController.getRefreshLicenseTimestamp();
        long now = System.currentTimeMillis();
        // Refresh at most once a day, or when the clock moved backwards
        if(now > lastRefreshThinkLicenseTs && (now - lastRefreshThinkLicenseTs) <= 86400000L){
            return  false;
        }
        return true;
    }

    private void checkProInAppAndSubsPurchase(){
        gDebug.d("====> checkProInAppAndSubsPurchase");

        mIabController.queryUserInventory(new IabController.QueryPurchaseCallback() {
            @Override
            public void onQueryError(IabController.BillingError billingError) {
                // Errors are only logged. The cached license stays, and the already-saved
                // timestamp delays the next automatic check by a day.
                gDebug.d("failed to get user inventory");
            }

            @Override
            public void onQueryInventoryFinished(IabInventory inventory) {
                // A null inventory or either null list ends the check without touching the cached
                // license.
                if (inventory == null) {
                    gDebug.d("failed to get user inventory");
                    return;
                }
                List<Purchase> purchaseInappList = inventory.getInappPurchases();
                if (purchaseInappList == null) {
                    gDebug.d("purchaseInappList should not be null");
                    return;
                }

                List<Purchase> purchaseSubsList = inventory.getSubsPurchases();
                if (purchaseSubsList == null) {
                    gDebug.d("purchaseSubsList should not be null");
                    return;
                }

                // The cached license is read again here, at callback time, rather than reusing the
                // value read before the query.
                final LicenseInfos.ThinkLicenseInfo localProLicenseInfo = mThinkLicenseController.getCachedLicenseInfo();

                // Only a lifetime license from PLAY_PRO_IAB is downgraded. Lifetime licenses from
                // other sources, or any non-empty in-app list, keep the license as is.
                boolean isClearInappToFreeLicense = (localProLicenseInfo instanceof LicenseInfos.ProLifetimeThinkLicenseInfo && localProLicenseInfo.licenseSourceType == LicenseSourceType.PLAY_PRO_IAB
                        && purchaseInappList.size() == 0);
                if (isClearInappToFreeLicense) {

                    LicenseInfos.FreeThinkLicenseInfo freeLicenseInfo = ThinkLicenseController.createThinkFreeLicenseInfo();
                    mThinkLicenseController.saveUserLicenseInfo(freeLicenseInfo);
                    return;
                }

                // This triggers if Play lists no subscriptions, or if the stored endDate has
                // passed. For example, a subscription that Play still lists but whose stored
                // endDate was yesterday still goes to the lookup below.
                boolean isClearSubsToFreeLicense = (localProLicenseInfo instanceof LicenseInfos.ProSubsThinkLicenseInfo && localProLicenseInfo.licenseSourceType == LicenseSourceType.PLAY_PRO_IAB
                        && (purchaseSubsList.size() == 0 ||  ((LicenseInfos.ProSubsThinkLicenseInfo)localProLicenseInfo).endDate < System.currentTimeMillis()));

                if(isClearSubsToFreeLicense){
                    final LicenseInfos.ProSubsThinkLicenseInfo localSubsThinkLicenseInfo = (LicenseInfos.ProSubsThinkLicenseInfo) localProLicenseInfo;
                    gDebug.d("local subs expired");
                    // The lookup uses the stored subscriptionId and purchaseToken and runs on yet
                    // another thread. The decision is made from its result, not from the Play
                    // list.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LicenseInfos.ProSubsThinkLicenseInfo proSubsThinkLicenseInfo = mThinkPurchaseController.getLatestProSubThinkLicenseInfo(mAppContext.getPackageName(),
                                    localSubsThinkLicenseInfo.subscriptionId, localSubsThinkLicenseInfo.purchaseToken);
                            // A null result leaves the cached subscription license unchanged.
                            if(proSubsThinkLicenseInfo != null){
                                // Both a valid payment state and a future endDate are required.
                                // Failing either one replaces the license with a free one.
                                if(proSubsThinkLicenseInfo.isPaymentStateValid && proSubsThinkLicenseInfo.endDate > System.currentTimeMillis()){
                                    //订阅有效
                                    gDebug.d("update local sub license");
                                    mThinkLicenseController.saveUserLicenseInfo(proSubsThinkLicenseInfo);
                                }else{
                                    //订阅失效

                                    gDebug.d("sub expired");
                                    LicenseInfos.FreeThinkLicenseInfo freeLicenseInfo = ThinkLicenseController.createThinkFreeLicenseInfo();
                                    mThinkLicenseController.saveUserLicenseInfo(freeLicenseInfo);
                                }
                            }
                        }
                    }).start();

                }

            }
        });
    }
}
