/*
 * Checks signed purchase data against a Base64 public key given at construction, using
 * Security.verifyPurchase. A null or empty key throws an unchecked exception instead of returning
 * false. An IOException during the check is logged and reported as an invalid signature.
 */
package com.welvelix.license.business.iabutil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class BillingHelper {
    private static final String TAG = "BillingManager";
    String mSignatureBase64 = null;

    private Context mContext;

    public BillingHelper(Context context, String signatureBase64) {
        // Only the application context is kept.
        mContext = context.getApplicationContext();
        mSignatureBase64 = signatureBase64;
    }

    public boolean verifyValidSignature(String signedData, String signature) {
        if (TextUtils.isEmpty(mSignatureBase64)) {
            throw new RuntimeException("Your app's public key is invalid");
        }
        boolean verifyState = false;
        try {

            verifyState = Security.verifyPurchase(mSignatureBase64, signedData,
                signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            verifyState = false;
        }

        return verifyState;
    }


}
