/*
 * Builds a remote-config key that carries the given region as its only postfix, for one key or a
 * group.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionRemoteConfigKey extends RemoteConfigKey {

    public RegionRemoteConfigKey(String key, String region) {
        // The single-key form uses an empty group key.
        super("", new String[]{key});
        initPostfix(region);
    }

    public RegionRemoteConfigKey(String groupKey, String[] keys, String region) {
        super(groupKey, keys);
        initPostfix(region);
    }

    /**
     * With an empty or null region setPostfixes is never called.
     */
    private void initPostfix(String region) {
        List<String> postfixList = new ArrayList<>();

        if (!TextUtils.isEmpty(region)) {
            postfixList.add(region);
        }

        if (postfixList.size() > 0) {
            String[] postfix = postfixList.toArray(new String[0]);
            setPostfixes(postfix);
        }
    }

}
