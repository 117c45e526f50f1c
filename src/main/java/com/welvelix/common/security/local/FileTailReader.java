/*
 * Detects and decodes the encrypted tail at the end of a file by walking backward from the end
 * flag, because each variable-length field is followed by its length. The version byte just before
 * the end flag selects one of two layouts: V0 holds metadata and file length, and V1 holds
 * metadata, byte key, full-encrypt flag, file length and jpg length. Metadata and the byte key are
 * decrypted with the string key given to the constructor. Every read seeks to an absolute
 * position, so the helpers do not depend on the file pointer left by earlier reads.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThLog;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.security.local.exception.IllegalEncryptFileStateException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV0;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTailReader {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("210603010B061F0B3D0A053B0204"));

    /**
     * Size of every stored length, a big-endian long.
     */
    private static final int LENGTH_BYTE_COUNT = 8;
    /**
     * Type byte plus version byte, which sit directly before the end flag.
     */
    private static final int ENCRYPT_TYPE_AND_VERSION_BYTE_COUNT = 2;

    /**
     * Must equal the key the tail was written with, or decrypting the metadata and byte key fails.
     */
    private String mKey;

    public FileTailReader(String key) {
        mKey = key;
    }

    /**
     * Only checks that the last bytes equal the end flag; the rest of the tail is not parsed or
     * validated. A null or missing file gives false.
     */
    public boolean hasTail(File file) throws IOException {
        boolean hasTail = false;
        if (file != null && file.exists()) {
            ThinkRandomAccessFile rafDec = null;
            try {
                rafDec = ThinkRandomAccessFile.create(file, "r");
                final long endFlagPosition = rafDec.length() - SecurityConstants.ENCRYPT_FLAG_END.length;
                rafDec.seek(endFlagPosition);
                final byte[] endFlag = getByteArray(rafDec, endFlagPosition, SecurityConstants.ENCRYPT_FLAG_END.length);
                if (Arrays.equals(endFlag, SecurityConstants.ENCRYPT_FLAG_END)) {
                    hasTail = true;
                }
            } finally {
                IOUtils.closeQuietly(rafDec);
            }
        }
        return hasTail;
    }

    /**
     * Returns null for a null or missing file; the file is opened read-only and closed whether
     * parsing succeeds or throws.
     */
    public BaseTailInfo getTailInfo(File file, boolean decryptMetaData) throws IOException {
        ThinkRandomAccessFile raf = null;
        if (file != null && file.exists()) {
            try {
                raf = ThinkRandomAccessFile.create(file, "r");
                return getTailInfo(raf, decryptMetaData);
            } finally {
                IOUtils.closeQuietly(raf);
            }
        }
        return null;
    }

    public BaseTailInfo getTailInfo(final ThinkRandomAccessFile raf, boolean decryptMetaData) throws IOException {
        // Returns null when the end flag is absent, and throws for an unknown version or a damaged
        // field.
        long endFlagPosition = raf.length() - SecurityConstants.ENCRYPT_FLAG_END.length;
        raf.seek(endFlagPosition);
        if (!Arrays.equals(getByteArray(raf, endFlagPosition, SecurityConstants.ENCRYPT_FLAG_END.length), SecurityConstants.ENCRYPT_FLAG_END)) {
            gDebug.w("file is not encrypted");
            return null;
        }

        BaseTailInfo tailInfo = null;
        // position: encrypt type and version
        long currentPosition = endFlagPosition - 2;
        final byte[] encryptTypeAndVersions
                = getByteArray(raf, currentPosition, ENCRYPT_TYPE_AND_VERSION_BYTE_COUNT);

        // Only the version byte chooses the layout; the type byte is stored but never checked.
        switch (encryptTypeAndVersions[1]) {
            case 0:
                tailInfo = new TailInfoV0();
                ((TailInfoV0) tailInfo).encryptType = encryptTypeAndVersions[0];
                ((TailInfoV0) tailInfo).encryptVersion = encryptTypeAndVersions[1];

                currentPosition -= LENGTH_BYTE_COUNT;
                final long metaDataLength = getLength(raf, currentPosition);
                // The V0 metadata length is checked against the bytes before it and against the
                // int range before the position moves back by it.
                checkLength(raf, metaDataLength, currentPosition);
                currentPosition -= metaDataLength;

                // When decryptMetaData is false the metadata bytes are skipped, but
                // currentPosition has already moved past them, so later fields are still found and
                // metaData stays unset.
                if (metaDataLength > 0) {
                    if (decryptMetaData) {
                        final byte[] metaDataBytes = getByteArray(raf, currentPosition, (int) metaDataLength);
                        final String tempStr = ThinkSecurity.decryptFromByte(mKey, metaDataBytes);
                        // A null decryption result throws instead of returning a partly filled
                        // tail info.
                        if (tempStr == null) {
                            throw new IllegalEncryptFileStateException("Failed to decrypt metaDat from tail. " +
                                    "MetaDatLength: " + metaDataLength + ", File path: " + raf.getFile());
                        }
                        try {
                            ((TailInfoV0) tailInfo).metaData = new JSONObject(tempStr);
                        } catch (JSONException e) {
                            throw new IOException("Wrong JSON format");
                        }
                    }
                }

                // V0 has no byte key, flag or jpg length, so the file length is the last field
                // read.
                currentPosition -= LENGTH_BYTE_COUNT;
                ((TailInfoV0) tailInfo).fileLength = getLength(raf, currentPosition);
                break;
            case 1:
                tailInfo = new TailInfoV1();
                ((TailInfoV1) tailInfo).encryptType = encryptTypeAndVersions[0];
                ((TailInfoV1) tailInfo).encryptVersion = encryptTypeAndVersions[1];

                currentPosition -= LENGTH_BYTE_COUNT;
                final long metaDataLengthV1 = getLength(raf, currentPosition);
                // V1 metadata is bounded to 0..1 MiB here instead of going through checkLength.
                if (metaDataLengthV1 > 1024L * 1024L || metaDataLengthV1 < 0) {
                    throw new IllegalEncryptFileStateException("MetaDatLength is abnormal. " +
                            "MetaDataLength: " + metaDataLengthV1 + ", File path: " + raf.getFile());
                }
                currentPosition -= metaDataLengthV1;

                // As in V0, skipping decryption still leaves currentPosition in front of the
                // metadata.
                if (metaDataLengthV1 > 0) {
                    if (decryptMetaData) {
                        final byte[] metaDataBytes = getByteArray(raf, currentPosition, (int) metaDataLengthV1);
                        final String tempStr = ThinkSecurity.decryptFromByte(mKey, metaDataBytes);
                        if (tempStr == null) {
                            throw new IllegalEncryptFileStateException("Failed to decrypt metaDat from tail. " +
                                    "MetaDatLength: " + metaDataLengthV1 + ", File path: " + raf.getFile());
                        }
                        try {
                            ((TailInfoV1) tailInfo).metaData = new JSONObject(tempStr);
                        } catch (JSONException e) {
                            throw new IOException("Wrong JSON format");
                        }
                    }
                }

                currentPosition -= LENGTH_BYTE_COUNT;
                final long byteKeyLength = getLength(raf, currentPosition);
                // checkLength guards the int cast used to allocate the key array just below.
                checkLength(raf, byteKeyLength, currentPosition);
                currentPosition -= byteKeyLength;

                final byte[] encryptedByteKeyBytes = getByteArray(raf, currentPosition, (int) byteKeyLength);
                ((TailInfoV1) tailInfo).byteKey = ThinkSecurity.decryptBytes(mKey, encryptedByteKeyBytes);

                currentPosition -= 1;
                ((TailInfoV1) tailInfo).fullEncrypt = (getByteArray(raf, currentPosition, 1)[0] == 1);

                // Fields come out in reverse of write order: the file length is nearer the end,
                // and the jpg length is read last.
                currentPosition -= LENGTH_BYTE_COUNT;
                ((TailInfoV1) tailInfo).fileLength = getLength(raf, currentPosition);

                currentPosition -= LENGTH_BYTE_COUNT;
                ((TailInfoV1) tailInfo).jpgFileLength = getLength(raf, currentPosition);
                break;
            default:
                // Any version other than 0 or 1 throws, so a tail with an unknown version is never
                // parsed with the wrong layout.
                throw new IOException("Not supported encryption, " + encryptTypeAndVersions[1]);
        }

        return tailInfo;
    }

    private static void checkLength(final ThinkRandomAccessFile raf, long length, long position) throws IOException {
        // Rejects negative lengths, lengths beyond int range, and lengths larger than the number
        // of bytes before the length field. Example: length 5000 read at position 4000 throws.
        if (length < 0 || length > position || length > Integer.MAX_VALUE) {
            throw new IllegalEncryptFileStateException("Length is abnormal. " +
                    "Length: " + length + ", File path: " + raf.getFile());
        }
    }

    /**
     * Reads 8 bytes at the absolute position and decodes them big-endian.
     */
    private static long getLength(final ThinkRandomAccessFile raf, long position) throws IOException {
        byte[] lengthBytes = new byte[LENGTH_BYTE_COUNT];
        raf.seek(position);
        raf.read(lengthBytes);
        ByteBuffer buffer = ByteBuffer.wrap(lengthBytes);
        return buffer.getLong();
    }

    /**
     * Seeks on its own, so any seek a caller makes just before has no effect on what is read.
     */
    private static byte[] getByteArray(final ThinkRandomAccessFile raf, long position, int count) throws IOException {
        byte[] bytes = new byte[count];
        raf.seek(position);
        raf.read(bytes);
        return bytes;
    }
}
