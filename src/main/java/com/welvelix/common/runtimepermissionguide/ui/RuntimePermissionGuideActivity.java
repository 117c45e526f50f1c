/*
 * Shows a full-screen animated hint that names the permission groups the user should enable, and
 * it is launched after the app settings screen. The groups arrive as a Serializable list extra; if
 * there are none, the activity finishes at once. The title and description are built from the
 * groups' display names with duplicates removed. The animation runs until the activity is
 * destroyed, and any touch-down closes the screen.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;

import com.welvelix.common.ThLog;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.runtimepermissionguide.model.RuntimePermissionGroup;
import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 申请Permission的引导界面
 */
public class RuntimePermissionGuideActivity extends ThinkActivity {
    private static final ThLog gDebug = ThLog.fromClass(RuntimePermissionGuideActivity.class);
    private static final String KEY_PERMISSION_GROUPS = "permission_groups";
    private List<RuntimePermissionGroup> mPermissionGroups;
    RuntimePermissionGuideView mGuideView;

    /**
     * 展示申请权限的引导
     *
     * @param context          Context
     * @param permissionGroups 申请的权限对应的应用设置中展示的权限组名称
     */
    public static void showRuntimePermissionGuide(Context context, List<RuntimePermissionGroup> permissionGroups) {
        Intent intent = new Intent(context, RuntimePermissionGuideActivity.class);
        // For the list to go into the extra, it must be a serializable implementation such as
        // ArrayList, holding serializable groups.
        intent.putExtra(KEY_PERMISSION_GROUPS, (Serializable)permissionGroups);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
            context.startActivity(intent);
        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtime_permission_guide);
        mPermissionGroups = (List<RuntimePermissionGroup>) (getIntent().getSerializableExtra(KEY_PERMISSION_GROUPS));
        if (mPermissionGroups == null || mPermissionGroups.isEmpty()) {
            gDebug.e("Permission Group is Empty!! Do Not show Guide");
            finish();
            return;
        }
        initView();

    }

    @Override
    protected void onDestroy() {
        // mGuideView is still null when onCreate finished early because the group list was empty,
        // so it is checked before the animation is stopped.
        if (mGuideView != null) {
            mGuideView.stopAnimation();
        }
        super.onDestroy();
    }


    private void initView() {
        mGuideView = findViewById(R.id.v_guide_view);
        Pair<String, String> titleTextPair = getTitleText();
        mGuideView.setText(titleTextPair.first, titleTextPair.second);
        mGuideView.startAnimation();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The screen finishes on the first finger-down, but the event is still dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return Pair<标题, 描述>
     */
    private Pair<String, String> getTitleText() {
        StringBuilder titleBuilder = new StringBuilder();
        // The HashSet merges groups that share a display name. Its iteration order is not the
        // order of the input list, so which name comes first is not fixed.
        Set<String> permissions = new HashSet<>();
        for (int i = 0; i < mPermissionGroups.size(); i++) {
            permissions.add(getString(mPermissionGroups.get(i).getPermissionNameRes()));
        }
        List<String> permissionList = new ArrayList<>(permissions);
        // Only the first name goes into the description. The title uses the title format for the
        // first name and appends the description format for each further name. For distinct names
        // A, B and C, the title is title(A)+desc(B)+desc(C) and the description is desc(A).
        String descText = getString(R.string.desc_runtime_permission, permissionList.get(0));
        titleBuilder.append(getString(R.string.desc_title_runtime_permission, permissionList.get(0)));

        if (permissionList.size() == 1) {
            return Pair.create(titleBuilder.toString(), descText);
        }
        for (int i = 1; i < permissionList.size(); i++) {
            titleBuilder.append(getString(R.string.desc_runtime_permission, permissionList.get(i)));
        }
        return Pair.create(titleBuilder.toString(), descText);
    }

}
