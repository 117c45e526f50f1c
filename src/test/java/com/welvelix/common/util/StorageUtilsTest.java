/*
 * Checks how StorageUtils finds the SD card and sorts paths into internal, external and SD card
 * storage. The first test uses Robolectric's default storage, which has no removable volume, and
 * the second adds one through the StorageManager shadow. clearCache runs before each test so that
 * results found in one test are not carried into the next.
 */
package com.welvelix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.welvelix.common.model.StorageType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Drops anything StorageUtils kept from an earlier test, so each test's storage setup is
        // read fresh.
        StorageUtils.clearCache();
    }

    @Test
    public void deviceStorageOnlyWithoutASdCard() {
        // With no removable volume registered there is no SD card, so its path is null.
        assertFalse(StorageUtils.hasSdCard());
        assertNull(StorageUtils.getSDCardStoragePath());
        String device = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A path under the external storage directory counts as ExternalStorage.
        assertEquals(StorageType.ExternalStorage, StorageUtils.getStorageTypeOfPath(device + "/DCIM/a.jpg"));
        // A path under the data directory counts as InternalStorage.
        assertEquals(StorageType.InternalStorage,
                StorageUtils.getStorageTypeOfPath(Environment.getDataDirectory().getAbsolutePath() + "/data/x"));
    }

    @Test
    public void aRemovableVolumeOfTheStorageManagerIsTheSdCard() throws Exception {
        File sdcard = folder.newFolder("sdcard1");
        StorageManager storageManager = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Registers a mounted, removable volume for the current user whose path is the temporary
        // folder.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("sd", sdcard, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // Gives the folder block counts through the StatFs shadow: 1000 in total, 500 free and 500
        // available.
        ShadowStatFs.registerStats(sdcard, 1000, 500, 500);

        assertTrue(StorageUtils.hasSdCard());
        // The SD card path reported must be the registered volume's own absolute path.
        assertEquals(sdcard.getAbsolutePath(), StorageUtils.getSDCardStoragePath());
        // A path inside that volume is classed as SdCard, rather than as external storage.
        assertEquals(StorageType.SdCard, StorageUtils.getStorageTypeOfPath(sdcard.getAbsolutePath() + "/DCIM/b.jpg"));
    }
}
