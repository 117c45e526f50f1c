/*
 * Builds File locations for the app's log folder, two recycle-bin folders and junk-pattern files,
 * each resolved against a Context storage root. Log and recycle-bin paths sit under the
 * app-specific external files directory, while pattern files sit under internal storage in a jp
 * subfolder. Only the two recycle-bin getters call mkdirs, and the by-UUID lookups go through
 * them, so asking for a recycled item's path also tries to create its folder.
 */
package com.welvelix.goodweather.common;

import android.content.Context;

import com.welvelix.common.ThLog;

import java.io.File;

public class PathHelper {
    private static final ThLog gDebug = ThLog.fromClass(PathHelper.class);
    private static final String DIR_LOG = ".log";
    private static final String DIR_PHOTO_RECYCLE_BIN = ".recycle_bin" + File.separator + "similar_photo";
    private static final String DIR_WHATSAPP_RECYCLE_BIN = ".recycle_bin" + File.separator + "whatsapp_files";

    /**
     * Unlike the recycle-bin getters, this only composes the path and never creates the .log
     * folder.
     */
    public static File logDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        return new File(externalFilesDir, DIR_LOG);
    }


    public static File getPhotoRecycleBinDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        File recycleBinFile = new File(externalFilesDir, DIR_PHOTO_RECYCLE_BIN);
        if (!recycleBinFile.exists()) {
            // A failed mkdirs is only logged and the File is returned anyway, so callers must cope
            // with a folder that may not exist.
            boolean mksRet = recycleBinFile.mkdirs();
            if (!mksRet) {
                gDebug.e("Create photo recycle bin dir failed, path: " + recycleBinFile.getAbsolutePath());
            }
        }

        return recycleBinFile;
    }

    public static File getRecycledPhotoByUUID(Context context, String uuid) {
        File recycleBinDir = getPhotoRecycleBinDir(context);
        // The uuid becomes the file name verbatim, e.g. "abc" maps to <external
        // files>/.recycle_bin/similar_photo/abc, and nothing checks that the file exists.
        return new File(recycleBinDir, uuid);
    }

    public static File getWhatsAppFileRecycleBinDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        File recycleBinFile = new File(externalFilesDir, DIR_WHATSAPP_RECYCLE_BIN);
        if (!recycleBinFile.exists()) {
            boolean mksRet = recycleBinFile.mkdirs();
            if (!mksRet) {
                gDebug.e("Create photo recycle bin dir failed, path: " + recycleBinFile.getAbsolutePath());
            }
        }

        return recycleBinFile;
    }

    public static File getWhatsAppRecycledFileByUUID(Context context, String uuid) {
        File recycleBinDir = getWhatsAppFileRecycleBinDir(context);
        return new File(recycleBinDir, uuid);
    }

    public static File getJunkPatternFile(Context context, String patternFileName) {
        return new File(context.getFilesDir(), "jp" + "/" + patternFileName);
    }
}
