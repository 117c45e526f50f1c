// Stand-in for Google Play Billing's ConsumeResponseListener (1.x API); see BillingClient.java.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(@BillingClient.BillingResponse int responseCode, String purchaseToken);
}
