/*
 * File and stream helpers for copying, saving, reading, naming, deleting and sizing files. Text is
 * written and read as UTF-8, and streams are closed with IOUtils.closeQuietly in finally blocks so
 * a failing close never hides the result or an earlier exception. Only the stream-copy and text
 * methods throw IOException; the rest report failure through false or null.
 */
package com.welvelix.common.util;

import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Mode for RandomAccessFile that opens for reading and writing and creates the file if it is
     * absent.
     */
    public static final String RANDOM_ACCESS_FILE_WRITE_MODE = "rw";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Filled by getStorageInfo; totalSize is in bytes.
     */
    public static class StorageInfo {
        public long totalSize;
    }

    /**
     * Copies the input to the output until the input ends; closes neither.
     */
    public static long write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        // The loop ends only when read returns -1, so it blocks on a stream that stays open
        // without sending data.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        // Flushed so buffered output reaches its target before the caller uses or closes it.
        out.flush();
        return total;
    }

    /**
     * Renames the file, first deleting an existing destination.
     */
    public static boolean renameTo(File srcFile, File dstFile) {
        // When the delete fails, nothing is renamed and the source stays where it was.
        if (dstFile.exists() && !dstFile.delete()) {
            return false;
        }
        return srcFile.renameTo(dstFile);
    }

    public static void saveToFile(String content, File file) throws IOException {
        // Its result is ignored; a missing folder then surfaces as the FileNotFoundException from
        // the stream constructor.
        ensureParentDirectoryOfFile(file);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static String readToStr(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // Sized once from the length at open time; if the file grows meanwhile, the extra
            // bytes are not read.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so offset advances until the buffer is full
            // or the stream ends.
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            // Decodes only the bytes actually read, for example 10 of a 12-byte buffer if the file
            // shrank.
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static boolean ensureParentDirectoryOfFile(File file) {
        File parent = file.getParentFile();
        // True when there is no parent (a bare name), the folder already exists or mkdirs creates
        // it.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it; true when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the folder cannot be read; then only the delete below is
            // tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; a child left behind makes the folder's own delete
                    // fail, so the return value still reports it.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * The last path segment of the url, without query or fragment.
     */
    public static String getFileNameFromUrl(String url) {
        String lastPathSegment = Uri.parse(url).getLastPathSegment();
        return lastPathSegment != null ? lastPathSegment : url;
    }

    /**
     * The file itself when no such file exists; otherwise the first free "name (n).ext" in the
     * same folder.
     */
    public static File getNewNameIfExists(File file) {
        if (!file.exists()) {
            return file;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the name, so .nomedia becomes ".nomedia (1)", while
        // report.pdf becomes "report (1).pdf", then "report (2).pdf".
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        // No upper bound: it counts up until a name is free.
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), baseName + " (" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }

    /**
     * The MIME type for the extension of the path; null when unknown.
     */
    public static String getMimeType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // No dot, or a dot at the end, means no extension; dots in folder names are ignored
        // because only the last segment is examined.
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        // MimeTypeMap is given a lower-case extension without the dot, so PHOTO.JPG maps like
        // photo.jpg.
        String extension = name.substring(dot + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return TextUtils.isEmpty(mimeType) ? null : mimeType;
    }

    /**
     * Null when the path cannot be read as a file system.
     */
    public static StorageInfo getStorageInfo(String path) {
        try {
            StatFs statFs = new StatFs(path);
            StorageInfo storageInfo = new StorageInfo();
            // Block count times block size is the capacity in bytes, for example 1,000,000 blocks
            // of 4096 bytes give 4,096,000,000 bytes.
            storageInfo.totalSize = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            return storageInfo;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
