/*
 * Defines the contract between the upgrade screen and its presenter. The presenter drives Play
 * in-app billing and calls back into the view to show the SKU list, loading states and the failure
 * messages. The loading states for price, purchase, restore and subscription query are each
 * declared as a show/end pair. The view also supplies the Context the presenter works with.
 */
package com.welvelix.license.ui.contract;

import android.content.Context;
import android.content.Intent;

import com.welvelix.common.ui.mvp.presenter.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;
import com.welvelix.license.business.model.ThinkSku;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.util.List;

/**
 * The upgrade screen (V) and its presenter (P).
 */
public interface LicenseUpgradeContract {

    interface V extends ViewWithPresenter<P> {

        void showAsProLicenseUpgradedMode();

        void showProLicenseUpgraded();

        void showIabItemsSkuList(List<ThinkSku> skuList, int defaultItemPosition);

        void showLoadingIabPrice(String message);

        void endLoadingIabPriceInfo();

        void showNoNetworkMessage();

        void showLoadIabProSkuFailedMessage();

        void showBillingServiceUnavailable();

        void showPlayServiceUnavailable();

        void showPaymentFailed(String iabHelperMessage);

        void showAlreadyPurchasedIabLicense();

        void showLoadingForIabPurchase(String skuName);

        void endLoadingForIabPurchase();

        void showLoadingForRestoreIabPro(String tips);

        void endLoadingForRestoreIabPro();

        void showHandlingIabSubPurchaseQuery(String tips);

        void endHandlingIabSubPurchaseQuery();

        void showNoProPurchasedMessage();

        Context getContext();
    }

    interface P extends Presenter<V> {

        /**
         * skuListType is a nested type of the presenter implementation, so this contract depends
         * on that class.
         */
        void initGPIabProductStatus(LicenseUpgradePresenter.SkuListType skuListType, boolean isHighestLicenseType);

        void checkIabPurchasesAndRestorePro(boolean isManuallyPurchase);

        /**
         * The boolean result tells the caller whether the presenter handled this activity result.
         */
        boolean handleIabActivityResult(int requestCode, int resultCode, Intent data);

        void startPurchaseIabProItem(ThinkSku sku);

        void purchaseWithGPIabPro(ThinkSku sku);
    }
}
