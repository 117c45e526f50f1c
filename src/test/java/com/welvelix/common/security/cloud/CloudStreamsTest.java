/*
 * Checks that CloudEncryptOutputStream and CloudDecryptInputStream match over any split of writes
 * and reads. The decrypting stream takes the position at which its input starts, so a copy of the
 * data from offset 600 decrypts on its own. The second test reads a file while it is still being
 * written. There, a read at the current end must return -1 without losing the place, so that bytes
 * written later decrypt at the right position.
 */
package com.welvelix.common.security.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class CloudStreamsTest {

    private static final byte[] KEY = {0x13, 0x57, (byte) 0x9B, (byte) 0xDF, 0x24};

    @Test
    public void encryptedStreamDecryptsBackFromAnyStartPosition() throws Exception {
        // Byte i is i × 7 cut to a byte, a known pattern the decrypted result is compared against.
        byte[] plain = new byte[1000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i * 7);
        }
        ByteArrayOutputStream encryptedOut = new ByteArrayOutputStream();
        CloudEncryptOutputStream out = new CloudEncryptOutputStream(encryptedOut, KEY);
        // One single-byte write, then one bulk write, checks that both write paths advance the
        // same position.
        out.write(plain[0]);
        out.write(plain, 1, plain.length - 1);
        out.close();
        byte[] encrypted = encryptedOut.toByteArray();
        assertFalse(Arrays.equals(plain, encrypted));

        CloudDecryptInputStream in = new CloudDecryptInputStream(new ByteArrayInputStream(encrypted), KEY, 0);
        byte[] decrypted = new byte[plain.length];
        decrypted[0] = (byte) in.read();
        int offset = 1;
        int read;
        // Reads of at most 333 bytes cover the remaining 999 bytes as 333 + 333 + 333, so chunk
        // borders differ from the write borders.
        while ((read = in.read(decrypted, offset, Math.min(333, decrypted.length - offset))) > 0) {
            offset += read;
        }
        // Once all 1000 bytes are read, a further read signals the end with -1.
        assertEquals(-1, in.read(new byte[10], 0, 10));
        assertArrayEquals(plain, decrypted);

        // A stream that starts mid-file decrypts with the position it is given.
        CloudDecryptInputStream tail = new CloudDecryptInputStream(
                new ByteArrayInputStream(Arrays.copyOfRange(encrypted, 600, 1000)), KEY, 600);
        byte[] rest = new byte[400];
        assertEquals(400, tail.read(rest, 0, 400));
        assertArrayEquals(Arrays.copyOfRange(plain, 600, 1000), rest);
    }

    @Test
    public void readingOnAfterTheEndOfAGrowingFileKeepsThePosition() throws Exception {
        byte[] plain = new byte[64];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (100 + i);
        }
        ByteArrayOutputStream encryptedOut = new ByteArrayOutputStream();
        CloudEncryptOutputStream out = new CloudEncryptOutputStream(encryptedOut, KEY);
        out.write(plain, 0, plain.length);
        // The encrypting stream is not closed here; the test relies on all 64 encrypted bytes
        // already being in encryptedOut.
        byte[] encrypted = encryptedOut.toByteArray();

        File file = Files.createTempFile("cloud", ".enc").toFile();
        file.deleteOnExit();
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            // Only the first 30 of the 64 encrypted bytes are in the file when reading starts.
            fileOut.write(encrypted, 0, 30);
            try (CloudDecryptInputStream in = new CloudDecryptInputStream(new FileInputStream(file), KEY, 0)) {
                byte[] decrypted = new byte[64];
                assertEquals(30, in.read(decrypted, 0, 64));
                // At the file's current end the read gives -1; after the other 34 bytes are
                // written, the next read picks up at position 30 and completes the plaintext.
                assertEquals(-1, in.read(decrypted, 30, 34));
                fileOut.write(encrypted, 30, 34);
                assertEquals(34, in.read(decrypted, 30, 34));
                assertArrayEquals(plain, decrypted);
            }
        }
    }
}
