/*
 * Looks up A/B-test overrides for remote config keys. The names of keys under test are read from
 * the remote config array under KEY_AB_TEST_KEYS and cached in a set. getString asks
 * RemoteConfigKeyFinder to pick a key name from that set, then returns the engine's value for it.
 * It returns null when there is no engine, no match or no value, so callers fall back to normal
 * config. clearCache drops the set so the next call rereads it.
 */
package com.welvelix.common.remoteconfig;

import com.welvelix.common.ThLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages AB test.
 */
public class ABTestManager {

	public static String KEY_AB_TEST_KEYS = "com_ABTestKeys";

	private static final ThLog gDebug = ThLog.createCommonLogger("ABTestManager");
	private final ABTestEngine mABTestEngine;
	private Set<String> mABTestKeys = null;

	public ABTestManager(ABTestEngine abTestEngine) {
		mABTestEngine = abTestEngine;
	}

	/**
	 * Check whether ABTest is enabled.
	 */
	public boolean isABTestEnabled() {
		if (mABTestKeys == null) {
			getABTestKeys();
		}
		// An empty set, as when the remote array is missing or has no entries, counts as disabled.
		return mABTestKeys != null && mABTestKeys.size() > 0;
	}

	public String getString(RemoteConfigKey key) {
		if (mABTestEngine == null) {
			return null;
		}

		Set<String> abTestKeys = getABTestKeys();
		if (abTestKeys != null) {
			String abTestKey = RemoteConfigKeyFinder.findProperKeyStr(key, (s, isLong) -> {
				// We require that the key is in abTestKeys
				return abTestKeys.contains(s) && !s.equals(KEY_AB_TEST_KEYS);
			}, false, false);
			String abTestValue = mABTestEngine.getValue(abTestKey);
			if (abTestValue != null) {
				gDebug.d("Hit ABTest. Key:" + abTestKey + ", value: " + abTestValue);
				return abTestValue;
			}
		}

		return null;
	}

	private Set<String> getABTestKeys() {
		if (mABTestKeys == null) {
			// The set is assigned before the read, so a missing array caches an empty set that is
			// not fetched again until clearCache.
			mABTestKeys = new HashSet<>();

			AppRemoteConfigController controller = AppRemoteConfigController.getInstance();
			ThJSONArray abTestKeys = controller.getJsonArray(KEY_AB_TEST_KEYS, null);

			if (abTestKeys != null && abTestKeys.length() > 0) {
				for (int i = 0; i < abTestKeys.length(); ++i) {
					mABTestKeys.add(abTestKeys.getString(i));
				}
			}
		}

		return mABTestKeys;
	}

	public void clearCache() {
		mABTestKeys = null;
	}
}
