/*
 * Lets a caller check runtime permissions and ask for them through
 * RuntimePermissionRequestActivity, then receive the outcome as a local broadcast. A helper
 * instance should call register() before requesting so that its receiver is attached. A request
 * stores the callback. When the activity calls sendPermissionsResultBroadcast, the receiver
 * unpacks the granted list, the denied list and the all-granted flag and passes them to that
 * callback. The broadcast action is built from the app's package name, so sender and receiver
 * match without sharing any instance. unregister() detaches the receiver and drops the callback.
 */
package com.welvelix.common.runtimepermissionguide.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.ThLog;
import com.welvelix.common.runtimepermissionguide.model.RuntimePermissionGroup;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请工具类
 * 1 通过{@link RuntimePermissionRequestActivity}申请权限，申请结果通过本地广播返回
 * 2 被选择“拒绝且不再提示”的权限组状态存储在{@link RuntimePermissionConfigHost}中，授权成功后会清除该状态
 * 3 所有权限申请完成后，都会返回同意授权的权限，以及拒绝授权的权限
 */
public class RuntimePermissionHelper {
    private static final ThLog gDebug = ThLog.fromClass(RuntimePermissionHelper.class);

    private static final String KEY_PERMISSIONS_REQUEST_RESULT = "permission_request_result";
    /** 申请权限成功的权限列表 */
    private static final String KEY_GRANTED_RUNTIME_PERMISSION = "granted_runtime_permission";
    /** 申请权限失败的权限列表 */
    private static final String KEY_DENIED_RUNTIME_PERMISSION = "denied_runtime_permission";

    /**
     * 权限申请回调接口
     */
    public interface onRuntimePermissionsRequestCallback {
        /**
         * @param permissionsGranted 允许了的权限列表
         * @param permissionsDenied 拒绝了的权限列表
         * @param permissionRequestResult 是否所有申请的权限都被允许
         */
        void onPermissionsRequestResults(List<String> permissionsGranted, List<String> permissionsDenied, boolean permissionRequestResult);
    }

    private Context mContext;
    /** 申请权限界面的标题 */
    private int mTitleRes;
    /**
     * Stays 0 when the two-argument constructor is used; the request activity treats 0 as "keep
     * the layout's background".
     */
    private int mBackgroundColor;
    private onRuntimePermissionsRequestCallback mOnRuntimePermissionsRequestCallback;
    /**
     * Makes register() attach the receiver only once and unregister() detach it only when it is
     * attached.
     */
    private boolean mIsRegistered = false;

    private final BroadcastReceiver mPermissionsResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gDebug.d("mPermissionsResultBroadcastReceiver onReceive");

            // A result that arrives with no callback set, for example after unregister() or before
            // any request, is dropped. The flag defaults to false when absent, and a missing list
            // extra is passed on as null.
            if (mOnRuntimePermissionsRequestCallback != null && intent != null) {
                boolean allPermissionRequestSuccess = intent.getBooleanExtra(KEY_PERMISSIONS_REQUEST_RESULT, false);
                ArrayList<String> permissionGranted = intent.getStringArrayListExtra(KEY_GRANTED_RUNTIME_PERMISSION);
                ArrayList<String> permissionDenied = intent.getStringArrayListExtra(KEY_DENIED_RUNTIME_PERMISSION);
                mOnRuntimePermissionsRequestCallback.onPermissionsRequestResults(permissionGranted, permissionDenied, allPermissionRequestSuccess);
            }
        }
    };

    /**
     * 发送权限申请结果的本地广播
     * @param context Context
     * @param permissionsGranted 允许了的权限列表
     * @param permissionsDenied 拒绝了的权限列表
     * @param permissionRequestResult 是否所有申请的权限都被允许
     */
    public static void sendPermissionsResultBroadcast(Context context, List<String> permissionsGranted, List<String> permissionsDenied, boolean permissionRequestResult) {
        // The action must equal the one register() filters on. The intent is sent through
        // LocalBroadcastManager, so only receivers registered in this process can get it.
        Intent intent = new Intent(getAction(context));
        intent.setPackage(context.getPackageName());
        // The lists are cast because the extra API takes ArrayList, so callers must pass ArrayList
        // instances; the request activity does.
        intent.putStringArrayListExtra(KEY_GRANTED_RUNTIME_PERMISSION, (ArrayList<String>) permissionsGranted);
        intent.putStringArrayListExtra(KEY_DENIED_RUNTIME_PERMISSION, (ArrayList<String>) permissionsDenied);
        intent.putExtra(KEY_PERMISSIONS_REQUEST_RESULT, permissionRequestResult);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * For the package "com.example.app", this gives "com.example.app.RUNTIME_PERMISSION_RESULT".
     */
    private static String getAction(Context context) {
        return context.getPackageName() + ".RUNTIME_PERMISSION_RESULT";
    }

    public RuntimePermissionHelper(Context context, int titleRes) {
        mContext = context;
        mTitleRes = titleRes;
    }

    public RuntimePermissionHelper(Context context, int titleRes, int backgroundColor) {
        mContext = context;
        mTitleRes = titleRes;
        mBackgroundColor = backgroundColor;
    }

    /**
     * 注册权限申请结果的广播接收器
     */
    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getAction(mContext));
        // A new filter is built on each call, but the receiver is registered only on the first
        // call after construction or after unregister().
        if (!mIsRegistered) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mPermissionsResultBroadcastReceiver, intentFilter);
            mIsRegistered = true;
        }
    }

    /**
     * 反注册广播接收器，并清除回调
     */
    public void unregister() {
        if (mIsRegistered) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPermissionsResultBroadcastReceiver);
            // Clearing the callback here means a broadcast that arrives later cannot reach a
            // caller that has unregistered.
            mOnRuntimePermissionsRequestCallback = null;
            mIsRegistered = false;
        }
    }

    public void setTitleRes(int titleRes){
        mTitleRes = titleRes;
    }


    /**
     * 判断权限是否已经同意
     */
    public boolean hasRuntimePermissions(String[] permissions) {
        return hasPermissions(mContext, permissions);
    }

    private static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, permissions are granted at install time, so the method answers true
        // without checking.
        if (Build.VERSION.SDK_INT < 23) {
            gDebug.w("hasPermissions: API version < M, returning true by default");
            return true;
        }
        // Stops at the first permission that is not granted. An empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     * @param requiredPermissions Permission
     */
    public void requestRuntimePermissions(String[] requiredPermissions, onRuntimePermissionsRequestCallback onRuntimePermissionsRequestCallback) {
        // Defaults: show the rationale dialog first and use the normal style rather than the
        // transparent one.
        requestRuntimePermissions(requiredPermissions, onRuntimePermissionsRequestCallback, true, false);
    }

    /**
     * 申请权限
     * @param requiredPermissions         Permission
     * @param onVerifyResultCallback      权限返回的回调
     * @param showPermissionAskingWarning 是否展示权限申请提示
     * @param isUseTransparentStyle       是否使用透明的Activity
     */
    public void requestRuntimePermissions(String[] requiredPermissions, onRuntimePermissionsRequestCallback onVerifyResultCallback, boolean showPermissionAskingWarning, boolean isUseTransparentStyle) {
        // The activity is launched before the callback is stored. The result arrives later by
        // broadcast and reaches whichever callback is stored then, so a second request replaces
        // the callback of the first.
        RuntimePermissionRequestActivity.checkRuntimePermission(mContext, requiredPermissions, mTitleRes, mBackgroundColor, showPermissionAskingWarning, isUseTransparentStyle);
        mOnRuntimePermissionsRequestCallback = onVerifyResultCallback;

    }

    /**
     * 将Permission转换为PermissionGroup
     *
     * @param permissionStr 传入一个权限名称，查找其所在的权限组
     * @return 权限组
     */
    public static RuntimePermissionGroup permissionToPermissionGroup(String permissionStr) {
        // Returns the first group, in getAllPermissionGroups order, whose permission list contains
        // the string. If none does, it throws IllegalArgumentException, so callers never get null.
        for (RuntimePermissionGroup group : RuntimePermissionGroup.getAllPermissionGroups()) {
            List<String> permissionsOftheGroup = Arrays.asList(group.getPermissionsInGroup());
            if (permissionsOftheGroup.contains(permissionStr)) {
                return group;
            }
        }
        throw new IllegalArgumentException("No permission group found for this permission: " + permissionStr);
    }

}
