/*
 * Loads JSON config into AppRemoteConfigController and checks the resolved values against region,
 * random number and locale. Values come from condition lists, placeholders, language or region
 * postfixes, and nested ThJSONObject lookups. load clears the cache and starts again with a
 * fetcher over a fixed JSONObject. Region and random number are its inputs, while the locale is
 * set in setUp and can change between lookups. Each condition entry is tried in order, and the
 * first whose every condition holds gives the value.
 */
package com.welvelix.common.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvelix.common.util.CustomLocaleUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Condition rules (RemoteConfigConditionProcessor) and the lookups of ThJSONObjectReader, read
 * through AppRemoteConfigController as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigConditionTest {

    /**
     * The %s switches com_ConditionEnabled. The placeholder turns ${north} into the pattern
     * /CA|GL/, and the second-to-last entry uses an unknown condition key.
     */
    private static final String GREETING = "{"
            + "\"com_ConditionEnabled\": %s,"
            + "\"com_ConditionPlaceholders\": {\"${north}\": \"/CA|GL/\"},"
            + "\"Greeting\": \"plain\","
            + "\"Greeting_Condition\": ["
            + "  {\"Condition\": {\"Language\": \"/fr|de/\"}, \"Value\": \"bonjour\"},"
            + "  {\"Condition\": {\"VersionCode\": \">= 100\", \"RandomNumber\": \"[0, 30]\"}, \"Value\": \"lucky\"},"
            + "  {\"Condition\": {\"Region\": \"${north}\"}, \"Value\": \"north\"},"
            + "  {\"Condition\": {\"VersionCode\": \"<100\"}, \"Value\": \"old\"},"
            + "  {\"Condition\": {\"OSVersionCode\": \"!=1\", \"Unknown\": \"x\"}, \"Value\": \"unknown\"},"
            + "  {\"Condition\": {\"OSVersionCode\": \"!=1\"}, \"Value\": \"everyone\"}"
            + "],"
            + "\"Title\": \"title\", \"Title_en\": \"title en\""
            + "}";

    /**
     * The %s sets com_LanguageRegionPostfixDisabled. Nested turns postfixes back on for itself.
     */
    private static final String UPDATE = "{"
            + "\"com_ConditionEnabled\": true, \"com_LanguageRegionPostfixDisabled\": %s,"
            + "\"com_AppUpdate\": {"
            + "  \"LatestVersionTitle\": \"New\", \"LatestVersionTitle_en\": \"New (en)\","
            + "  \"LatestVersionCode\": \"180\", \"Enabled\": \"TRUE\","
            + "  \"Mode\": \"Daily\", \"Mode_Condition\": [{\"Condition\": {\"RandomNumber\": \"[0, 10]\"}, \"Value\": \"Launch\"}],"
            + "  \"Nested\": {\"LanguageRegionPostfixEnabled\": true, \"Name\": \"any\", \"Name_US\": \"us\"}"
            + "}}";

    @Before
    public void setUp() {
        // The locale is reset before each test, because one test switches to France.
        CustomLocaleUtils.setLocale(Locale.US);
    }

    @Test
    public void firstMatchingConditionWins() throws Exception {
        // With en, the French entry fails; random 10 lies in [0, 30], and lucky is the second
        // entry, so its version check passes too.
        load(String.format(GREETING, "true"), "US", 10);
        assertEquals("lucky", greeting());

        // Random 50 falls outside [0, 30], so lucky is skipped, and CA matches the expanded
        // placeholder pattern.
        load(String.format(GREETING, "true"), "CA", 50);
        assertEquals("north", greeting());

        // An entry with an unknown condition never matches.
        load(String.format(GREETING, "true"), "US", 50);
        // lucky, north and old all fail, and unknown carries a key no rule knows, so the last
        // entry wins.
        assertEquals("everyone", greeting());

        CustomLocaleUtils.setLocale(Locale.FRANCE);
        // No reload happens, so the language is read at lookup time; the French entry is first and
        // wins.
        assertEquals("bonjour", greeting());
    }

    @Test
    public void disabledConditionsAndLocalePostfixesFallBackToKeys() throws Exception {
        // With conditions off, the Greeting_Condition list is ignored and the plain key is used.
        load(String.format(GREETING, "false"), "US", 10);
        assertEquals("plain", greeting());
        // The language postfix is preferred over the plain key.
        assertEquals("title en", AppRemoteConfigController.getInstance().getString("Title", null));
    }

    @Test
    public void readerResolvesConditionsAndLocaleInsideObjects() throws Exception {
        load(String.format(UPDATE, "false"), "US", 5);
        ThJSONObject update = AppRemoteConfigController.getInstance().getJsonObject("com_AppUpdate", null);
        // The en postfix is preferred under the US locale, while postfixes are enabled.
        assertEquals("New (en)", update.getString("LatestVersionTitle", null));
        // The string 180 is read as a number, and TRUE as a boolean.
        assertEquals(180L, update.getLong("LatestVersionCode", 0));
        assertTrue(update.getBoolean("Enabled", false));
        // Conditions also apply inside objects: random 5 is in [0, 10], so Mode_Condition gives
        // Launch.
        assertEquals("Launch", update.getString("Mode", null));
        assertEquals("us", update.getJSONObject("Nested").getString("Name", null));
        // A missing key returns the given default.
        assertEquals(-1, update.getInt("Missing", -1));

        load(String.format(UPDATE, "false"), "US", 50);
        update = AppRemoteConfigController.getInstance().getJsonObject("com_AppUpdate", null);
        assertEquals("Daily", update.getString("Mode", null));

        // With postfixes disabled, only an object that enables them again gets them.
        load(String.format(UPDATE, "true"), "US", 50);
        update = AppRemoteConfigController.getInstance().getJsonObject("com_AppUpdate", null);
        // With postfixes disabled, the plain title is used; Nested still picks Name_US because it
        // enables them itself.
        assertEquals("New", update.getString("LatestVersionTitle", null));
        assertEquals("us", update.getJSONObject("Nested").getString("Name", null));
    }

    private static String greeting() {
        return AppRemoteConfigController.getInstance().getString("Greeting", null);
    }

    private static void load(String json, String region, int randomNumber) throws Exception {
        AppRemoteConfigController controller = AppRemoteConfigController.getInstance();
        // The cache is cleared first, so values resolved under the previous inputs are not served
        // again.
        controller.cleanCache();
        controller.init(new JsonObjectFetcher(new JSONObject(json)), new RemoteConfigValueParser(randomNumber),
                new RemoteConfigParams(region, randomNumber, "gp", "gp", 0));
    }

    /** Fixture: config values straight from a JSON object. */
    private static class JsonObjectFetcher extends BaseRemoteConfigFetcher {
        /**
         * Config values come only from mData; refresh and cache clearing do nothing.
         */
        private final JSONObject mData;

        JsonObjectFetcher(JSONObject data) {
            mData = data;
        }

        @Override public long getLong(String key) { return mData.optLong(key, 0); }
        @Override public double getDouble(String key) { return mData.optDouble(key, 0); }
        /**
         * An absent key gives null rather than an empty string, so missing keys can be told apart.
         */
        @Override public String getString(String key) { return mData.has(key) ? mData.optString(key) : null; }
        @Override public boolean getBoolean(String key) { return mData.optBoolean(key, false); }
        @Override public JSONObject getJsonObject(String key) { return mData.optJSONObject(key); }
        @Override public JSONArray getJsonArray(String key) { return mData.optJSONArray(key); }
        @Override public long getDefaultLong() { return 0; }
        @Override public String getDefaultString() { return null; }
        @Override public boolean isReady() { return true; }
        @Override public void refreshFromServer() { }
        @Override public String getVersion() { return "1"; }
        @Override public void clearCache() { }
        @Override public String getRemoteConfigFetcherType() { return "JSON"; }
    }
}
