/*
 * Static helpers that each take an untyped value and try, in order, an exact type match, a wider
 * type, then parsing a string. A value that fits none of these gives null instead of an exception,
 * so a caller can fall back to its own default.
 */
package com.welvelix.common.remoteconfig;

/**
 * Converts a raw JSON value to the requested type the way org.json's opt getters do, returning
 * null when the value is missing or cannot be converted.
 */
public class ThJSONConvert {

    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            String stringValue = (String) value;
            // Only the words true and false match, in any letter case; "1", "yes" or any other
            // text gives null.
            if ("true".equalsIgnoreCase(stringValue)) {
                return true;
            } else if ("false".equalsIgnoreCase(stringValue)) {
                return false;
            }
        }
        return null;
    }

    public static Double toDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Number) {
            // Other numbers are narrowed by intValue, so a Double 2.9 gives 2 and a Long beyond
            // int range wraps around.
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                // Parsed as a double and then cast, so "2.9" gives 2 and "1e3" gives 1000; values
                // past int range clamp to Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives 0.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                // Same parse-then-cast as toInteger, clamping at the long range instead.
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static String toString(Object value) {
        if (value instanceof String) {
            return (String) value;
        } else if (value != null) {
            // Any non-null value that is not a string, such as a number or a JSONObject, becomes
            // its String.valueOf text.
            return String.valueOf(value);
        }
        return null;
    }
}
