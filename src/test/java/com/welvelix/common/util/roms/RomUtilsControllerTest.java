/*
 * Checks with Robolectric how RomUtilsController picks a ROM name from system properties and
 * installed packages. It also checks how MeizuUtils reads a main version number from the build
 * display id. detectedRomName clears the controller's static pick through reflection before every
 * lookup. That way each change to properties or packages made during a test is detected afresh.
 */
package com.welvelix.common.util.roms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.PackageInfo;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RomUtilsControllerTest {

    /**
     * The controller keeps its pick for the process; each case starts it afresh.
     */
    private static String detectedRomName() throws Exception {
        // The string must match the controller's static field name exactly; after a rename,
        // getDeclaredField throws NoSuchFieldException.
        Field cache = RomUtilsController.class.getDeclaredField("gRomUtils");
        cache.setAccessible(true);
        // The field is static, so set takes a null receiver; null here forces getRomUtils to pick
        // again.
        cache.set(null, null);
        return RomUtilsController.getRomUtils().getRomName();
    }

    @Test
    public void romIsPickedFromSystemPropertiesAndInstalledApps() throws Exception {
        // With neither a matching property nor a matching package, the ROM name is null.
        assertNull(detectedRomName());

        PackageInfo vivoSecurity = new PackageInfo();
        vivoSecurity.packageName = "com.iqoo.secure";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vivoSecurity);
        // Only a package is installed on the shadow package manager, no property, and the result
        // is funtouch.
        assertEquals("funtouch", detectedRomName());

        // MIUI is checked first, so its property wins over the vivo app.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertEquals("miui", detectedRomName());
    }

    @Test
    public void aFlymeDisplayIdWithoutAVersionNumberGivesMinusOne() {
        ShadowSystemProperties.override("ro.build.display.id", "Flyme");
        // The delta of 0 demands exact values: a bare "Flyme" gives -1, while "Flyme 8.0.1" gives
        // 8, only the major part.
        assertEquals(-1f, MeizuUtils.getMainVersionNumber(), 0f);
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 8.0.1");
        assertEquals(8f, MeizuUtils.getMainVersionNumber(), 0f);
    }
}
