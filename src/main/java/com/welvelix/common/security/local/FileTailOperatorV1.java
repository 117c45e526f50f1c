/*
 * Writes and rewrites the version-1 encrypted tail that follows a file's own bytes, and reads
 * tails back through a FileTailReader built with the same string key. appendTail writes four parts
 * in order: the begin flag, the first jpgFileLength bytes of a second file encrypted byte by byte
 * with the byte key, the tail info block, and the end flag. The tail info block holds the two
 * lengths, the full-encrypt flag, the byte key and the metadata. Each variable field is followed
 * by its 8-byte length, so a reader can walk the block backward from the end flag. updateMetaData
 * and the position helpers use the two stored lengths to find where the tail info starts, so they
 * can rewrite only that part.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 读写加密文件的尾巴信息（V1）。
 * 尾巴信息按写入顺序：
 * jpg文件长度[8字节](long)
 * 原文件长度[8字节](long)
 * 是否全文件加密[1字节] (boolean)
 * byteKey([长度不固定])|[8字节长度信息]
 * metaData[最大长度1MB]|[8字节长度信息]
 * 加解密类型[1字节]
 * 加解密版本[1字节，目前为1]
 * 结尾: <<tyfs<<
 */
public class FileTailOperatorV1 {

    /**
     * Version byte written just before the end flag; FileTailReader chooses the V1 layout when it
     * reads 1 there.
     */
    private static final byte BYTE_VERSION = 1;

    /**
     * Every length field is a long stored in 8 bytes, big-endian as ByteBuffer writes by default.
     */
    private static final int LENGTH_BYTE_COUNT = 8;

    /**
     * Built with the same mKey, so tails written here decrypt with the same key when read back.
     */
    private FileTailReader mFileTailReader;

    /**
     * String key given to ThinkSecurity to encrypt the byte key and metadata inside the tail;
     * reading needs the same value.
     */
    private String mKey;

    private static final int RANDOM_KEY_BYTE_COUNT = 4;

    public FileTailOperatorV1(String key) {
        mKey = key;
        mFileTailReader = new FileTailReader(key);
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
            // Writing starts at the current end, so the source bytes stay untouched and the tail
            // follows them directly. The four parts must be written next to each other in this
            // order, because the reader finds fields by counting back from the end flag.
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
        byte[] tailTempBytes = null;
        long tailInfoStartPosition = 0L;

        // The existing metadata must still decrypt and parse, because the reader is asked to
        // decrypt it; if that fails, the exception is thrown before the file is changed.
        BaseTailInfo baseTailInfo = mFileTailReader.getTailInfo(file, true);
        if (baseTailInfo == null) {
            throw new NotEncryptException(file.getAbsolutePath());
        }
        // A V0 tail has no byte key or jpg length to rewrite with, so it is left unchanged and the
        // call returns without error.
        if (!(baseTailInfo instanceof TailInfoV1)) {
            return;
        }
        TailInfoV1 tailInfo = (TailInfoV1) baseTailInfo;
        tailInfo.metaData = metaData;
        tailInfoStartPosition = getTailInfoStartPosition(tailInfo);

        ThinkRandomAccessFile raf = null;
        try {
            // The old tail info and end flag are copied to memory before any write, so they can be
            // put back if the rewrite fails.
            tailTempBytes = getTailBytes(file, tailInfoStartPosition);

            raf = ThinkRandomAccessFile.create(file, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Truncating drops the old tail info and end flag; everything before that point,
            // including the encrypted header, stays.
            raf.setLength(tailInfoStartPosition);
            try {
                // 直接原位写入
                raf.seek(tailInfoStartPosition);
                // The byte key, flag and lengths come from the decoded old tail, so only the
                // metadata field differs in what is written.
                appendTailInfo(raf, tailInfo.metaData, tailInfo.byteKey, tailInfo.fullEncrypt, tailInfo.jpgFileLength, tailInfo.fileLength);
                appendEndTag(raf);
            } catch (Exception e) {
                ThinkCrashlytics.getInstance().logException(e);
                // On any failure the partial write is cut off and the saved bytes are written
                // back, restoring the previous tail before the exception is rethrown.
                raf.setLength(tailInfoStartPosition);
                raf.write(tailTempBytes);
                throw e;
            }
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    private byte[] getTailBytes(File file, long tailInfoStartPosition) throws IOException {
        // The range runs from the tail-info start to the end of the file, which is the tail info
        // plus the end flag.
        long length = file.length() - tailInfoStartPosition;
        FilePartialInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FilePartialInputStream(file, tailInfoStartPosition, length);
            baos = new ByteArrayOutputStream((int) length);
            FileUtils.write(fis, baos);
            return baos.toByteArray();
        } finally {
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(baos);
        }
    }

    /**
     * The header starts after the larger of the two stored lengths plus the begin flag. Example:
     * fileLength 1000 and jpgFileLength 300 give 1000 + begin-flag length; fileLength 200 and
     * jpgFileLength 300 give 300 + begin-flag length.
     */
    public long getHeaderStartPosition(TailInfoV1 tailInfo) {
        return (tailInfo.fileLength < tailInfo.jpgFileLength ? tailInfo.jpgFileLength : tailInfo.fileLength)
                + SecurityConstants.ENCRYPT_FLAG_BEGIN.length;
    }

    /**
     * Takes the smaller of the two stored lengths, so fileLength 1000 and jpgFileLength 300 give
     * 300.
     */
    public long getHeaderLength(TailInfoV1 tailInfo) {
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
        // An existing file is deleted first so the temp file holds only the new tail. If deletion
        // fails, the method stops with IOException instead of writing over old content.
        if (tailTempFile.exists()) {
            final boolean deleted = tailTempFile.delete();
            if (!deleted) {
                throw new IOException("Cannot delete the tailTempFile:" + tailTempFile);
            }
        }
        ThinkRandomAccessFile tailRaf = null;
        try {
            tailRaf = ThinkRandomAccessFile.create(tailTempFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Only the tail info and end flag are written, with no begin flag or header. That is
            // enough for FileTailReader, which parses from the end backward.
            appendTailInfo(tailRaf, metaData, key, fullEncrypt, jpgFileLength, srcFileLength);
            appendEndTag(tailRaf);
        } finally {
            IOUtils.closeQuietly(tailRaf);
        }
    }

    /**
     * Returns null for a null or missing file, or for a tail that is not V1; exceptions from the
     * reader propagate.
     */
    public TailInfoV1 getTailInfoFromTailTempFile(File tempFile) throws IOException {
        if (tempFile != null && tempFile.exists()) {
            BaseTailInfo tailInfo = mFileTailReader.getTailInfo(tempFile, true);
            if (tailInfo instanceof TailInfoV1) {
                return (TailInfoV1) tailInfo;
            }
        }
        return null;
    }

    // endregion 临时的尾巴文件
    // -----------------------------------------------------------------------------

    // -----------------------------------------------------------------------------
    // region 生成随机的byteKey

    public byte[] generateRandomKey() {
        // Four bytes from a new SecureRandom on each call; appendTail stores its byte key only in
        // encrypted form, under mKey.
        final byte[] key = new byte[RANDOM_KEY_BYTE_COUNT];
        final SecureRandom random = new SecureRandom();
        random.nextBytes(key);
        return key;
    }

    // endregion 生成随机的byteKey
    // -----------------------------------------------------------------------------

    // -----------------------------------------------------------------------------
    // region 保存tail info

    private void appendBeginTag(final ThinkRandomAccessFile raf) throws IOException {
        raf.write(SecurityConstants.ENCRYPT_FLAG_BEGIN);
    }

    private void appendEndTag(final ThinkRandomAccessFile raf) throws IOException {
        // The end flag must be the last bytes of the file, since the reader checks for it before
        // anything else.
        raf.write(SecurityConstants.ENCRYPT_FLAG_END);
    }

    private void appendEncryptedHeader(final ThinkRandomAccessFile raf, File srcFile, long jpgFileLength, byte[] key)
            throws IOException {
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
                    // Each byte is encrypted with its offset from the start of the header, not its
                    // index within the chunk. Example: index 5 of the second full chunk uses 4096
                    // + 5 = 4101.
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
        // Fields are written forward in this order and read in exact reverse by FileTailReader, so
        // any change here needs the matching change there.
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(jpgFileLength).array());
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(srcFileLength).array());
        raf.write((byte) (fullEncrypt ? 1 : 0));

        // The byte key is never stored plain; a null result from encryption aborts with
        // IOException before anything more is written.
        final byte[] encryptedKey = ThinkSecurity.encryptBytes(mKey, key);
        if (encryptedKey == null) {
            throw new IOException("Cannot encrypt key");
        }
        raf.write(encryptedKey);
        // The length follows the data, so a reader walking backward meets the length first and
        // knows how far to step back.
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(encryptedKey.length).array());

        // Null metadata, or metadata whose encryption returns null, writes no bytes and a length
        // of 0, which the reader treats as having no metadata.
        final byte[] encryptedMetaData = metaData == null ? null : ThinkSecurity.encryptToBytes(mKey, metaData.toString());
        if (encryptedMetaData != null) {
            raf.write(encryptedMetaData);
        }
        final int encryptedMetaDataLength = encryptedMetaData == null ? 0 : encryptedMetaData.length;
        // The reader rejects V1 metadata lengths above 1 MiB, so encrypted metadata larger than
        // that makes the tail unreadable.
        raf.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(encryptedMetaDataLength).array());

        // append encrypt type and encrypt version
        raf.write(new byte[]{1, BYTE_VERSION});
    }

    private long getTailInfoStartPosition(TailInfoV1 tailInfo) {
        // Example: fileLength 1000 and jpgFileLength 300 give 1000 + begin-flag length + 300, the
        // first byte after the encrypted header.
        return getHeaderStartPosition(tailInfo) + getHeaderLength(tailInfo);
    }

    // endregion 保存tail info
    // -----------------------------------------------------------------------------
}
