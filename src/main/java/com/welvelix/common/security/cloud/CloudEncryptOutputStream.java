/*
 * Encrypts each byte written with a position-keyed byte operator before passing it to the wrapped
 * output stream. A running position, starting at 0 or at a given offset, gives every byte its
 * absolute offset, so a stream can resume mid-file. Close and flush go straight to the wrapped
 * stream.
 */
package com.welvelix.common.security.cloud;

import com.welvelix.common.security.StreamSecurity;

import java.io.IOException;
import java.io.OutputStream;

public class CloudEncryptOutputStream extends OutputStream {

    private OutputStream mOutputStream;
    private StreamSecurity.ByteEncryptDecryptOperator mByteEncryptDecryptOperator;
    /**
     * Absolute offset of the next byte to be written. It matches what CloudDecryptInputStream
     * expects when reading the data back.
     */
    private long mPosition = 0;

    public CloudEncryptOutputStream(OutputStream outputStream, byte[] key) {
        this(outputStream, key, 0);
    }

    public CloudEncryptOutputStream(OutputStream outputStream, byte[] key, long position) {
        mOutputStream = outputStream;
        mByteEncryptDecryptOperator = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(key);
        mPosition = position;
    }

    @Override
    public void write(int d) throws IOException {
        // Only the low 8 bits of d are encrypted, and the result is masked back to 0..255 for the
        // single-byte write.
        d = mByteEncryptDecryptOperator.encrypt((byte) d, mPosition) & 0xFF;
        mOutputStream.write(d);
        mPosition++;
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        // Encrypts into a new array, so the caller's buffer is left unchanged. Byte i uses offset
        // mPosition + i.
        byte[] encBuf = new byte[len];
        for (int i = 0; i < len; i++) {
            encBuf[i] = mByteEncryptDecryptOperator.encrypt(buf[off + i], mPosition + i);
        }

        mOutputStream.write(encBuf, 0, len);
        // Advances only after the wrapped write returns. If that write throws, the position is not
        // advanced.
        mPosition += len;
    }

    @Override
    public void close() throws IOException {
        mOutputStream.close();
    }

    @Override
    public void flush() throws IOException {
        mOutputStream.flush();
    }
}
