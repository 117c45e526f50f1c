/*
 * Checked exception that carries an integer error code along with its message and optional cause.
 * The constants split into five-digit client-side codes and 400xxx codes, and a static helper
 * picks out the codes that mean the user's key or token is no longer accepted. Constructors
 * without a code argument leave the code at -1.
 */
package com.welvelix.license.business.exception;

/**
 * This is a exception class extends Exception other than RuntimeException.
 */
public class ThinkAccountApiException extends Exception {

    private static final long serialVersionUID = 475022994858770424L;

    public static final int CLIENT_ERROR_LICENSE_SIGNATURE_INVALID = 10101;
    public static final int CLIENT_ERROR_LICENSE_FORMAT_INVALID = 10102;

    public static final int CLIENT_ERROR_EMALIL_NOT_VERIFIED = 10103;

    public static final int ERROR_USER_KEY_INVALID = 400100;
    public static final int ERROR_USER_KEY_REJECTED = 400101;
    public static final int ERROR_USER_TOKEN_INVALID = 400102;
    public static final int ERROR_USER_PASSWD_INVALID = 400103;

    public static final int ERROR_EMAIL_BIND_TOO_MUCH = 400108;
    public static final int ERROR_EMAIL_VERIFY_CODE_INVALID = 400109;

    public static final int ERROR_PAY_STATUS_NOT_COMPLETED = 400506;
    public static final int ERROR_ORDER_CREATE_ALREADY_PURCHASED = 400507;

    public static final int ERROR_LICENSE_PLAY_PRO_KEY_BIND_ACCOUNT_EXIST = 400903;
    public static final int ERROR_LICENSE_PLAY_PRO_KEY_NOT_BIND = 400904;
    public static final int ERROR_LICENSE_TRIAL_ALREADY_CREATED = 400905;

    public static final int ERROR_PLAY_PURCHASE_TOKEN_INVALID = 400906;

    public static final int ERROR_ALIPAY_PAY_ORDER_ID_INVALID = 400803;

    public static final int ERROR_PAY_ORDER_PRICE_INVALID = 400505;

    /**
     * -1 means no code was given; only the two constructors that take theErrorCode replace it.
     */
    private int mErrorCode = -1;

    public ThinkAccountApiException(String theDetailMessage) {
        super(theDetailMessage);
    }

    public ThinkAccountApiException(String theDetailMessage, int theErrorCode) {
        super(theDetailMessage);
        mErrorCode = theErrorCode;
    }

    public ThinkAccountApiException(String theDetailMessage, Exception theThrowable) {
        super(theDetailMessage, theThrowable);
    }

    public ThinkAccountApiException(String theDetailMessage, Exception theThrowable, int theErrorCode) {
        super(theDetailMessage, theThrowable);
        mErrorCode = theErrorCode;
    }

    /**
     * Exception(Throwable) sets the detail message to the cause's toString(), or null when the
     * cause is null.
     */
    public ThinkAccountApiException(Exception theThrowable) {
        super(theThrowable);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * True only for 400100, 400101 and 400102; for example 400103 (password invalid) returns
     * false, and so does the default -1.
     */
    public static boolean isUserTokenInvalidErrro(int theErrorCode) {
        return theErrorCode == ERROR_USER_KEY_INVALID || theErrorCode == ERROR_USER_KEY_REJECTED || theErrorCode == ERROR_USER_TOKEN_INVALID;
    }
}
