/*
 * Package-private string constants shared by the remote config classes.
 */
package com.welvelix.common.remoteconfig;

class AppRemoteConfigConstants {
	static final String KEY_TEST_KEYS = "com_TestKeys";

	static final String PLACE_HOLDER_PREFIX = "${";
	static final String KEY_VERSION_ID = "com_VersionId";

}
