/*
 * Tests FileSecurity, whose encryption puts a fixed cover at the front of a file and keeps
 * metadata and the original length readable with TAIL_KEY. Decryption gives back the original byte
 * for byte. The tests cover whole and partial encryption, refusal of a second encryption, in-place
 * metadata updates, and seeking and skipping in LocalDecryptInputStreamV1. They also cover the
 * encrypting output stream written byte by byte, or finished by a later stream. Each test works on
 * files in a fresh TemporaryFolder.
 */
package com.welvelix.common.security.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelix.common.security.local.exception.AlreadyEncryptException;
import com.welvelix.common.security.local.model.TailInfoV1;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileSecurityTest {

    private static final String TAIL_KEY = "tail-key";
    /**
     * Tests check that every encrypted file starts with exactly these 1000 bytes.
     */
    private static final byte[] COVER = new byte[1000];

    static {
        Arrays.fill(COVER, (byte) 0xD8);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The JpgFileInput gives the cover's length and a new stream over it each time it is asked.
     */
    private final FileSecurity fileSecurity = new FileSecurity(new JpgFileInput() {
        @Override
        public long getLength() {
            return COVER.length;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(COVER);
        }
    }, TAIL_KEY);

    private File newFile(byte[] content) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] content(int length) {
        byte[] bytes = new byte[length];
        // Seeding Random with the length makes content repeatable: the same length always yields
        // the same bytes.
        new Random(length).nextBytes(bytes);
        return bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[777];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // readAll closes the stream it drains, so callers pass streams they need no more.
        in.close();
        return out.toByteArray();
    }

    @Test
    public void wholeAndPartialEncryptionDecryptBackByteForByte() throws Exception {
        for (boolean whole : new boolean[]{true, false}) {
            byte[] original = content(5000);
            File file = newFile(original);
            JSONObject metaData = new JSONObject().put("name", "clip.mp4");

            fileSecurity.encrypt(file, metaData, whole);

            byte[] encrypted = Files.readAllBytes(file.toPath());
            // Whatever the mode, the file's first 1000 bytes are now the cover.
            assertArrayEquals(COVER, Arrays.copyOf(encrypted, COVER.length));
            // Only whole encryption changes the bytes after the cover.
            assertEquals(!whole, Arrays.equals(Arrays.copyOfRange(original, 1000, 5000), Arrays.copyOfRange(encrypted, 1000, 5000)));
            assertTrue(fileSecurity.isEncrypted(file));
            // The reported length is the original 5000 bytes, not the size on disk.
            assertEquals(5000, fileSecurity.getActualLength(file));
            assertEquals("clip.mp4", fileSecurity.getMetaData(file).getString("name"));
            assertArrayEquals(original, readAll(fileSecurity.getDecryptInputStream(file)));

            // decrypt returns the stored metadata and restores the file in place, after which it
            // no longer counts as encrypted.
            assertEquals("clip.mp4", fileSecurity.decrypt(file).getString("name"));
            assertArrayEquals(original, Files.readAllBytes(file.toPath()));
            assertFalse(fileSecurity.isEncrypted(file));
        }
    }

    @Test
    public void metaDataUpdatesInPlaceAndASecondEncryptionIsRefused() throws Exception {
        File file = newFile(content(3000));
        // Metadata may be null.
        fileSecurity.encrypt(file, null, false);
        try {
            // A file that is already encrypted is refused with AlreadyEncryptException.
            fileSecurity.encrypt(file, null, false);
            throw new AssertionError("encrypted twice");
        } catch (AlreadyEncryptException expected) {
            // The file keeps one tail.
        }
        // The metadata is replaced while the reported content length stays 3000.
        fileSecurity.updateMetaData(file, new JSONObject().put("name", "renamed.jpg"));
        assertEquals("renamed.jpg", fileSecurity.getMetaData(file).getString("name"));
        assertEquals(3000, fileSecurity.getActualLength(file));
    }

    @Test
    public void decryptStreamSeeksIntoCoverAndBody() throws Exception {
        byte[] original = content(4000);
        File file = newFile(original);
        fileSecurity.encrypt(file, null, true);

        FileTailReader reader = new FileTailReader(TAIL_KEY);
        // The stream is built from its parts: the tail is read first with the tail key, and the V1
        // stream and operator take it as given.
        TailInfoV1 tailInfo = (TailInfoV1) reader.getTailInfo(file, true);
        LocalDecryptInputStreamV1 in = new LocalDecryptInputStreamV1(file, reader, new FileTailOperatorV1(TAIL_KEY), tailInfo);

        // Each pair is {position, count}; seeks go both forward and back, 950 + 200 = 1150 crosses
        // the 1000 byte cover, and 3900 + 100 = 4000 ends at the content's end.
        int[][] ranges = {{2500, 300}, {10, 100}, {950, 200}, {3900, 100}};
        for (int[] range : ranges) {
            in.seek(range[0]);
            byte[] buffer = new byte[range[1]];
            int read = 0;
            // read may return fewer bytes than asked for, so it is repeated until the buffer is
            // full.
            while (read < buffer.length) {
                read += in.read(buffer, read, buffer.length - read);
            }
            assertArrayEquals("at " + range[0], Arrays.copyOfRange(original, range[0], range[0] + range[1]), buffer);
        }
        // The last range ended at 4000, the content's end, so nothing is left to read.
        assertEquals(-1, in.read());
        in.close();

        LocalDecryptInputStreamV1 skipping = new LocalDecryptInputStreamV1(file, reader, new FileTailOperatorV1(TAIL_KEY), tailInfo);
        assertEquals(100, skipping.skip(100));
        assertEquals(original[100] & 0xff, skipping.read());
        // After skipping 100 and reading one byte the position is 101, so only 4000 − 101 = 3899
        // bytes remain and a skip of 5000 stops there.
        assertEquals(3899, skipping.skip(5000));
        assertEquals(-1, skipping.read());
        skipping.close();
    }

    @Test
    public void encryptStreamWrittenByteByByteOrFinishedByALaterStreamDecrypts() throws Exception {
        byte[] original = content(3000);
        File bytewise = new File(folder.getRoot(), "bytewise");
        OutputStream out = fileSecurity.getEncryptOutputStream(bytewise.getPath(), null, true, true);
        // 3000 single-byte writes must give a file that decrypts the same as one bulk write would.
        for (byte b : original) {
            out.write(b);
        }
        out.close();
        assertArrayEquals(original, readAll(fileSecurity.getDecryptInputStream(bytewise)));

        // A partly encrypting stream left open is finished by a later stream that writes nothing.
        File resumed = new File(folder.getRoot(), "resumed");
        fileSecurity.getEncryptOutputStream(resumed.getPath(), null, false, true).write(original);
        // This second stream writes nothing and is closed, yet the file then decrypts to all 3000
        // bytes.
        fileSecurity.getEncryptOutputStream(resumed.getPath(), null, true, true).close();
        assertArrayEquals(original, readAll(fileSecurity.getDecryptInputStream(resumed)));
    }
}
