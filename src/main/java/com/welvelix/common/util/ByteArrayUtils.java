package com.welvelix.common.util;

import java.nio.charset.StandardCharsets;

public class ByteArrayUtils {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Upper-case hex, two digits per byte; null gives null.
     */
    public static String byteToHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(2 * raw.length);
        for (byte b : raw) {
            // Masking before the shift keeps the sign from leaking into the index: byte 0xFF gives
            // 15 and 15, so "FF"; 0x3A gives "3A".
            hex.append(HEX.charAt((b & 0xF0) >> 4)).append(HEX.charAt(b & 0x0F));
        }
        return hex.toString();
    }

    /**
     * The UTF-8 bytes of the string.
     */
    public static byte[] stringToByte(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
