/*
 * Checked exception that pairs a message with an integer error code, which stays
 * ERROR_CODE_INVALID (0) when built from a message alone.
 */
package com.welvelix.common.push.jiguang;

public final class JiGuangPushException extends Exception {

    public static final int ERROR_CODE_INVALID = 0;

    private int mErrorCode = ERROR_CODE_INVALID;

    public JiGuangPushException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public JiGuangPushException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }
}
