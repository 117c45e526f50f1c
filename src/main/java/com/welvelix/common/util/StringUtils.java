package com.welvelix.common.util;

public class StringUtils {

    /**
     * Returns "" for null, otherwise the string itself.
     */
    public static String nonNullString(String str) {
        return str == null ? "" : str;
    }
}
