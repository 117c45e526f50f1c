/*
 * Stateless singleton that interprets JPushMessage error codes from tag and alias operations,
 * deciding success and whether a retry is needed.
 */
package com.welvelix.common.push.jiguang;

import cn.jpush.android.api.JPushMessage;

public final class JiGuangTagsAliasOperatorHelper {

    public static JiGuangTagsAliasOperatorHelper getInstance() {
        return JiGuangTagsAliasOperatorHelperHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees a single instance across threads.
     */
    private static class JiGuangTagsAliasOperatorHelperHolder{
        private static final JiGuangTagsAliasOperatorHelper INSTANCE = new JiGuangTagsAliasOperatorHelper();
    }

    private JiGuangTagsAliasOperatorHelper() {
    }

    public boolean checkTagAliasOperatorResultIsSuccess(JPushMessage jPushMessage){
        // A null message throws NullPointerException; any nonzero code, including the retryable
        // ones, counts as failure.
        return jPushMessage.getErrorCode() == 0;
    }

    /**
     * Error codes 6002 and 6014 mean the operation should be retried.
     */
    public boolean isNeededRetryAction(int errorCode){
        return errorCode == 6002 || errorCode == 6014;
    }

}
