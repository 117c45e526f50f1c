package com.welvelix.common.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte-wise stream cipher used by the local and cloud encrypted streams: each byte is transformed
 * by its position in the stream, so any range can be encrypted or decrypted on its own.
 */
public class StreamSecurity {

    public interface ByteEncryptDecryptOperator {
        byte encrypt(byte data, long position);

        byte decrypt(byte data, long position);
    }

    /**
     * XORs each byte with the key byte at its position, the key repeating over the stream.
     */
    public static class ByteArrayByteEncryptDecryptOperator implements ByteEncryptDecryptOperator {
        private final byte[] mKey;

        public ByteArrayByteEncryptDecryptOperator(byte[] key) {
            mKey = key;
        }

        @Override
        public byte encrypt(byte data, long position) {
            // Key length 4 at position 10 uses key byte 2. Because XOR undoes itself, encrypt and
            // decrypt are the same operation. An empty key throws ArithmeticException from the
            // modulo.
            return (byte) (data ^ mKey[(int) (position % mKey.length)]);
        }

        @Override
        public byte decrypt(byte data, long position) {
            return (byte) (data ^ mKey[(int) (position % mKey.length)]);
        }
    }

    /**
     * Decrypts the whole input, from stream position 0, into the output; closes neither.
     */
    public static void decrypt(InputStream in, OutputStream out, ByteEncryptDecryptOperator operator) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        long position = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            for (int i = 0; i < read; i++) {
                // Positions continue across reads, so the key stays aligned however many bytes
                // each read returns.
                buffer[i] = operator.decrypt(buffer[i], position + i);
            }
            out.write(buffer, 0, read);
            // Position is a long, so streams longer than 2 GB keep counting correctly.
            position += read;
        }
        out.flush();
    }
}
