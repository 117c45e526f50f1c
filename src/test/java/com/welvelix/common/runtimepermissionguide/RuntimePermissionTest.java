/*
 * Drives RuntimePermissionHelper under Robolectric for fine location. A request starts
 * RuntimePermissionRequestActivity, which shows a rationale dialog and then asks the system. The
 * callback reports the granted list, the denied list and whether all were granted. Each report is
 * stored as a string in mResults. The helpers build the request screen from the intent the app
 * started, tap the dialog's positive button, and hand the system's answer to the activity
 * directly. The main looper is idled after each step so that posted work has run before anything
 * is asserted.
 */
package com.welvelix.common.runtimepermissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvelix.common.permissionguide.R;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionConfigHost;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.runtimepermissionguide.model.RuntimePermissionGroup;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * The request screen asks the system with this code, and denyInSystemDialog checks it and
     * passes it back with the answer.
     */
    private static final int REQ_CODE = 11145;

    private Application mApp;
    private RuntimePermissionHelper mHelper;
    /**
     * Each report is "granted denied all", as "[perm] [] true", so a test compares whole reports
     * in order.
     */
    private final List<String> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mHelper = new RuntimePermissionHelper(mApp, R.string.app_name);
        mHelper.register();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests fine location and opens the request screen the helper started. */
    private RuntimePermissionRequestActivity request() {
        mHelper.requestRuntimePermissions(new String[]{FINE_LOCATION},
                (granted, denied, all) -> mResults.add(granted + " " + denied + " " + all));
        // The helper starts the request screen through the application, so the intent is read from
        // the app's shadow and the activity is built with it; setup takes it to resumed.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        RuntimePermissionRequestActivity activity = Robolectric.buildActivity(RuntimePermissionRequestActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps "Grant" in the rationale dialog. */
    private static void grantInRationale(RuntimePermissionRequestActivity activity) {
        // The rationale dialog is found by its fragment tag; its positive button leads on to the
        // system request, or to app settings once the group is always denied.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SuggestGrantRuntimePermissionDialogFragment");
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps "Grant" and answers the system dialog with a denial. */
    private void denyInSystemDialog(RuntimePermissionRequestActivity activity, boolean showRationale) {
        grantInRationale(activity);
        // Robolectric records the system request instead of showing it, so the test can check that
        // only fine location was asked, under REQ_CODE.
        ShadowActivity.PermissionsRequest systemRequest = shadowOf(activity).getLastRequestedPermission();
        assertEquals(REQ_CODE, systemRequest.requestCode);
        assertEquals(Collections.singletonList(FINE_LOCATION), Arrays.asList(systemRequest.requestedPermissions));
        // This flag decides how the denial counts: true leaves a plain denial, while false marks
        // the group as always denied, as the later tests assert.
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(FINE_LOCATION, showRationale);
        activity.onRequestPermissionsResult(REQ_CODE, systemRequest.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }

    @Test
    public void grantedGroupReportsSuccessWithoutAnyScreen() {
        // With the permission already held, neither dialog is needed: the report says granted and
        // the screen is already finishing.
        shadowOf(mApp).grantPermissions(FINE_LOCATION);
        RuntimePermissionRequestActivity activity = request();
        assertEquals(Collections.singletonList("[" + FINE_LOCATION + "] [] true"), mResults);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedGroupReportsFailureAndCanBeAskedAgain() {
        RuntimePermissionRequestActivity activity = request();
        denyInSystemDialog(activity, true);
        assertEquals(Collections.singletonList("[] [" + FINE_LOCATION + "] false"), mResults);
        assertTrue(activity.isFinishing());
        // A denial while a rationale may still be shown does not mark the group as always denied,
        // so a later request asks the system again.
        assertFalse(RuntimePermissionConfigHost.isPermissionChooseAlwaysDenied(mApp, RuntimePermissionGroup.LOCATION));
    }

    @Test
    public void interruptedRequestReportsFailure() {
        RuntimePermissionRequestActivity activity = request();
        grantInRationale(activity);
        // Empty arrays stand for a request the system cut short, and the report is then two empty
        // lists and false.
        activity.onRequestPermissionsResult(REQ_CODE, new String[0], new int[0]);
        idle();
        assertEquals(Collections.singletonList("[] [] false"), mResults);
    }

    @Test
    public void permanentlyDeniedGroupIsSentToAppSettingsWithTheGuide() {
        // Denying with showRationale false marks the location group as always denied.
        denyInSystemDialog(request(), false);
        assertTrue(RuntimePermissionConfigHost.isPermissionChooseAlwaysDenied(mApp, RuntimePermissionGroup.LOCATION));

        RuntimePermissionRequestActivity activity = request();
        grantInRationale(activity);
        // Because of that mark, Grant now opens the app's details page in settings, with a package
        // URI, for a result.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + mApp.getPackageName(), settings.intent.getDataString());
        // The guide screen is started only after a delay, so 500 ms of looper time pass before it
        // is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuntimePermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Created only: the guide's endless animation would keep the paused main looper busy.
        ActivityController<RuntimePermissionGuideActivity> guideController = Robolectric.buildActivity(RuntimePermissionGuideActivity.class, guide).create();
        // The guide's description fills desc_title_runtime_permission with the location group's
        // name.
        assertEquals(mApp.getString(R.string.desc_title_runtime_permission, mApp.getString(R.string.permission_group_location)),
                ((TextView) guideController.get().findViewById(R.id.tv_desc)).getText().toString());
        guideController.destroy();

        // The user turns the permission on in settings and comes back.
        shadowOf(mApp).grantPermissions(FINE_LOCATION);
        // Coming back from settings with RESULT_CANCELED still yields a report, and with the
        // permission now held it says "[] [] true" and the always denied mark is cleared.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[] [] true", mResults.get(mResults.size() - 1));
        assertFalse(RuntimePermissionConfigHost.isPermissionChooseAlwaysDenied(mApp, RuntimePermissionGroup.LOCATION));
    }
}
