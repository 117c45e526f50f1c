/*
 * Runs one runtime permission request as its own activity and reports the outcome through
 * RuntimePermissionHelper's broadcast before it finishes. The launch extras carry the permissions,
 * the title, a background color, whether to show a rationale dialog first and whether to use a
 * transparent style. If everything is already granted, it reports success at once. Otherwise it
 * asks the system directly, or, when any requested group has a stored don't-ask-again flag, it
 * opens the app's settings page with a guide on top and checks the permissions again when the user
 * comes back. A successful outcome clears the stored flags, and a denial the system will no longer
 * prompt for sets one.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionConfigHost;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.runtimepermissionguide.model.RuntimePermissionGroup;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请Permission的对话框
 */
public class RuntimePermissionRequestActivity extends ThemedBaseActivity {
    private static final ThLog gDebug = ThLog.fromClass(RuntimePermissionRequestActivity.class);

    private static final String SUGGEST_GRANT_RUNTIME_PERMISSION_DIALOG_FRAG_TAG = "SuggestGrantRuntimePermissionDialogFragment";
    private static final String INTENT_KEY_PERMISSION_GROUPS = "key_permission_groups";
    private static final String INTENT_KEY_SHOW_SUGGESTION_DIALOG = "show_suggestion_dialog";
    private static final String INTENT_KEY_BACKGROUND_COLOR = "background_color";
    private static final String INTENT_KEY_TRANSPARENT_MODE = "transparent_mode";
    /** 申请权限的标题 */
    private static final String INTENT_KEY_ACTIVITY_TITLE = "key_from_activity";
    /**
     * Used both for the system permission request and for the launch of the settings screen, so
     * that each result callback can tell its own result apart.
     */
    private static final int REQ_CODE = 11145;

    /**
     * 检查并申请运行时权限
     */
    public static void checkRuntimePermission(Context context, String[] permissionArray, int titleTextResId) {
        // Defaults: background 0 (keep the layout color), show the rationale dialog, and use the
        // normal style.
        checkRuntimePermission(context, permissionArray, titleTextResId, 0, true, false);
    }

    public static void checkRuntimePermission(Context context, String[] permissionArray, int titleTextResId, int backgroundColor, boolean showSuggestionDialog, boolean useTransparentStyle) {
        Intent intent = new Intent(context, RuntimePermissionRequestActivity.class);
        intent.putExtra(INTENT_KEY_ACTIVITY_TITLE, titleTextResId);
        intent.putExtra(INTENT_KEY_PERMISSION_GROUPS, permissionArray);
        intent.putExtra(INTENT_KEY_BACKGROUND_COLOR, backgroundColor);
        intent.putExtra(INTENT_KEY_SHOW_SUGGESTION_DIALOG, showSuggestionDialog);
        intent.putExtra(INTENT_KEY_TRANSPARENT_MODE, useTransparentStyle);
        if (context instanceof Activity) {
            // From an Activity, the transition animation is suppressed after the launch. Other
            // contexts need FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private String[] mPermissions;
    /**
     * This list and mDeniedPermissions collect the outcome per permission and are exactly the
     * lists the result broadcast carries.
     */
    private List<String> mGrantedPermissions;
    private List<String> mDeniedPermissions;
    private int mTitleTextResId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mPermissions = intent.getStringArrayExtra(INTENT_KEY_PERMISSION_GROUPS);
        mTitleTextResId = intent.getIntExtra(INTENT_KEY_ACTIVITY_TITLE, 0);

        if (mPermissions == null) {
            return;
        }

        mGrantedPermissions = new ArrayList<>();
        mDeniedPermissions = new ArrayList<>();

        // The check stops at the first missing permission. When nothing is missing, the activity
        // reports success and finishes before any theme or layout is applied.
        boolean hasAllPermissions = true;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
                break;
            }
        }

        if (hasAllPermissions) {
            mGrantedPermissions.addAll(Arrays.asList(mPermissions));
            reportPermissionsRequestAndFinish(true);
            return;
        }

        boolean isUseTransparentStyle = intent.getBooleanExtra(INTENT_KEY_TRANSPARENT_MODE, false);
        // setTheme must run before setContentView for the light theme to style the inflated
        // layout. Transparent mode keeps the activity's existing theme.
        if (!isUseTransparentStyle) {
            setTheme(R.style.RuntimePermissionGuideTheme_Light);
        }

        setContentView(R.layout.activity_runtime_permission);

        int backgroundColor = intent.getIntExtra(INTENT_KEY_BACKGROUND_COLOR, 0);
        // 0 means "no custom color", so a color whose int value is 0 cannot be requested this way.
        if (backgroundColor != 0) {
            findViewById(R.id.content).setBackgroundColor(backgroundColor);
        }

        // This runs after the custom color is applied, so in transparent mode the transparent
        // background replaces that color.
        initView(isUseTransparentStyle);

        // Defaults to true when the extra is absent.
        boolean showSuggestionDialog = getIntent().getBooleanExtra(INTENT_KEY_SHOW_SUGGESTION_DIALOG, true);
        if (showSuggestionDialog) {
            SuggestGrantRuntimePermissionDialogFragment frag = SuggestGrantRuntimePermissionDialogFragment.newInstance(mTitleTextResId);
            // The dialog cannot be cancelled, so the user must tap either grant or cancel, and
            // each of these leads on to a request or a report.
            frag.setCancelable(false);
            frag.showSafely(this, SUGGEST_GRANT_RUNTIME_PERMISSION_DIALOG_FRAG_TAG);
        } else {
            requestPermissions();
        }
    }

    private void initView(boolean isUseTransparentStyle) {
        if (!isUseTransparentStyle) {
            setupTitle();
        } else {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
            findViewById(R.id.content).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    private void setupTitle() {
        List<TitleBar.TitleButtonInfo> rightButtons = new ArrayList<>();

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleText(TitleBar.TitleMode.View, mTitleTextResId)
                .showBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setViewButtons(rightButtons)
                .setElevation(0)
                .apply();
    }

    /**
     * The broadcast goes out first. Then, on success, the flag of each requested permission's
     * group is reset to false. A permission that belongs to no known group makes
     * permissionToPermissionGroup throw at this point.
     */
    private void reportPermissionsRequestAndFinish(boolean allPermissionRequestSuccess) {
        RuntimePermissionHelper.sendPermissionsResultBroadcast(this, mGrantedPermissions, mDeniedPermissions, allPermissionRequestSuccess);
        if (allPermissionRequestSuccess){
            // 授权成功，清除权限拒绝状态的配置
            for (String permission: mPermissions){
                RuntimePermissionGroup group = RuntimePermissionHelper.permissionToPermissionGroup(permission);
                RuntimePermissionConfigHost.setPermissionChooseAlwaysDenied(this, group, false);
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gDebug.d("==> onRequestPermissionsResult");
        if (requestCode == REQ_CODE) {

            // Only the indices the system returned are sorted. An empty grantResults, for example
            // after an interrupted request, is treated as not granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mGrantedPermissions.add(permissions[i]);
                } else {
                    mDeniedPermissions.add(permissions[i]);
                }
            }

            if (grantResults.length > 0 && (mDeniedPermissions == null || mDeniedPermissions.isEmpty())) {
                gDebug.d("All perms granted");
                reportPermissionsRequestAndFinish(true);

            } else {
                for (String permission : mDeniedPermissions) {
                    // After a denial, a false answer here means the system will not show the
                    // prompt again, so the group's flag is stored. On the next request the flow
                    // then goes straight to the settings screen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        gDebug.d("Perms denied");
                    } else {
                        gDebug.d("Choose Don't Ask Again");
                        RuntimePermissionGroup permissionGroup = RuntimePermissionHelper.permissionToPermissionGroup(permission);
                        setDontAskAgainConfig(permissionGroup);
                    }
                }
                reportPermissionsRequestAndFinish(false);

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings screen gives no per-permission result, so the permissions
        // are checked again directly.
        if (requestCode == REQ_CODE) {
            boolean hasAllPermissions = true;
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                }
            }
            reportPermissionsRequestAndFinish(hasAllPermissions);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestPermissions() {
        boolean neverAskAgain = false;
        // A single flagged group is enough to send the whole request to settings, even if other
        // permissions in it were never asked.
        for (String permission: mPermissions){
            // 用户曾长期拒绝过某项权限申请
            RuntimePermissionGroup group = RuntimePermissionHelper.permissionToPermissionGroup(permission);

            if (isPermissionsAlwaysDenied(group)){
                neverAskAgain = true;
                break;
            }
        }

        // 选择了“DON'T ASK ME AGAIN” , 或用户已强制手动禁止该权限，则引导去App设置修改
        if (neverAskAgain) {
            showAppSettingAndGuide(this);
        } else {
            // 直接申请权限
            ActivityCompat.requestPermissions(this, mPermissions, REQ_CODE);

        }
    }

    /**
     * 记录用户点击“拒绝且不再提示”的配置
     *
     * @param runtimePermissionGroup 权限组
     */
    private void setDontAskAgainConfig(RuntimePermissionGroup runtimePermissionGroup) {
        if (runtimePermissionGroup != null) {
            RuntimePermissionConfigHost.setPermissionChooseAlwaysDenied(this, runtimePermissionGroup, true);
        }
    }

    /**
     * 判断当前申请的权限组之前是否已经被拒绝且不再提示
     *
     * @param permissionGroup 用户申请权限
     * @return true 表明之前已经拒绝过Don't Ask Again
     */
    private boolean isPermissionsAlwaysDenied(RuntimePermissionGroup permissionGroup) {
        // A missing group counts as denied, which routes the request to the settings screen.
        if (permissionGroup == null){
            return true;
        }
        return RuntimePermissionConfigHost.isPermissionChooseAlwaysDenied(this, permissionGroup);
    }

    /**
     * 跳转到应用设置，并展示Enable Guide
     */
    private void showAppSettingAndGuide(Context context) {
        // 跳转到应用设置
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Started for a result with REQ_CODE, so that onActivityResult checks the permissions
        // again when the user returns.
        startActivityForResult(intent, REQ_CODE);
        // 弹出GuideDialog
        final List<RuntimePermissionGroup> permissionGroups = new ArrayList<>();
        for (String permission: mPermissions){
            // One entry is added per permission, so a group can appear more than once; the guide
            // merges entries that share a display name.
            permissionGroups.add(RuntimePermissionHelper.permissionToPermissionGroup(permission));
        }
        // Posted 500 ms later on the current thread's looper, so the guide is launched after the
        // settings screen has already been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RuntimePermissionGuideActivity.showRuntimePermissionGuide(RuntimePermissionRequestActivity.this, permissionGroups);
            }
        }, 500);
    }

    /**
     * Rationale dialog hosted by the request activity. Its grant button starts the actual request,
     * and its cancel button reports failure.
     */
    public static class SuggestGrantRuntimePermissionDialogFragment extends ThinkDialogFragment<RuntimePermissionRequestActivity> {
        private static final String ARG_KEY_TITLE = "arg_key_title";

        public static SuggestGrantRuntimePermissionDialogFragment newInstance(int titleResId) {
            SuggestGrantRuntimePermissionDialogFragment frag = new SuggestGrantRuntimePermissionDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_KEY_TITLE, titleResId);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The title resource saved by newInstance is read back from the arguments and placed
            // inside the rationale message.
            int titleRes = getArguments().getInt(ARG_KEY_TITLE);
            return new ThinkDialogFragment.Builder(getActivity())
                    .setTitle(R.string.grant_permission)
                    .setMessage(getString(R.string.rationale_runtime_permission, getString(titleRes)))
                    .setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RuntimePermissionRequestActivity activity = getHostActivity();
                            // Taps that arrive while the activity is already finishing neither
                            // start a request nor send a second report.
                            if (!activity.isFinishing()) {
                                activity.requestPermissions();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RuntimePermissionRequestActivity activity = getHostActivity();
                            if (!activity.isFinishing()) {
                                activity.dismissDialogFragmentSafely(SUGGEST_GRANT_RUNTIME_PERMISSION_DIALOG_FRAG_TAG);
                                // The cancel path reports false with the granted and denied lists
                                // still empty.
                                activity.reportPermissionsRequestAndFinish(false);

                            }
                        }
                    }).create();
        }
    }
}
