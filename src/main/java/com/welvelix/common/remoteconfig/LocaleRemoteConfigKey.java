package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A key whose postfixes are the user's language and region, most specific first: for language
 * "en" and region "US" the finder tries "x_en_US", "x_en", "x_US", then "x".
 */
public class LocaleRemoteConfigKey extends RemoteConfigKey {

    public LocaleRemoteConfigKey(String prefix, String[] segments, String language, String region) {
        // The super constructor sets the default postfixes first; initPostfix replaces them only
        // when a language or region is given.
        super(prefix, segments);
        initPostfix(language, region);
    }

    /**
     * Only non-empty parts become postfixes; with neither, the postfixes stay as they are.
     */
    private void initPostfix(String language, String region) {
        List<String> postfixList = new ArrayList<>();

        // The combined postfix comes first so the most specific key wins, e.g. "en" and "US" give
        // "en_US", then "en", then "US".
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(region)) {
            postfixList.add(language + SEGMENT_SPLITTER + region);
        }
        if (!TextUtils.isEmpty(language)) {
            postfixList.add(language);
        }
        if (!TextUtils.isEmpty(region)) {
            postfixList.add(region);
        }

        // With no language or region, nothing is set, so the key keeps whatever postfixes the
        // super constructor chose.
        if (postfixList.size() > 0) {
            setPostfixes(postfixList.toArray(new String[0]));
        }
    }
}
