package com.welvelix.common.fingerprint;

/**
 * Receives the outcome of Fingerprint.startIdentify.
 */
public interface FingerprintListener {
    /**
     * @param errorCode 1: locked out; 3: any other error
     */
    void onError(int errorCode);

    void onAuthSuccess();

    void onAuthFailed();
}
