/*
 * Round-trips text and bytes through ThinkSecurity's keyed encryption: the same key gives the
 * input back, while another key, or input that is not cipher text, gives null.
 */
package com.welvelix.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class ThinkSecurityTest {

    @Test
    public void encryptedTextAndBytesComeBackOnlyWithTheSameKey() {
        String cipherText = ThinkSecurity.encrypt("device-key", "{\"licence\":\"free\"}");
        assertNotEquals("{\"licence\":\"free\"}", cipherText);
        assertEquals("{\"licence\":\"free\"}", ThinkSecurity.decrypt("device-key", cipherText));
        assertNull(ThinkSecurity.decrypt("other-key", cipherText));

        byte[] key = {1, 2, 3, 4};
        // encryptBytes and decryptBytes work on raw bytes, while encryptToBytes pairs with
        // decryptFromByte to carry text as bytes.
        byte[] encrypted = ThinkSecurity.encryptBytes("tail-key", key);
        assertArrayEquals(key, ThinkSecurity.decryptBytes("tail-key", encrypted));
        assertEquals("metadata", ThinkSecurity.decryptFromByte("tail-key",
                ThinkSecurity.encryptToBytes("tail-key", "metadata")));
        assertNull(ThinkSecurity.decryptFromByte("tail-key", "not cipher text".getBytes(StandardCharsets.UTF_8)));
    }
}
