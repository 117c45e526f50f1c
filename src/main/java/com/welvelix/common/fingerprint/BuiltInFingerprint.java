/*
 * Runs fingerprint authentication through FingerprintManagerCompat and reports each outcome to a
 * FingerprintListener. startIdentify checks hardware and enrolment. On API 23 and above it then
 * creates an AES/CBC/PKCS7 key in the Android keystore that needs user authentication, initialises
 * a cipher with it and passes that cipher to authenticate as the crypto object. The listener,
 * cancellation signal and self-cancel flag are shared between startIdentify, the one reused
 * callback object and stopIdentify, which cancels the pending request and detaches the listener.
 */
package com.welvelix.common.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.welvelix.common.ThLog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BuiltInFingerprint implements Fingerprint {

    private static final ThLog gDebug = ThLog.createCommonLogger("BuiltInFingerprint");

    /**
     * Alias under which createKey generates the key and initCipher reads it back; both must use
     * the same name.
     */
    private static final String DEFAULT_KEY = "default_key";

    private FingerprintManagerCompat mFingerprintManager;
    private Cipher mDefaultCipher;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private FingerprintListener mFingerprintListener;
    private CancellationSignal mCancellationSignal;

    /**
     * Set by stopIdentify just before cancelling, so the error callback that the cancellation
     * triggers is swallowed instead of reported; it is reset on each start and after that one
     * swallowed error.
     */
    private boolean mSelfCancelled = false;

    private FingerprintManagerCompat.AuthenticationCallback mAuthenticationCallback;

    public BuiltInFingerprint(Context context) {
        this.mFingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
    }

    @Override
    public boolean isFingerprintSupported(Context context) {
        // Any exception from the hardware query counts as unsupported rather than propagating.
        try {
            return mFingerprintManager.isHardwareDetected();
        } catch (Exception exception) {
            gDebug.e(exception);
            return false;
        }
    }

    @Override
    public boolean hasRegisteredFingerprint(Context context) {
        return mFingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public boolean startIdentify(Context context, FingerprintListener fingerprintListener) {
        // The listener is stored before the null check, so passing null also clears any earlier
        // listener.
        this.mFingerprintListener = fingerprintListener;
        if (fingerprintListener == null) {
            gDebug.d("FingerprintListener is null");
            return false;
        }

        // Missing hardware or no enrolled fingerprint is reported both through the listener and by
        // returning false.
        if (!isFingerprintAuthAvailable()) {
            // 3: normal error
            mFingerprintListener.onError(3);
            gDebug.i("Fingerprint is not available");
            return false;
        }

        // Gets a fresh keystore, cipher and key on every start; below API 23 this returns false,
        // so identification never starts there.
        boolean initSuc = initFingerPrint();
        if (!initSuc) {
            gDebug.d("Init failed.");
            return false;
        }

        // A new signal for each attempt, since a cancelled signal stays cancelled; resetting the
        // flag keeps an earlier stopIdentify from hiding errors of this attempt.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;

        // A failure here returns false without notifying the listener, as does an init failure
        // above.
        boolean initCipherSuc = initCipher(mDefaultCipher, DEFAULT_KEY);
        if (!initCipherSuc) {
            return false;
        }

        // Binds the authentication to this cipher, whose key can only be used once the user has
        // authenticated.
        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(mDefaultCipher);
        // Built once and reused across starts until stopIdentify clears it; it reads
        // mFingerprintListener at call time, so it reports to the latest listener.
        if (mAuthenticationCallback == null) {
            mAuthenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    gDebug.e("Fingerprint onAuthenticationError, errMsgId: " + errMsgId + ", errString: " + errString);

                    // An error arriving after stopIdentify is the cancellation itself; it is
                    // dropped once and the flag is cleared.
                    if (mSelfCancelled) {
                        gDebug.d("Self cancel");
                        mSelfCancelled = false;
                    } else {
                        if (mFingerprintListener != null) {
                            // Only lockout maps to its own code; every other error is reported
                            // with the generic code.
                            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                // 1: locked out
                                mFingerprintListener.onError(1);
                            } else {
                                mFingerprintListener.onError(3);
                            }
                        }
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    gDebug.e("Fingerprint onAuthenticationHelp, helpMsgId: " + helpMsgId + ", helpString: " + helpString);

                    // Help events are reported as the generic error code rather than as a failed
                    // match.
                    if (mFingerprintListener != null) {
                        mFingerprintListener.onError(3);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    if (mFingerprintListener != null) {
                        mFingerprintListener.onAuthSuccess();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger that did not match; the system keeps listening, so more callbacks
                    // may follow.
                    if (mFingerprintListener != null) {
                        mFingerprintListener.onAuthFailed();
                    }
                }
            };
        }

        // Any exception from authenticate yields false with no listener callback.
        try {
            mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, mAuthenticationCallback, null);
        } catch (Exception exception) {
            gDebug.e("Fingerprint authenticate failed", exception);
            return false;
        }

        return true;
    }

    /**
     * Requires both sensor hardware and at least one enrolled fingerprint.
     */
    private boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * On API 23 and above this gets the keystore, an AES/CBC/PKCS7 cipher and an AES key
     * generator, then returns createKey's result; any failed lookup returns false, and so does an
     * older API level.
     */
    private boolean initFingerPrint() {
        gDebug.d("==> initFingerPrint");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException exception) {
                gDebug.e("Failed to get an instance of KeyStore", exception);
                return false;
            }

            try {
                mDefaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
                gDebug.e("Failed to get an instance of Cipher", exception);
                return false;
            }

            try {
                mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException exception) {
                gDebug.e("Failed to get an instance of KeyGenerator", exception);
                return false;
            }

            // Generates under the same alias on every call, replacing the key from the previous
            // start.
            return createKey(DEFAULT_KEY);

        }
        gDebug.d("<== initFingerPrint");
        return false;
    }

    private boolean createKey(String keyName) {
        boolean isSuc = false;
        try {
            // The Android keystore has to be loaded before use; it takes no input stream, hence
            // null.
            mKeyStore.load(null);

            // The key works only after user authentication and only with CBC and PKCS7, matching
            // the cipher built in initFingerPrint; a mismatch would make cipher.init fail.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24, enrolling a new fingerprint invalidates the key, so initCipher
                // fails on it until a new key is generated.
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            mKeyGenerator.init(builder.build());
            try {
                mKeyGenerator.generateKey();
                isSuc = true;
            } catch (Exception exception) {
                gDebug.e("Generate key exception", exception);
            }
        } catch(Exception ex) {
            gDebug.e(ex);
        }

        // False when loading, init or generation throws.
        return isSuc;
    }

    /**
     * Loads the keystore, looks up keyName and puts the cipher in encrypt mode with that key.
     * Returns false if either field is null or any step throws, for example when the key is
     * missing or invalidated.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        boolean isSuc = false;
        if (mKeyStore != null && cipher != null) {
            try {
                mKeyStore.load(null);
                cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) mKeyStore.getKey(keyName, null));
                isSuc = true;
            } catch(Exception exception) {
                gDebug.e("Failed to init Cipher", exception);
            }

        }

        return isSuc;
    }

    @Override
    public void stopIdentify() {
        // Acts only while an attempt is pending; the flag is set before cancel so the resulting
        // error callback is swallowed.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;

            try {
                mCancellationSignal.cancel();
            } catch (Exception exception) {
                gDebug.e("Failed to cancel fingerprint", exception);
            }
            mCancellationSignal = null;
        }

        // Clearing the callback makes the next startIdentify build a new one; clearing the
        // listener means any late callback reports nothing.
        mAuthenticationCallback = null;
        this.mFingerprintListener = null;
    }

}
