/*
 * Discovers storage roots on the device: the primary external storage plus any SD cards, with the
 * internal data directory added on request. findAllExternalStorage lists the primary external
 * directory first, when it is non-null. It then tries external files dirs, StorageManager
 * reflection, the SECONDARY_STORAGE variable, the mount command and vold.fstab in that order,
 * stopping at the first probe that adds an SD card. Each candidate must exist, report a positive
 * total size and not repeat an earlier path. A scan result is cached in a static list read through
 * a synchronized getter, and clearCache forces the next cached call to rescan.
 */
package com.welvelix.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.content.ContextCompat;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.model.StorageData;
import com.welvelix.common.model.StorageType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StorageUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger(StorageUtils.class.getSimpleName());

    /**
     * Whether found external sdcard path by mount command.
     */
    private static boolean gUseMountCommandToFindSdcardForLollipopAndUp = false;

    /**
     * When true, the mount-command probe also runs on API 21 and up. The flag is read during a
     * scan, so set it before the first scan or call clearCache after changing it.
     */
    public static void setUseMountCommandToFindSdcardForLollipopAndUp(boolean useMountCommandToFindSdcardForLollipopAndUp) {
        gUseMountCommandToFindSdcardForLollipopAndUp = useMountCommandToFindSdcardForLollipopAndUp;
    }

    // ==============================================================
    // Find external storage path or primary external storage
    // ==============================================================
    public static String getSDCardStoragePath() {
        // Requires more than one entry, because the primary storage entry comes first when
        // present. A single entry yields null even if it is an SD card; otherwise the first SdCard
        // path is returned.
        String result = null;

        List<StorageData> storageList = getAllExternalStorage(true);
        if (storageList != null && storageList.size() > 1) {
            for (StorageData storageData : storageList) {
                if (storageData.getStorageType() == StorageType.SdCard) {
                    result = storageData.getStoragePath();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The list from the last scan. Callers always receive copies, so changing a returned list, as
     * getAllStorage does, never alters the cache.
     */
    private static List<StorageData> gExternalStorageCache = null;

    public synchronized static ArrayList<StorageData> getAllExternalStorage(boolean useCache) {
        // As the process of finding external storage may take a long time
        // so we store the result of the first time and avoid re-scan.
        if (useCache && gExternalStorageCache != null) {
            // The copy keeps getAllStorage's later addition of internal storage out of the cache.
            return new ArrayList<StorageData>(gExternalStorageCache);
        }

        ArrayList<StorageData> result = findAllExternalStorage();
        // Even a call with useCache false refreshes the cache with its new result.
        gExternalStorageCache = new ArrayList<StorageData>(result);
        return result;
    }

    public static ArrayList<StorageData> getAllExternalStorage() {
        return getAllExternalStorage(true);
    }
    /**
     * Appends the internal data directory after the external entries. Each call works on a fresh
     * copy, so repeated calls do not pile up internal entries.
     */
    public static ArrayList<StorageData> getAllStorage(boolean useCache) {
        ArrayList<StorageData> result = getAllExternalStorage(useCache);
        File dataDir = Environment.getDataDirectory();
        if (dataDir != null) {
            gDebug.d("Add internal storage: " + dataDir.getAbsolutePath());
            result.add(new StorageData(StorageType.InternalStorage, dataDir.getAbsolutePath()));
        } else {
            gDebug.d("Internal storage is null");
        }
        return result;
    }

    /**
     * Returns the first match in scan order, for example the first SD card found, or null when no
     * entry has that type. It always uses the cached scan.
     */
    public static StorageData getStorageDataOfType(StorageType storageType) {
        for (StorageData storageData : getAllStorage(true)) {
            if (storageData.getStorageType() == storageType) {
                return storageData;
            }
        }
        return null;
    }

    /**
     *  判断是否有sd卡
     *
     * @return boolean true 有sd卡
     */
    public static boolean hasSdCard() {
        // Uses the cached scan, and is true only if some probe added an SD card.
        List<StorageData> storageList = getAllExternalStorage();
        if (storageList == null || storageList.isEmpty()) {
            return  false;
        }
        for(StorageData storageData: storageList) {
            if(storageData.getStorageType() == StorageType.SdCard) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<StorageData> findAllExternalStorage() {
        gDebug.d("==> findAllExternalStorage");
        ArrayList<StorageData> arrayList = new ArrayList<StorageData>();
        Set<String> pathSet = new HashSet<String>();
        final int count;

        // Add device storage
        File deviceStorageDir = Environment.getExternalStorageDirectory();
        if (deviceStorageDir != null) {
            gDebug.d("Add device storage: " + deviceStorageDir.getAbsolutePath());
            arrayList.add(new StorageData(StorageType.ExternalStorage, deviceStorageDir.getAbsolutePath()));
            pathSet.add(deviceStorageDir.getAbsolutePath());
        } else {
            gDebug.d("Device storage is null");
        }

        // The number of entries before any SD card probe runs. Each later probe returns as soon as
        // the list grows beyond this count.
        count = arrayList.size();

        // Add sdcard by Android ExternalFileDirs
        gDebug.d("Get sdcard from ExternalFileDir");
        if (Build.VERSION.SDK_INT >= 19) {
            List<String> sdcardPathList = getAllExternalStoragesByExternalFileDirs();
            if (sdcardPathList != null && sdcardPathList.size() > 0) {
                for (String filePath : sdcardPathList) {
                    // Every probe filters through checkIfExist and pathSet. A path found again by
                    // a later probe, or equal to the primary storage path, is therefore not listed
                    // twice.
                    if (checkIfExist(filePath) && !pathSet.contains(filePath)) {
                        gDebug.d("Add sdcard by Android ExternalFileDirs: " + filePath);
                        arrayList.add(new StorageData(StorageType.SdCard, filePath));
                        pathSet.add(filePath);
                    }
                }
            }
        }
        // Returning at the first probe that succeeds keeps the later probes, such as spawning
        // mount, from running at all.
        if (arrayList.size() > count) {
            return arrayList;
        }

        // Add sdcard by StorageManager
        String path = getStoragePathByStorageManager(AppContext.get(), true);
        gDebug.d("Get sdcard by StorageManager:" + path);
        if (checkIfExist(path) && !pathSet.contains(path)) {
            gDebug.d("Add sdcard by StorageManager:" + path);
            arrayList.add(new StorageData(StorageType.SdCard, path));
            pathSet.add(path);
        }
        if (arrayList.size() > count) {
            return arrayList;
        }

        // Add sdcard by SECONDARY_STORAGE
        String secondaryStorages = System.getenv("SECONDARY_STORAGE");
        gDebug.d("get storage by SECONDARY_STORAGE: " + secondaryStorages);
        // The variable's whole value is checked as a single path.
        if (checkIfExist(secondaryStorages) && !pathSet.contains(secondaryStorages)) {
            gDebug.d("Add sdcard by SECONDARY_STORAGE:" + secondaryStorages);
            arrayList.add(new StorageData(StorageType.SdCard, secondaryStorages));
            pathSet.add(secondaryStorages);
        }
        if (arrayList.size() > count) {
            return arrayList;
        }

        // The mount command is only used below Android 5.0, unless it is
        // explicitly enabled for Android 5.0 and up.
        if (Build.VERSION.SDK_INT < 21 || gUseMountCommandToFindSdcardForLollipopAndUp) {
            // Add sdcard by Command
            gDebug.d("Get sdcard from Command");
            List<String> commandPathList = getSdcardPathByCommand();
            if (commandPathList != null) {
                for (String filePath : commandPathList) {
                    if (checkIfExist(filePath) && !pathSet.contains(filePath)) {
                        gDebug.d("Add sdcard by Command: " + filePath);
                        arrayList.add(new StorageData(StorageType.SdCard, filePath));
                        pathSet.add(filePath);
                    }
                }
            }
            if (arrayList.size() > count) {
                return arrayList;
            }
        }

        // Add sdcard by File
        gDebug.d("Get sdcard from File");
        List<String> sdcardPathList = getSdCardPathByFile();
        if (sdcardPathList != null) {
            for (String filePath : sdcardPathList) {
                if (checkIfExist(filePath) && !pathSet.contains(filePath)) {
                    gDebug.d("Add sdcard by file: " + filePath);
                    arrayList.add(new StorageData(StorageType.SdCard, filePath));
                    pathSet.add(filePath);
                }
            }
        }

        return arrayList;
    }

    /**
     * Returns false for a null path, a missing file, or a path whose storage info is null or
     * reports a total size of zero.
     */
    private static boolean checkIfExist(String filePath) {
        if (filePath != null) {
            File f = new File(filePath);
            if (f.exists()) {
                FileUtils.StorageInfo storageInfo = FileUtils.getStorageInfo(filePath);
                if (storageInfo != null && storageInfo.totalSize > 0) {
                    gDebug.d("SdcardPath: " + filePath + " exist.");
                    return true;
                } else {
                    gDebug.d(filePath + " total size is 0. Not set it as storage.");
                    return false;
                }
            } else {
                gDebug.d(filePath + " doesn't exist. Not set it as storage.");
            }
        }

        return false;
    }

    private static List<String> getAllExternalStoragesByExternalFileDirs() {
        gDebug.d("getAllExternalStoragesByExternalFileDirs");

        if (AppContext.get() != null && Build.VERSION.SDK_INT >= 19) {
            try {
                // Returns one files directory per storage volume. If any entry is null,
                // getAbsolutePath throws, and the catch makes the whole probe return null.
                File[] dirs = ContextCompat.getExternalFilesDirs(AppContext.get(), null);
                if (dirs.length > 0) {
                    List<String> list = new ArrayList<String>();

                    for (File file : dirs) {
                        gDebug.d("getAllExternalStoragesByExternalFileDirs, file:" + file);
                        String filePath = file.getAbsolutePath();
                        int indexOfPackageName = filePath.indexOf(
                                getAndroidFileRelativePath(AppContext.get().getPackageName()));
                        // Cuts the path just before the app-specific part. For example, in
                        // "/storage/1A2B-3C4D/Android/data/com.x/files" the index of "Android"
                        // minus one also drops the slash, leaving "/storage/1A2B-3C4D". An index
                        // of -1 or 0 skips the entry.
                        if (indexOfPackageName > 0) {
                            list.add(filePath.substring(0, indexOfPackageName - 1));
                        }
                    }

                    return list;
                }
            } catch (Exception e) {
                // Ignored
            }
        }

        return null;
    }

    private static List<String> getSdCardPathByFile() {
        File vold_fstab = new File("/system/etc/vold.fstab");
        if (!vold_fstab.exists()) {
            return null;
        }

        FileReader fr = null;
        BufferedReader reader = null;

        try {
            fr = new FileReader("/system/etc/vold.fstab");
            reader = new BufferedReader(fr);

            List<String> list = new ArrayList<String>();

            while (reader.ready()) {
                String line = reader.readLine().trim();

                if (line.startsWith("dev_mount")) {

                    // dev_mount emmc   /mnt/int_sd        emmc    3       /devices/platform/mtk-mmc.0/
                    // dev_mount sdcard /mnt/sdcard        auto    0       /devices/platform/mtk-msdc.1/
                    // dev_mount ext_sd /mnt/ext_sd        auto    2       /devices/platform/mtk-msdc.2/

                    String[] split = line.split(" ");
                    // Fields are split on single spaces, so runs of spaces give empty tokens. In
                    // the sdcard sample, split[1] is "sdcard" and split[2] is "/mnt/sdcard". Only
                    // lines labelled sdcard or ext_card are kept, and the third field is taken as
                    // the mount point.
                    if (split.length >= 5 && split[0].equals("dev_mount")) {
                        if (split[1].equals("sdcard") || split[1].equals("ext_card")) {
                            String pathWithoutSymlink = split[2];
                            list.add(pathWithoutSymlink);
                        }
                    }
                }
            }

            // A file with no matching lines gives an empty list; a read failure gives null.
            return list;
        } catch (Exception e) {
            // Ignored
        } finally {
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(reader);
        }

        return null;
    }

    private static List<String> getSdcardPathByCommand() {
        List<String> pathList = new ArrayList<>();

        StringBuilder commandOutput = new StringBuilder();
        try {
            ProcessBuilder pb = new ProcessBuilder().command("mount").redirectErrorStream(true);
            Process process = pb.start();
            // Waits for mount to exit before reading its output, with stderr merged into the same
            // stream.
            process.waitFor();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int readCount;
            while ((readCount = in.read(re)) != -1) {
                commandOutput.append(new String(re, 0, readCount));
            }
            in.close();
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
            // Any failure to run or read the command gives an empty list rather than null.
            return pathList;
        }

        for (String mountLine : commandOutput.toString().split("\n")) {
            // Lines mentioning asec are skipped. A remaining line must mention vold, one of the
            // listed filesystems and rw, case-insensitively. From it, each space-separated token
            // that starts with "/" and lacks vold is kept. For example, "/dev/block/vold/179:1
            // /mnt/ext_sd vfat rw" yields only "/mnt/ext_sd".
            if (!mountLine.toLowerCase(Locale.US).contains("asec")) {
                if (mountLine.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] lineElements = mountLine.split(" ");
                    for (String element : lineElements) {
                        if (element.startsWith("/")
                                && !element.toLowerCase(Locale.US).contains("vold")
                                && !pathList.contains(element)) {
                            pathList.add(element);
                        }
                    }
                }
            }
        }

        return pathList;
    }

    /**
     * Reflects into StorageManager.getVolumeList and StorageVolume's getPath and isRemovable. It
     * returns the path of the first volume whose removability equals the flag, and null on no
     * match or on any of the caught reflection failures.
     */
    private static String getStoragePathByStorageManager(Context context, boolean isReturnSdcardPath) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            final Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            final Method getVolumes = sm.getClass().getMethod("getVolumeList");
            final Method getPath = volumeClass.getMethod("getPath");
            final Method isRemovable = volumeClass.getMethod("isRemovable");
            final Object result = getVolumes.invoke(sm);
            for (int i = 0; i < Array.getLength(result); i++) {
                final Object storageVolumeElement = Array.get(result, i);
                final String path = (String) getPath.invoke(storageVolumeElement);
                final boolean isRemovableResult = (Boolean) isRemovable.invoke(storageVolumeElement);
                // Removable volumes are sdcards, the others belong to the device
                if (isReturnSdcardPath == isRemovableResult) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            gDebug.w(e);
        } catch (InvocationTargetException e) {
            gDebug.w(e);
        } catch (NoSuchMethodException e) {
            gDebug.w(e);
        } catch (IllegalAccessException e) {
            gDebug.w(e);
        }

        return null;
    }

    public static StorageType getStorageTypeOfPath(String path) {
        for (StorageData storageData : getAllStorage(true)) {
            // A plain string-prefix match in list order, with external entries before internal.
            // "/storage/emulated/0/DCIM" matches a root of "/storage/emulated/0", and no separator
            // is required after the root. A null path throws.
            if (path.startsWith(storageData.getStoragePath())) {
                return storageData.getStorageType();
            }
        }
        return null;
    }

    public static String getAndroidFileRelativePath(String packageName) {
        // Used to locate the app-specific part of an external files directory, so that the storage
        // root before it can be cut out.
        return "Android/data/" + packageName + "/files";
    }

    public static void clearCache() {
        // The next cached call rescans, since the cache is empty.
        gExternalStorageCache = null;
    }
}
