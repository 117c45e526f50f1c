/*
 * Decides whether a file needs the raw-plus-tail workaround, and names its tail file. On API
 * levels from KITKAT up to LOLLIPOP, files larger than Integer.MAX_VALUE bytes are probed by
 * cutting off the last byte and writing it back. The outcome is cached in a static for the
 * process, so later large files reuse the first answer. Smaller files and other API levels report
 * no issue. getTailFile and isTailFile share the "_tail" suffix so callers can build and recognise
 * tail paths.
 */
package com.welvelix.common.security.local;

import android.os.Build;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TruncateIssueHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("331D1A0A3C060202261C172A023E02031F012D"));
    private static final String TAIL_FILE_POSTFIX = "_tail";
    /**
     * 2^31 - 1 bytes; only files longer than this are probed.
     */
    private static final long MAX_VALID_TRUNCATE_LENGTH = Integer.MAX_VALUE;

    /**
     * Shared by all calls and not synchronized; once set to Yes or No, it is never reset.
     */
    private static AbleToTruncateTo2GLength gAbleToTruncateTo2GLengthCache = AbleToTruncateTo2GLength.Unknown;


    public static File getTailFile(File file) {
        // Same directory as the file; /x/a.bin becomes /x/a.bin_tail.
        return new File(file.getAbsolutePath() + TAIL_FILE_POSTFIX);
    }

    public static boolean isTailFile(String fileName) {
        // A name-only check, so any name ending in the suffix matches.
        return fileName.endsWith(TAIL_FILE_POSTFIX);
    }

    public static boolean hasIssue(File file) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            long fileLength = file.length();
            if (file.length() <= MAX_VALID_TRUNCATE_LENGTH) { //小于等于2G，不存在该问题
                gDebug.d("less then " + MAX_VALID_TRUNCATE_LENGTH + " , no truncate issue");
                return false;

            } else if (file.length() < MAX_VALID_TRUNCATE_LENGTH + 1) { //2G 文件， 无法判断，假定以前已经是有问题
                gDebug.d("2G file, because cannot determine whether it has truncate issue, judge it as has issue");
                return true;

            } else { //大于2G文件，需要进一步测试以确定是否支持2G+的truncate
                if (gAbleToTruncateTo2GLengthCache == AbleToTruncateTo2GLength.Unknown) {
                    RandomAccessFile resource = null;
                    long lastByteOffset = fileLength - 1;
                    // Saves the last byte so it can be written back after the truncate.
                    byte[] lastByte = new byte[1];
                    try {
                        gDebug.d("Begin truncate test for " + file.getAbsolutePath());

                        resource = new RandomAccessFile(file, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);

                        resource.seek(lastByteOffset);
                        resource.read(lastByte);
                        gDebug.d("Before truncate file, file length:" + fileLength);
                        // Shrinking by one byte keeps the target length above the int limit; this
                        // ftruncate call is what the probe tests.
                        resource.setLength(lastByteOffset);
                        gDebug.d("After truncate file, file length:" + file.length());
                        resource.seek(lastByteOffset);
                        // Writing the saved byte at its old offset restores both the original
                        // length and the original content.
                        resource.write(lastByte);
                        gDebug.d("After restore file, file length:" + file.length());

                        gAbleToTruncateTo2GLengthCache = AbleToTruncateTo2GLength.Yes;
                    } catch (IOException e) {
                        gDebug.w(e);
                        // Restores the byte only when the truncate took effect before the failure.
                        if (resource != null && file.length() == lastByteOffset) {
                            resource.seek(lastByteOffset);
                            resource.write(lastByte);
                        }
                        gDebug.d("Exception happen, file length:" + file.length());

                        // Only this exact cause message records No; any other IOException is
                        // rethrown and leaves the cache Unknown, so the next call probes again.
                        if (e.getCause() != null && "ftruncate failed: EINVAL (Invalid argument)".equals(e.getCause().getMessage())) {
                            gDebug.d("Has 2G+ file truncate issue");
                            gAbleToTruncateTo2GLengthCache = AbleToTruncateTo2GLength.No;
                        } else {
                            throw e;
                        }
                    } finally {
                        if (resource != null) {
                            IOUtils.closeQuietly(resource);
                        }
                    }
                }
                if (gAbleToTruncateTo2GLengthCache == AbleToTruncateTo2GLength.No) {
                    gDebug.d("Has 2G+ file truncate issue");
                    return true;
                } else {
                    gDebug.d("No 2G+ file truncate issue");
                    return false;
                }
            }

        } else {
            gDebug.d("Not kitkat, assume no truncate issue");
            return false;
        }
    }

    /**
     * Tri-state cache value; Unknown means no probe has succeeded yet.
     */
    private enum AbleToTruncateTo2GLength {
        Yes,
        No,
        Unknown,
    }
}
