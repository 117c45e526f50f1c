package com.welvelix.common.permissionguide.activity;

/**
 * The same guide dialog as CommonGuideDialogActivity, over the dark window background of its
 * manifest theme. OppoPermissionUtil starts it by class name with the "SayWhat" extra.
 */
public class BlackBackgroundCommonGuideDialogActivity extends CommonGuideDialogActivity {
}
