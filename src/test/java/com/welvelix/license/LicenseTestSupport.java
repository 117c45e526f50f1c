package com.welvelix.license;

import android.util.Base64;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * What the licence tests share: a fresh library per test (its singletons hold the first test's
 * application) and the test's own RSA key for Play purchases.
 */
final class LicenseTestSupport {

    private LicenseTestSupport() {
    }

    static void resetLicenseSingletons() throws Exception {
        for (String className : new String[]{
                "com.welvelix.license.business.ThinkLicenseController",
                "com.welvelix.license.business.ThinkPurchaseController",
                "com.welvelix.license.business.ThinkPurchaseApi",
                "com.welvelix.license.business.licensemanager.LicenseManagerFactory"}) {
            // Each class must hold its singleton in a static field named gInstance. Clearing it
            // makes the next getInstance build a new one for the current application.
            Field field = Class.forName(className).getDeclaredField("gInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static KeyPair newRsaKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new key per call, so a purchase signed with one pair fails against another.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    static String publicKeyBase64(KeyPair keyPair) {
        // NO_WRAP keeps the key on one line with no line breaks.
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Signs a purchase's JSON the way Play does for the app's licence key. */
    static String sign(PrivateKey privateKey, String json) throws Exception {
        // SHA1withRSA is the scheme Play uses to sign purchase data.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey);
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
