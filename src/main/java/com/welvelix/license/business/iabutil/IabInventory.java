package com.welvelix.license.business.iabutil;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Represents an inventory of the user's owned Google Play in-app products and subscriptions.
 * You can then check if a particular item was successfully purchased by
 * calling {@link #getInappPurchases} and {@link #getSubsPurchases}
 */
public class IabInventory {

    /**
     * Lists are kept as passed, without copying, and may be null; callers check for null before
     * use.
     */
    private List<Purchase> mInappPurchases;
    private List<Purchase> mSubsPurchases;

    public IabInventory(List<Purchase> inappPurchases,  List<Purchase> subsPurchases) {
        mInappPurchases = inappPurchases;
        mSubsPurchases = subsPurchases;

    }

    public List<Purchase> getInappPurchases() {
        return mInappPurchases;
    }

    public List<Purchase> getSubsPurchases() {
        return mSubsPurchases;
    }

}
