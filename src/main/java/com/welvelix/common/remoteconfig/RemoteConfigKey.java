/*
 * Holds the parts of a remote config key: either a complete key string, or a prefix, an ordered
 * list of segments and optional postfixes that RemoteConfigKeyFinder joins with "_" and checks.
 * Each constructor fills one form or the other. The constructors that take only a prefix and a
 * segment build the full key string at once and leave the prefix field null. The fields are plain
 * mutable references with getters and setters, and toString prints whichever parts are set.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

public class RemoteConfigKey {
    public static final String SEGMENT_SPLITTER = "_";
    private String[] mPostfixes;
    private String[] mSegments;
    private String mPrefix;
    private String mKey;

    /**
     * Copies the four references, so both keys share the same segment and postfix arrays.
     */
    public RemoteConfigKey(RemoteConfigKey key) {
        mKey = key.getKey();
        mPrefix = key.getPrefix();
        mSegments = key.getSegments();
        mPostfixes = key.getPostfixes();
    }

    public RemoteConfigKey(String key) {
        setKey(key);
    }

    /**
     * Joins the parts at once into a full key, e.g. ("ads", "main") gives "ads_main"; mPrefix and
     * mSegments stay null.
     */
    public RemoteConfigKey(String prefix, String segment) {
        setKey(prefix + SEGMENT_SPLITTER + segment);
    }

    public RemoteConfigKey(String prefix, String segment, String postfix) {
        this(prefix, new String[]{segment}, postfix);
    }

    /**
     * Leaves mKey and mPostfixes null, so the finder builds the name from the prefix and segments
     * and tries no postfix.
     */
    public RemoteConfigKey(String prefix, String[] segments) {
        mPrefix = prefix;
        mSegments = segments;
    }

    public RemoteConfigKey(String prefix, String[] segments, String postfix) {
        mPrefix = prefix;
        mSegments = segments;
        mPostfixes = new String[]{postfix};
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public String[] getSegments() {
        return mSegments;
    }

    public void setSegments(String[] segments) {
        mSegments = segments;
    }

    public String[] getPostfixes() {
        return mPostfixes;
    }

    public void setPostfixes(String[] postfixes) {
        mPostfixes = postfixes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (mKey != null) {
            sb.append("[Key: ");
            sb.append(mKey);
            sb.append("]");
        }

        if (mPrefix != null) {
            sb.append("[Prefix: ");
            sb.append(mPrefix);
            sb.append("]");
        }

        if (mPostfixes != null && mPostfixes.length > 0) {
            sb.append("[Postfix: ");
            sb.append(TextUtils.join(",", mPostfixes));
            sb.append("]");
        }

        if (mSegments != null && mSegments.length > 0) {
            sb.append("[Segments: ");
            sb.append(TextUtils.join(",", mSegments));
            sb.append("]");
        }

        return sb.toString();
    }
}
