/*
 * Checks the permission guide on three simulated devices: a MIUI phone, an EMUI phone and one with
 * neither property. For each, PermissionManager must list the expected permission type ids.
 * Tapping an item must start the device's settings screen, then a CommonGuideDialogActivity whose
 * SayWhat extra selects the message. Helpers clear the singletons, start the guide with every
 * permission type, and gather started intents oldest first. Each test reads the intents of its own
 * tap.
 */
package com.welvelix.common.permissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.permissionguide.model.PermissionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    /**
     * Every tap and every started intent goes through this activity.
     */
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // The controller keeps its callback and ROM helper for the process; each test is a new device.
        clearStatic(PermissionController.class, "gInstance");
        // The manager singleton is cleared as well, so initGuide runs init on a fresh instance
        // each test.
        clearStatic(PermissionController.class, "gPermissionUtil");
        clearStatic(PermissionManager.class, "gInstance");
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets a static field to null through reflection, including private ones.
     */
    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Offers every permission type; the returned list holds only those the detected device
     * supports.
     */
    private static List<PermissionItem> initGuide() {
        PermissionManager.getInstance().init(new PermissionConfigCallbackAdapter() {
            @Override
            public String getAppName() {
                return "Good Weather";
            }
        }, PermissionType.getAllPermissionTypes());
        return PermissionManager.getInstance().getPermissionItems();
    }

    private static List<Integer> typeIds(List<PermissionItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (PermissionItem item : items) {
            ids.add(item.getTypeId());
        }
        return ids;
    }

    private PermissionItem tap(List<PermissionItem> items, int typeId) {
        // An id that is not in the list gives index -1, and get then throws.
        PermissionItem item = items.get(typeIds(items).indexOf(typeId));
        item.handleClick(mActivity);
        return item;
    }

    /** The activities started since the last call, oldest first. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Each intent is put at the front, since getNextStartedActivity hands back the latest one
        // first. Draining also empties the queue, so the next call sees only new starts.
        for (Intent intent = shadowOf(mActivity).getNextStartedActivity(); intent != null;
                intent = shadowOf(mActivity).getNextStartedActivity()) {
            intents.add(0, intent);
        }
        return intents;
    }

    private static void assertGuide(Intent intent, int sayWhat) {
        assertEquals(CommonGuideDialogActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as -1, which fails any real expected value.
        assertEquals(sayWhat, intent.getIntExtra("SayWhat", -1));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, so messages posted with a delay of up to millis run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void xiaomiListsMiuiItemsAndOpensTheMiuiPermissionEditor() {
        // Setting the MIUI version property makes the device count as Xiaomi.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        List<PermissionItem> items = initGuide();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 13, 14), typeIds(items));

        PermissionItem item = tap(items, 10);
        Intent settings = started().get(0);
        assertEquals("miui.intent.action.APP_PERM_EDITOR", settings.getAction());
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", settings.getComponent().getClassName());
        assertEquals(mActivity.getPackageName(), settings.getStringExtra("extra_pkgname"));
        // The guide is not among the intents collected just after the tap; it appears only once
        // the clock has moved 200 ms.
        idle(200);
        assertGuide(started().get(0), 34);
        // The item counts as checked once it has been tapped.
        assertTrue(item.hasBeenChecked(mActivity));
    }

    @Test
    public void huaweiListsEmuiItemsAndOpensAppLaunchManager() {
        // The EMUI build property makes the device count as Huawei.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1.0");
        List<PermissionItem> items = initGuide();
        assertEquals(Arrays.asList(1, 4, 5, 8, 9, 12, 13), typeIds(items));

        tap(items, 12);
        // From EMUI 8 on, running in background is allowed on the app launch screen.
        List<Intent> intents = started();
        // Here the settings screen and guide 21 start at once, and guide 20 follows only after 500
        // ms.
        assertEquals("huawei.intent.action.HSM_BOOTAPP_MANAGER", intents.get(0).getAction());
        assertGuide(intents.get(1), 21);
        idle(500);
        assertGuide(started().get(0), 20);
        // The notification-channel item can't be read, so it is not reported granted.
        assertEquals(-1, items.get(typeIds(items).indexOf(13)).getPermissionStatus(mActivity));
        // From SDK 26 on, the anti-killed item opens the newer guide.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is put back in finally, so later tests see the real value even if the tap
        // throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            tap(items, 4);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class.getName(), started().get(0).getComponent().getClassName());
    }

    @Test
    public void plainDeviceListsStandardItemsAndGuidesUsageAccess() {
        // With no vendor property set, only four standard types are listed.
        List<PermissionItem> items = initGuide();
        assertEquals(Arrays.asList(1, 5, 8, 9), typeIds(items));

        tap(items, 8);
        List<Intent> intents = started();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, intents.get(0).getAction());
        Intent guide = intents.get(1);
        assertGuide(guide, 3);

        // The captured guide intent starts the real dialog activity, so its SayWhat extra picks
        // the message.
        CommonGuideDialogActivity guideActivity = Robolectric.buildActivity(CommonGuideDialogActivity.class, guide).setup().get();
        // Running pending main-looper work shows the dialog fragment before it is looked up by
        // tag.
        idle(0);
        DialogFragment fragment = (DialogFragment) guideActivity.getSupportFragmentManager().findFragmentByTag("GuideDialogFragment");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        TextView message = dialog.findViewById(com.welvelix.common.ui.R.id.tv_message);
        // The app name comes from getAppName in initGuide.
        assertEquals("Find \"Good Weather\" and turn it on.", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button closes the guide by finishing its activity.
        assertTrue(guideActivity.isFinishing());
    }
}
