/*
 * Byte methods build a fresh cipher per call through getCipher, and the string methods layer UTF-8
 * and hex on top. encrypt goes through encryptToBytes and encryptBytes to byteToHex, while decrypt
 * parses hex and then goes through decryptFromByte and decryptBytes. No state is kept between
 * calls, and the IV comes from the key, so the same key and text always give the same cipher text.
 */
package com.welvelix.common.security;

import com.welvelix.common.util.ByteArrayUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts bytes and strings with a string key: AES/CBC/PKCS5Padding, the AES key and IV being the
 * two halves of the key's SHA-256. Strings are UTF-8; string cipher text is upper-case hex.
 * Decryption failures give null.
 */
public class ThinkSecurity {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final String DEFAULT_KEY = "com.welvelix.common.security.default";

    private static Cipher getCipher(String key, int mode) throws GeneralSecurityException {
        // SHA-256 turns a key string of any length into 32 bytes: bytes 0 to 15 become the AES-128
        // key and bytes 16 to 31 the IV, so the IV is fixed for each key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
        return cipher;
    }

    public static byte[] encryptBytes(String key, byte[] data) {
        try {
            // PKCS5 padding rounds up to whole 16-byte blocks and adds a full block when the input
            // is already aligned, so 5 bytes give 16 and 16 bytes give 32.
            return getCipher(key, Cipher.ENCRYPT_MODE).doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static byte[] decryptBytes(String key, byte[] data) {
        try {
            return getCipher(key, Cipher.DECRYPT_MODE).doFinal(data);
        } catch (GeneralSecurityException e) {
            // A wrong key usually surfaces here as a padding error, and input whose length is not
            // a multiple of 16 as an illegal block size; both are GeneralSecurityExceptions.
            return null;
        }
    }

    public static byte[] encryptToBytes(String key, String plainText) {
        // A null plainText throws NullPointerException here instead of returning null.
        return encryptBytes(key, plainText.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptFromByte(String key, byte[] data) {
        byte[] plain = decryptBytes(key, data);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    public static String encrypt(String key, String plainText) {
        // A 5-character ASCII text encrypts to 16 bytes, which is 32 hex characters.
        return ByteArrayUtils.byteToHex(encryptToBytes(key, plainText));
    }

    /**
     * Null when the text is not hex or does not decrypt with the key.
     */
    public static String decrypt(String key, String cipherText) {
        // An odd length cannot form whole bytes, so "ABC" is rejected before any parsing.
        if (cipherText == null || cipherText.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[cipherText.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit accepts both letter cases, so lower-case hex also decodes; a non-hex
            // character gives -1.
            int high = Character.digit(cipherText.charAt(2 * i), 16);
            int low = Character.digit(cipherText.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // For example, "7F" gives high 7 and low 15, which is byte 0x7F; "FF" gives 255, which
            // the cast stores as -1.
            data[i] = (byte) ((high << 4) | low);
        }
        return decryptFromByte(key, data);
    }

    public static String decryptWithDefaultKey(String cipherText) {
        // Cipher text that encrypt produced with this same fixed key decrypts here.
        return decrypt(DEFAULT_KEY, cipherText);
    }
}
