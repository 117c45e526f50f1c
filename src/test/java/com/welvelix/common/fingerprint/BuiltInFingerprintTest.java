/*
 * Drives BuiltInFingerprint against Robolectric's fingerprint shadow, one device state at a time.
 * It turns hardware off and then on, and adds an enrolled finger. Support, enrollment and whether
 * identification can start must follow each change. A failed then a successful authentication must
 * reach the listener in order. The listener writes every callback into a single list, so the final
 * string assertion checks both which callbacks fired and their order.
 */
package com.welvelix.common.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import stubs.device.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class BuiltInFingerprintTest {

    /**
     * Filled by listener in arrival order, one string per callback.
     */
    private final List<String> events = new ArrayList<>();

    private final FingerprintListener listener = new FingerprintListener() {
        @Override
        public void onError(int errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void onAuthSuccess() {
            events.add("success");
        }

        @Override
        public void onAuthFailed() {
            events.add("failed");
        }
    };

    @Test
    public void identifiesAFingerOnlyWithHardwareAndAnEnrolledFinger() {
        AndroidKeyStoreStandIn.install();
        Application application = RuntimeEnvironment.getApplication();
        // The system feature is switched on so that only the shadow's hardware and enrollment
        // flags decide the outcomes below.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprintManager = Shadow.extract(application.getSystemService(FingerprintManager.class));
        BuiltInFingerprint fingerprint = new BuiltInFingerprint(application);

        // Without hardware, the device is unsupported and startIdentify returns false.
        fingerprintManager.setIsHardwareDetected(false);
        assertFalse(fingerprint.isFingerprintSupported(application));
        assertFalse(fingerprint.startIdentify(application, listener));

        fingerprintManager.setIsHardwareDetected(true);
        assertTrue(fingerprint.isFingerprintSupported(application));
        // With hardware but no enrolled finger, hasRegisteredFingerprint is still false.
        assertFalse(fingerprint.hasRegisteredFingerprint(application));
        fingerprintManager.setDefaultFingerprints(1);
        assertTrue(fingerprint.hasRegisteredFingerprint(application));

        // Authentication results reach listener only while identification is running, so
        // stopIdentify comes after both.
        assertTrue(fingerprint.startIdentify(application, listener));
        fingerprintManager.authenticationFails();
        fingerprintManager.authenticationSucceeds();
        fingerprint.stopIdentify();

        // error 3 comes before failed, so a startIdentify call reported it before any
        // authentication result, and stopIdentify added nothing.
        assertEquals("[error 3, failed, success]", events.toString());
    }
}
