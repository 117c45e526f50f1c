package com.welvelix.common.fingerprint;

import android.content.Context;

/**
 * A fingerprint check: whether it can run, and identifying a finger, reported to a listener.
 */
public interface Fingerprint {
    boolean isFingerprintSupported(Context context);

    boolean hasRegisteredFingerprint(Context context);

    /**
     * Returns whether identification started. Results then reach the listener until stopIdentify
     * is called.
     */
    boolean startIdentify(Context context, FingerprintListener fingerprintListener);

    void stopIdentify();
}
