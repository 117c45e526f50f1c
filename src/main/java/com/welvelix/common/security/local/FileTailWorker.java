/*
 * Writes, reads, rewrites and removes the encrypted tail that follows a file's own bytes, using
 * one string key for the byte key and the metadata. The write path adds four parts after the
 * existing content: the begin flag, the encrypted first jpgFileLength bytes of a second file, the
 * tail info block, and the end flag. The tail info block ends with type and version bytes. The
 * reader here walks the tail backward from the end flag using a single layout, and updateMetaData
 * uses that reader together with the writer to replace the metadata in place. cutAllTail instead
 * finds the begin flag near the end of the file and truncates there.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThLog;
import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.util.ByteArrayUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往文件末尾增加加密尾巴。
 * 尾巴结构:ENCRYPT_FLAG_BEGIN + ENCRYPTED_HEADER + JPG_FILE_LENGTH + FILE_LENGTH + FULL_ENCRYPT
 * + ENCRYPTED_BYTE_KEY + ENCRYPTED_BYTE_KEY_LENGTH + ENCRYPTED_META_DAT + ENCRYPTED_META_DAT_LENGTH
 * + ENCRYPT_TYPE + ENCRYPT_VERSION + ENCRYPT_FLAG_END
 */
class FileTailWorker {

    private static ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("210603010B061F0B380016340204"));

    /**
     * Marks where a tail starts; cutAllTail truncates the file at its position.
     */
    private static final byte[] ENCRYPT_FLAG_BEGIN = ByteArrayUtils.stringToByte(">>tyfs>>");
    /**
     * Must be the last bytes of a file with a tail; every read begins by checking for it.
     */
    private static final byte[] ENCRYPT_FLAG_END = ByteArrayUtils.stringToByte("<<tyfs<<");
    /**
     * Written with BYTE_VERSION as the two bytes just before the end flag; the reader here stores
     * both values without checking them.
     */
    private static final byte BYTE_TYPE = 1;
    private static final byte BYTE_VERSION = 1;
    private static final int LENGTH_BYTE_COUNT = 8;
    private static final int ENCRYPT_TYPE_AND_VERSION_BYTE_COUNT = 2;
    private static final int RANDOM_KEY_BYTE_COUNT = 4;


    /**
     * cutAllTail查找开始标记时，从文件末尾向前搜索的最大长度。
     */
    private static final int MAX_TAIL_TOTAL_LENGTH = 10 * 1024;

    /**
     * String key given to ThinkSecurity for the byte key and metadata; reads must use the same
     * one.
     */
    private String mKey;

    public FileTailWorker(String key) {
        mKey = key;
    }

    /**
     * 将加密文件追加到源文件后面，使之成为带尾巴的加密文件
     *
     * @param srcFile            源文件，尾巴追加在其后面
     * @param tempEncryptJpgFile 提供头部数据的文件，其前jpgFileLength个字节加密后写入尾巴
     * @param metaData
     * @param key
     * @param fullEncrypt
     * @param jpgFileLength      jpg文件的大小
     * @param srcFileLength      原始文件的大小，更新metaData时候会使用这个值
     * @throws IOException
     */
    public void appendTail(File srcFile, File tempEncryptJpgFile, JSONObject metaData, byte[] key, boolean fullEncrypt,
                           long jpgFileLength, long srcFileLength) throws IOException {
        ThinkRandomAccessFile raf = null;
        try {
            raf = ThinkRandomAccessFile.create(srcFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Writing from the current end keeps the original bytes and places the tail right
            // after them. The four parts must follow in this order for the reader and cutAllTail
            // to find them.
            raf.seek(srcFile.length());

            // 1, 写开始标记
            appendBeginTag(raf);

            // 2, 写加密头部
            appendEncryptedHeader(raf, tempEncryptJpgFile, jpgFileLength, key);

            // 3, 写尾巴信息
            appendTailInfo(raf, metaData, key, fullEncrypt, jpgFileLength, srcFileLength);
            // 4, 写结束标记
            appendEndTag(raf);

        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /**
     * 更新metaData
     *
     * @param file
     * @param metaData
     * @throws IOException
     */
    public void updateMetaData(File file, JSONObject metaData) throws IOException {
        // Throws NotEncryptException for a missing file, a missing end flag or metadata that
        // cannot be decrypted, because the reader returns null in all three cases.
        TailInfo tailInfo = getTailInfo(file);
        if (tailInfo == null) {
            throw new NotEncryptException(file.getAbsolutePath());
        }
        tailInfo.metaData = metaData;
        // Tail info starts at the larger stored length + begin-flag length + the smaller stored
        // length.
        long tailInfoStartPosition = getTailInfoStartPosition(tailInfo);

        ThinkRandomAccessFile raf = null;
        try {
            raf = ThinkRandomAccessFile.create(file, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Truncating drops the old tail info and end flag, and the encrypted header before
            // that point stays.
            raf.setLength(tailInfoStartPosition);
            raf.seek(tailInfoStartPosition);
            // The byte key, flag and lengths are taken from the decoded tail, so only the metadata
            // changes.
            appendTailInfo(raf, tailInfo.metaData, tailInfo.byteKey, tailInfo.fullEncrypt,
                    tailInfo.jpgFileLength, tailInfo.fileLength);
            appendEndTag(raf);
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /**
     * A null or missing file gives null; otherwise the file is opened read-only and closed after
     * parsing.
     */
    private TailInfo getTailInfo(File file) throws IOException {
        ThinkRandomAccessFile raf = null;
        if (file != null && file.exists()) {
            try {
                raf = ThinkRandomAccessFile.create(file, "r");
                return getTailInfo(raf);
            } finally {
                IOUtils.closeQuietly(raf);
            }
        }
        return null;
    }

    private TailInfo getTailInfo(final ThinkRandomAccessFile raf) throws IOException {
        // Unlike FileTailReader, this method always decrypts the metadata and reads one layout
        // whatever the version byte says.
        long endFlagPosition = raf.length() - ENCRYPT_FLAG_END.length;
        raf.seek(endFlagPosition);
        if (!Arrays.equals(getByteArray(raf, endFlagPosition, ENCRYPT_FLAG_END.length), ENCRYPT_FLAG_END)) {
            gDebug.w("file is not encrypted");
            return null;
        }

        final TailInfo tailInfo = new TailInfo();

        // position: encrypt type and version
        long currentPosition = endFlagPosition - 2;
        // With file length L and end-flag length E, type and version are at L - E - 2 and the
        // metadata length is at L - E - 10.
        final byte[] encryptTypeAndVersions
                = getByteArray(raf, currentPosition, ENCRYPT_TYPE_AND_VERSION_BYTE_COUNT);
        tailInfo.encryptType = encryptTypeAndVersions[0];
        tailInfo.encryptVersion = encryptTypeAndVersions[1];

        currentPosition -= LENGTH_BYTE_COUNT;
        final long metaDataLength = getLength(raf, currentPosition);
        // checkLength rejects a length that would reach before byte 0 or would not fit the int
        // cast below.
        checkLength(metaDataLength, currentPosition);
        currentPosition -= metaDataLength;

        // metaData
        if (metaDataLength > 0) {
            final byte[] metaDataBytes = getByteArray(raf, currentPosition, (int) metaDataLength);
            final String tempStr = ThinkSecurity.decryptFromByte(mKey, metaDataBytes);
            // Metadata that cannot be decrypted returns null rather than throwing, so callers
            // treat it like a file without a tail; bad JSON still throws IOException.
            if (tempStr == null) {
                gDebug.e("Cannot decrypt metaData from tail");
                return null;
            }
            try {
                tailInfo.metaData = new JSONObject(tempStr);
            } catch (JSONException e) {
                throw new IOException("Wrong JSON format");
            }
        }

        currentPosition -= LENGTH_BYTE_COUNT;
        final long byteKeyLength = getLength(raf, currentPosition);
        checkLength(byteKeyLength, currentPosition);
        // With 100 bytes of metadata, the byte-key length is at L - E - 118 and the encrypted key
        // sits just before it.
        currentPosition -= byteKeyLength;

        final byte[] encryptedByteKeyBytes = getByteArray(raf, currentPosition, (int) byteKeyLength);
        tailInfo.byteKey = ThinkSecurity.decryptBytes(mKey, encryptedByteKeyBytes);

        currentPosition -= 1;
        // Only a byte value of 1 means full encryption.
        tailInfo.fullEncrypt = (getByteArray(raf, currentPosition, 1)[0] == 1);

        // Fields are read in reverse of write order: file length first, jpg length last.
        currentPosition -= LENGTH_BYTE_COUNT;
        tailInfo.fileLength = getLength(raf, currentPosition);

        currentPosition -= LENGTH_BYTE_COUNT;
        tailInfo.jpgFileLength = getLength(raf, currentPosition);

        return tailInfo;
    }

    /**
     * The header starts after the larger stored length plus the begin flag; fileLength 1000 and
     * jpgFileLength 300 give 1000 + begin-flag length.
     */
    private long getHeaderStartPosition(TailInfo tailInfo) {
        return (tailInfo.fileLength < tailInfo.jpgFileLength ? tailInfo.jpgFileLength : tailInfo.fileLength)
                + ENCRYPT_FLAG_BEGIN.length;
    }

    /**
     * Takes the smaller stored length, 300 in the same example, so the tail info starts at 1000 +
     * begin-flag length + 300.
     */
    private long getHeaderLength(TailInfo tailInfo) {
        return (tailInfo.fileLength < tailInfo.jpgFileLength ? tailInfo.fileLength : tailInfo.jpgFileLength);
    }

    // -----------------------------------------------------------------------------
    // region 临时的尾巴文件

    /**
     * 生成尾巴临时文件。
     *
     * @param tailTempFile
     * @param metaData
     * @param key
     * @param fullEncrypt
     * @param jpgFileLength
     * @param srcFileLength
     * @throws IOException
     */
    public void generateTailInfoTempFile(final File tailTempFile, JSONObject metaData, byte[] key,
                                         boolean fullEncrypt, long jpgFileLength, long srcFileLength) throws IOException {
        // The old file is deleted so the temp file holds only the new tail; if deletion fails,
        // IOException is thrown before anything is written.
        if (tailTempFile.exists()) {
            final boolean deleted = tailTempFile.delete();
            if (!deleted) {
                throw new IOException("Cannot delete the tailTempFile:" + tailTempFile);
            }
        }
        ThinkRandomAccessFile tailRaf = null;
        try {
            tailRaf = ThinkRandomAccessFile.create(tailTempFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Only the tail info and end flag go into the temp file, since the backward reader
            // needs nothing more.
            appendTailInfo(tailRaf, metaData, key, fullEncrypt, jpgFileLength, srcFileLength);
            appendEndTag(tailRaf);
        } finally {
            IOUtils.closeQuietly(tailRaf);
        }
    }

    /**
     * Returns null for a null or missing file, for a missing end flag, or for metadata that cannot
     * be decrypted.
     */
    public TailInfo getTailInfoFromTailTempFile(File file) throws IOException {
        if (file != null && file.exists()) {
            return getTailInfo(file);
        }
        return null;
    }

    // endregion 临时的尾巴文件
    // -----------------------------------------------------------------------------

    private static void checkLength(long length, long position) throws IOException {
        // Example: a length of 5000 read at position 4000 throws, since it would reach before byte
        // 0.
        if (length < 0 || length > position || length > Integer.MAX_VALUE) {
            throw new IOException("Length is abnormal: " + length);
        }
    }

    /**
     * Reads 8 bytes at an absolute position and decodes them big-endian.
     */
    private long getLength(final ThinkRandomAccessFile raf, long position) throws IOException {
        byte[] lengthBytes = new byte[LENGTH_BYTE_COUNT];
        raf.seek(position);
        raf.read(lengthBytes);
        ByteBuffer buffer = ByteBuffer.wrap(lengthBytes);
        return buffer.getLong();
    }

    /**
     * Seeks on its own, so the result does not depend on earlier seeks.
     */
    private byte[] getByteArray(final ThinkRandomAccessFile raf, long position, int count) throws IOException {
        byte[] bytes = new byte[count];
        raf.seek(position);
        raf.read(bytes);
        return bytes;
    }

    // -----------------------------------------------------------------------------
    // region 生成随机的byteKey

    public byte[] generateRandomKey() {
        // Four bytes from a new SecureRandom on each call.
        final byte[] key = new byte[RANDOM_KEY_BYTE_COUNT];
        final SecureRandom random = new SecureRandom();
        random.nextBytes(key);
        return key;
    }

    // endregion 生成随机的byteKey
    // -----------------------------------------------------------------------------

    // -----------------------------------------------------------------------------
    // region cutTail

    private long getTailBeginFlagPosition(File file) throws IOException {
        ThinkRandomAccessFile raf = null;
        try {
            raf = ThinkRandomAccessFile.create(file, "r");

            // Stays -1 when no begin flag is found in the search window.
            long position = -1;
            long startSearchPosition = raf.length();
            // Only the last 10240 bytes are searched. Example: a file of length 50000 is searched
            // from 39760, and a file of length 3000 from 0.
            if (startSearchPosition >= MAX_TAIL_TOTAL_LENGTH) {
                startSearchPosition -= MAX_TAIL_TOTAL_LENGTH;
            } else {
                startSearchPosition = 0;
            }
            // Scanning starts at the last offset where a whole flag fits and moves back toward
            // startSearchPosition.
            long currentPosition = raf.length() - ENCRYPT_FLAG_BEGIN.length;
            while (currentPosition >= startSearchPosition) {
                if (Arrays.equals(getByteArray(raf, currentPosition, ENCRYPT_FLAG_END.length), ENCRYPT_FLAG_BEGIN)) {
                    // A later hit is an earlier offset and replaces the previous one, so several
                    // tails appended one after another are cut together.
                    position = currentPosition;
                }

                // 每次向前移动一个字节，最终返回最靠前的开始标记位置
                currentPosition -= 1;
            }

            return position;
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /**
     * 如果检测到有tail，将tail截断
     *
     * @param file
     * @throws IOException
     */
    public boolean cutAllTail(File file) throws IOException {
        // A begin flag more than 10240 bytes from the end is not found, so a tail whose header and
        // tail info exceed that window is not cut.
        long tailBeginFlagPosition = getTailBeginFlagPosition(file);
        if (tailBeginFlagPosition >= 0) {
            gDebug.d("Find tail begin tag, file:" + file);
            ThinkRandomAccessFile raf = null;
            try {
                raf = ThinkRandomAccessFile.create(file, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
                // Truncating at the begin flag removes the flag and everything after it, while the
                // content before it stays. Returns true after truncating, false when no flag was
                // found.
                raf.setLength(tailBeginFlagPosition);
                gDebug.d("Cut successfully");
                return true;
            } finally {
                IOUtils.closeQuietly(raf);
            }
        }
        gDebug.d("Didn't found tail begin flag, don't cut tail, file:" + file);
        return false;
    }

    // endregion cutTail
    // -----------------------------------------------------------------------------

    // -----------------------------------------------------------------------------
    // region 保存tail info

    private void appendBeginTag(final ThinkRandomAccessFile raf) throws IOException {
        raf.write(ENCRYPT_FLAG_BEGIN);
    }

    private void appendEndTag(final ThinkRandomAccessFile raf) throws IOException {
        raf.write(ENCRYPT_FLAG_END);
    }

    private void appendEncryptedHeader(final ThinkRandomAccessFile raf, File srcFile, long jpgFileLength, byte[] key)
            throws IOException {
        // Reads at most jpgFileLength bytes from the start of the given file, in 4096-byte chunks.
        final byte[] bytes = new byte[4096];
        int len = 0;
        long pos = 0;
        InputStream is = null;
        try {
            is = new FilePartialInputStream(srcFile, 0, jpgFileLength);
            final StreamSecurity.ByteArrayByteEncryptDecryptOperator operator
                    = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(key);
            while ((len = is.read(bytes)) != -1) {
                for (int i = 0; i < len; i++) {
                    // Each byte is encrypted with its offset from the header start, not its index
                    // within the chunk: index 5 in the second full chunk uses 4101.
                    bytes[i] = operator.encrypt(bytes[i], (long) i + pos);
                }
                raf.write(bytes, 0, len);
                pos += len;
            }
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    private void appendTailInfo(final ThinkRandomAccessFile raf, JSONObject metaData, byte[] key,
                                boolean fullEncrypt, long jpgFileLength, long srcFileLength) throws IOException {
        // Fields are written forward and read back in reverse by getTailInfo, and each variable
        // field is followed by its 8-byte big-endian length.
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(jpgFileLength).array());
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(srcFileLength).array());
        raf.write((byte) (fullEncrypt ? 1 : 0));

        // A null result from encrypting the byte key aborts with IOException before the key or its
        // length is written.
        final byte[] encryptedKey = ThinkSecurity.encryptBytes(mKey, key);
        if (encryptedKey == null) {
            throw new IOException("Cannot encrypt key");
        }
        raf.write(encryptedKey);
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(encryptedKey.length).array());

        // Null metadata writes no bytes and a length of 0, which the reader treats as having no
        // metadata.
        final byte[] encryptedMetaData = metaData == null ? null : ThinkSecurity.encryptToBytes(mKey, metaData.toString());
        if (encryptedMetaData != null) {
            raf.write(encryptedMetaData);
        }
        final int encryptedMetaDataLength = encryptedMetaData == null ? 0 : encryptedMetaData.length;
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(encryptedMetaDataLength).array());

        // append encrypt type and encrypt version
        raf.write(new byte[]{BYTE_TYPE, BYTE_VERSION});
    }

    private long getTailInfoStartPosition(TailInfo tailInfo) {
        // Example: fileLength 1000 and jpgFileLength 300 give 1000 + begin-flag length + 300, the
        // first byte after the encrypted header.
        return getHeaderStartPosition(tailInfo) + getHeaderLength(tailInfo);
    }

    // endregion 保存tail info
    // -----------------------------------------------------------------------------
}
