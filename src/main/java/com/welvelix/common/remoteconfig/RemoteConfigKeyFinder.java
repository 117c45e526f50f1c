/*
 * Resolves a RemoteConfigKey to a key name that exists in the config, using a callback that
 * answers whether a candidate name is present. A key with a full string is returned as it is.
 * Otherwise candidate names are built from the prefix, a shrinking run of the leading segments and
 * each postfix, most specific first. The first name the callback confirms wins. The instance
 * method uses the stored callback; the static form takes one directly.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfigKeyFinder {
    private RemoteConfigKeyParserCallback mCallback;

    public RemoteConfigKeyFinder() {
    }

    public RemoteConfigKeyFinder(RemoteConfigKeyParserCallback callback) {
        mCallback = callback;
    }

    public void setCallback(RemoteConfigKeyParserCallback callback) {
        mCallback = callback;
    }

    public String findProperKeyStr(RemoteConfigKey key, boolean isLong) {
        return findProperKeyStr(key, mCallback, isLong, false);
    }

    /**
     * Example: prefix "p", segments [a, b] and postfixes [x] try p_a_b_x, p_a_b, p_a_x and p_a in
     * that order, then return null. With needPostfixValidateFirst set, a miss on every postfix at
     * the longest run returns null before the bare name is tried.
     */
    public static String findProperKeyStr(RemoteConfigKey key, RemoteConfigKeyParserCallback callback, boolean isLong, boolean needPostfixValidateFirst) {
        if (callback == null) {
            return null;
        }

        String fullKey = key.getKey();
        // A full key is returned without asking the callback, but a null callback still gives
        // null.
        if (!TextUtils.isEmpty(fullKey)) {
            return fullKey;
        }

        String[] segments = removeEmptySegments(key.getSegments());
        if (segments == null || segments.length <= 0) {
            return null;
        }

        String prefix = key.getPrefix();
        String[] postfixes = key.getPostfixes();
        // i is how many leading segments to join; at i = 0 the joined name is empty, so the loop
        // returns null there.
        for (int i = segments.length; i >= 0; i--) {
            String segment = "";
            for (int j = 0; j < i; j++) {
                if (!TextUtils.isEmpty(segments[j])) {
                    if (!TextUtils.isEmpty(segment)) {
                        segment += RemoteConfigKey.SEGMENT_SPLITTER;
                    }
                    segment += segments[j];
                }
            }

            if (TextUtils.isEmpty(segment)) {
                return null;
            }

            // Try to find a key that meets all the configs.
            if (!TextUtils.isEmpty(prefix)) {
                segment = prefix + RemoteConfigKey.SEGMENT_SPLITTER + segment;
            }

            if (postfixes != null && postfixes.length > 0) {
                for (String postfix : postfixes) {
                    String tempKey = segment + RemoteConfigKey.SEGMENT_SPLITTER + postfix;
                    if (callback.doesKeyExist(tempKey, isLong)) {
                        return tempKey;
                    }
                }

                if (needPostfixValidateFirst) {
                    return null;
                }
            }

            if (callback.doesKeyExist(segment, isLong)) {
                return segment;
            }
        }

        return null;
    }

    /**
     * Drops null and empty entries. Returns null for null, empty or a single empty entry, but
     * returns an empty array when several entries are all empty; the caller treats both alike.
     */
    private static String[] removeEmptySegments(String[] segments) {
        if (segments == null || segments.length <= 0) {
            return null;
        }

        if (segments.length == 1) {
            if (!TextUtils.isEmpty(segments[0])) {
                return segments;
            } else {
                return null;
            }
        }

        List<String> tempSegments = new ArrayList<>();
        for (String segment : segments) {
            if (!TextUtils.isEmpty(segment)) {
                tempSegments.add(segment);
            }
        }

        return tempSegments.toArray(new String[0]);
    }

    public interface RemoteConfigKeyParserCallback {
        boolean doesKeyExist(String key, boolean isLong);
    }
}
