/*
 * Appends a version-0 tail to the end of a file. It writes a begin flag, the position where the
 * encrypted data ends as an 8-byte long, and the metadata encrypted with the key. Then come that
 * metadata's length as an 8-byte long, the two bytes 1 and 0, and an end flag. Content before the
 * tail is left untouched.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.json.JSONObject;

class FileTailOperatorV0 {

    /**
     * Written as the last byte before the end flag.
     */
    private static final byte BYTE_VERSION = 0;

    private String mKey;

    public FileTailOperatorV0(String key) {
        mKey = key;
    }

    /**
     * 添加加密文件尾部信息
     */
    public void appendTail(File srcFile, JSONObject metaData, long positionAfterEncryptData) throws IOException {
        ThinkRandomAccessFile raf = null;
        try {
            raf = ThinkRandomAccessFile.create(srcFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Seeking to the current length makes every write an append after the existing
            // content.
            raf.seek(srcFile.length());
            appendBeginTag(raf);

            appendTailContent(raf, metaData, positionAfterEncryptData);
            appendEndTag(raf);
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    private void appendBeginTag(ThinkRandomAccessFile raf) throws IOException {
        raf.write(SecurityConstants.ENCRYPT_FLAG_BEGIN);
    }

    private void appendEndTag(ThinkRandomAccessFile raf) throws IOException {
        raf.write(SecurityConstants.ENCRYPT_FLAG_END);
    }

    private void appendTailContent(ThinkRandomAccessFile raf, JSONObject metaData, long positionAfterEncryptData) throws IOException {
        // ByteBuffer is big-endian by default, so the long takes exactly 8 bytes, most significant
        // first.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        raf.write(buffer.putLong(positionAfterEncryptData).array());

        byte[] metaDataBytes = null;
        if (metaData != null) {
            // The metadata JSON text is encrypted with mKey. With null metadata no bytes are
            // written, and the length field below is 0.
            metaDataBytes = ThinkSecurity.encryptToBytes(mKey, metaData.toString());
        }
        if (metaDataBytes != null) {
            raf.write(metaDataBytes);
        }

        // The length is stored as a full 8-byte long. For example, 48 encrypted bytes are written
        // as seven zero bytes followed by 0x30.
        int metaStrLength = metaDataBytes == null ? 0 : metaDataBytes.length;
        buffer = ByteBuffer.allocate(8);
        buffer.putLong(metaStrLength);
        raf.write(buffer.array());

        // The two bytes 1 and BYTE_VERSION close the content, just before the end flag.
        raf.write(new byte[]{1, BYTE_VERSION});
    }
}
