// Stand-in for the JPush Android SDK's JPushUPSManager, which no Maven registry serves. Keeps what
// it is given so that it can be read back; there is no push server to register with.
package cn.jpush.android.ups;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JPushUPSManager {

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    /**
     * The callback is only recorded and never called, unlike the SDK, which reports each result to
     * it.
     */
    public static void registerToken(Context context, String bizName, String appKey, String appSecret, UPSRegisterCallBack callBack) {
        CALLS.add(new Object[]{"registerToken", context, bizName, appKey, appSecret, callBack});
    }

    public static void unRegisterToken(Context context, UPSUnRegisterCallBack callBack) {
        CALLS.add(new Object[]{"unRegisterToken", context, callBack});
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        CALLS.add(new Object[]{"turnOnPush", context, callBack});
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        CALLS.add(new Object[]{"turnOffPush", context, callBack});
    }
}
