/*
 * Collects license-check steps that an Activity reuses. It obtains and initializes a
 * LicenseManager and starts a background license check in regions where Play purchases are
 * supported. It also shows a license-downgraded dialog whenever the license controller reports a
 * nonzero downgrade flag. That dialog can be triggered directly, or by a LicenseStatusChangedEvent
 * while the helper is registered on the default EventBus. init must run before
 * checkLicenseUpdateInBackground or deInit, because both use the LicenseManager that init assigns.
 */
package com.welvelix.license.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ThLog;
import com.welvelix.license.business.ThinkLicenseConfigure;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.ThinkPurchaseController;
import com.welvelix.license.business.licensemanager.LicenseManager;
import com.welvelix.license.business.licensemanager.LicenseManagerFactory;
import com.welvelix.license.ui.dialog.LicenseDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 这个类作为 Activity 的辅助类，协助 Activity 做 License 更新所要做的工作。
 * 这里不提供基类，只是把一些代码逻辑抽出来复用
 */
public class LicenseCheckActivityHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("LicenseCheckActivityHelper");

    private static final String LICENSE_DOWNGRADED_DIALOG_TAG = "license_downgraded_dialog";

    private FragmentActivity mActivity;

    private LicenseManager mLicenseManager;

    private String mRegion;

    public LicenseCheckActivityHelper(FragmentActivity activity) {
        mActivity = activity;
        // The region is read only once, so a region change after construction is not seen by
        // checkLicenseUpdateInBackground.
        mRegion = ThinkLicenseConfigure.getUserRegion();
    }

    /**
     * 在 Activity 的 onCreate() 里调用
     */
    public void init() {
        // Get or create LicenseManager
        mLicenseManager = LicenseManagerFactory.getLicenseManager(mActivity);

        // Init LicenseManager
        mLicenseManager.init();
    }

    /**
     * 在 Activity 的 onDestroy() 里调用
     */
    public void deInit() {
        // Deinit LicenseManager
        mLicenseManager.deInit();
    }

    /**
     * 在后台检查 License 更新
     */
    public void checkLicenseUpdateInBackground() {
        // In regions where Play purchases are not supported, no check is started at all.
        if (ThinkPurchaseController.getInstance(mActivity).isPlayPurchaseSupportedRegion(mRegion)) {
            // 如果需要更新，则在后台更新
            mLicenseManager.checkLicenseIfNeeded(false);
        }
    }

    /**
     * 检查 License 是否降级，如果降级，则弹出 License 降级提示框
     * @return true，如果已经弹出提示框；false，没有弹出提示框
     */
    public boolean showLicenseDowngradedDialogIfNeeded() {
        final int licenseDowngraded = ThinkLicenseController.getInstance(mActivity).getLicenseDowngradedFlag();
        // Returns true whenever the flag is nonzero, even when showLicenseDowngraded skips because
        // a dialog with the same tag already exists.
        if (licenseDowngraded != 0) {
            showLicenseDowngraded(licenseDowngraded);
            return true;
        }

        return false;
    }

    /**
     * 开始接收 License 变化通知
     */
    public void startObserveLicenseChange() {
        // Pair each call with stopObserveLicenseChange, because registering the same object twice
        // makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    /**
     * 停止接收 License 变化通知
     */
    public void stopObserveLicenseChange() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the fragment lookup and dialog display run on the UI thread
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(ThinkLicenseController.LicenseStatusChangedEvent event) {
        final int licenseDowngraded = ThinkLicenseController.getInstance(mActivity).getLicenseDowngradedFlag();
        if (licenseDowngraded != 0) {
            showLicenseDowngraded(licenseDowngraded);
        }
    }

    private void showLicenseDowngraded(int licenseDowngraded) {
        // The tag lookup stops repeated triggers, such as a direct check followed by an event,
        // from stacking several dialogs.
        final Fragment licenseDowngradedDialog = mActivity.getSupportFragmentManager().
                findFragmentByTag(LICENSE_DOWNGRADED_DIALOG_TAG);
        if (licenseDowngradedDialog != null) {
            gDebug.d("License Downgrade Dialog has already been shown, skip a new show request");
            return;
        }

        final LicenseDialogs.LicenseDowngradedDialogFragment dialogFragment = LicenseDialogs.LicenseDowngradedDialogFragment.
                newInstance(licenseDowngraded);
        dialogFragment.showSafely(mActivity, LICENSE_DOWNGRADED_DIALOG_TAG);
    }

}
