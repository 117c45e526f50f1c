/*
 * Wraps an input stream and decrypts each byte with a position-keyed byte operator built from the
 * given key, so reading can begin at any offset of an encrypted stream. The position counter
 * starts at the offset passed in and moves forward with every byte read or skipped. The operator
 * therefore always gets each byte's absolute offset. Mark and reset are refused.
 */
package com.welvelix.common.security.cloud;

import com.welvelix.common.security.StreamSecurity;

import java.io.IOException;
import java.io.InputStream;

public class CloudDecryptInputStream extends InputStream {

    private InputStream mInputStream;
    private StreamSecurity.ByteEncryptDecryptOperator mByteEncryptDecryptOperator;
    /**
     * Absolute offset of the next byte in the encrypted data. Decryption depends on it, so it must
     * stay in step with the wrapped stream.
     */
    private long mPosition = 0;

    public CloudDecryptInputStream(InputStream inputStream, byte[] key, long position) {
        mInputStream = inputStream;
        mByteEncryptDecryptOperator = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(key);
        mPosition = position;
    }

    @Override
    public int read() throws IOException {
        int d = mInputStream.read();
        if (d == -1) {
            return -1;
        }
        // Masking with 0xFF maps the signed result to 0..255. A decrypted byte of -1 comes back as
        // 255 instead of looking like end of stream.
        d = mByteEncryptDecryptOperator.decrypt((byte) d, mPosition) & 0xFF;
        mPosition++;
        return d;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        return read(buf, off, len, null);
    }

    /**
     * When rawCopyBuf is not null, it receives the still-encrypted bytes at the same indexes as
     * buf. It must therefore be at least off + len long.
     */
    public int read(byte[] buf, int off, int len, byte[] rawCopyBuf) throws IOException {
        int size = mInputStream.read(buf, off, len);

        // At end of stream size is -1, so the loop does nothing. Each byte is decrypted with its
        // own offset, mPosition + i.
        for (int i = 0; i < size; i++) {
            int index = off + i;
            if (rawCopyBuf != null) {
                rawCopyBuf[index] = buf[index];
            }

            buf[index] = mByteEncryptDecryptOperator.decrypt(buf[index], mPosition + i);
        }

        // Skips the -1 end-of-stream result so the position is not moved backwards.
        if (size > 0) {
            mPosition += size;
        }
        return size;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // The wrapped skip may skip fewer bytes than asked. Only the count actually skipped is
        // added, which keeps later decryption offsets correct.
        long count = mInputStream.skip(byteCount);
        mPosition += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IllegalStateException("Not support for reset");
    }

    @Override
    public void mark(int readlimit) {
        throw new IllegalStateException("Not support for mark");
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
