/*
 * Checks how RemoteConfigValueParser turns a config string into a typed value. Options split by
 * "|" are chosen either by matching a fixed draw against inclusive "[low,high]" ranges or by "{n}"
 * weights. The chosen option is then read as a string, boolean, time period, percentage, number or
 * range. The default comes back whenever nothing is chosen or the text cannot be read. The number
 * passed to the constructor fixes the draw, so every expectation is deterministic. One case goes
 * through ThJSONObjectReader, and the last covers JSON arrays of such strings.
 */
package com.welvelix.common.remoteconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigValueParserTest {

    @Test
    public void choicesByFixedRandomNumberAndWeight() {
        // With the draw fixed at 50, "a[0,49]|b[50,99]" gives b because 50 lies only in b's range;
        // with a draw of 0 the same string gives a.
        RemoteConfigValueParser parser = new RemoteConfigValueParser(50);
        assertEquals("b", parser.getString("a[0,49]|b[50,99]", "d"));
        assertEquals("a", new RemoteConfigValueParser(0).getString("a[0,49]|b[50,99]", "d"));
        // Any range marker makes every option ranged; an option without one covers only 0.
        assertNull(parser.getString("a|b[0,10]", "d"));
        // Draw 50 misses [0,10] and falls in [11,99], so the option 7 is chosen and read as a
        // long.
        assertEquals(7L, parser.getLong("5[0,10]|7[11,99]", 0));
        // A zero weight is never picked.
        assertEquals("x", parser.getString("x{3}|y{0}", "d"));
    }

    @Test
    public void typedValues() {
        // None of these strings has a range or weight, so each assertion tests parsing alone.
        RemoteConfigValueParser parser = new RemoteConfigValueParser(1);
        // Surrounding blanks and letter case are ignored; a word that is neither yes nor no, such
        // as "maybe", gives the default.
        assertTrue(parser.getBooleanWithYesOrNo(" yes ", false));
        assertFalse(parser.getBooleanWithYesOrNo("NO", true));
        assertTrue(parser.getBooleanWithYesOrNo("maybe", true));
        // Periods come back in milliseconds: 30m is 30 × 60 × 1000 = 1,800,000 and 2d is 2 × 24 ×
        // 3600 × 1000 = 172,800,000; the unit w is not accepted, so -1 is returned.
        assertEquals(30 * 60 * 1000L, parser.getTimePeriod("30m", -1));
        assertEquals(2 * 24 * 3600 * 1000L, parser.getTimePeriod("2d", -1));
        assertEquals(-1L, parser.getTimePeriod("5w", -1));
        // A percentage needs the % sign and is returned as a fraction, so 25% is 0.25, while a
        // bare 25 falls back to 0.5.
        assertEquals(0.25f, parser.getPercentage("25%", 0f), 1e-6);
        assertEquals(0.5f, parser.getPercentage("25", 0.5f), 1e-6);
        assertEquals(3L, parser.getLong("abc", 3L));
        assertEquals(1.5, parser.getDouble("1.5", 0), 1e-9);
        // The blank after the comma is tolerated, and the Pair's first holds the lower bound.
        assertEquals(Integer.valueOf(10), parser.getRange("[10, 20]", null).first);
    }

    @Test
    public void aRangeOrWeightThatPicksNothingGivesTheDefault() {
        // Draw 50 lies outside both [0,10] and [11,20], so each getter returns its default instead
        // of any option; in the last case every weight is 0, so nothing can be picked.
        RemoteConfigValueParser parser = new RemoteConfigValueParser(50);
        assertTrue(parser.getBooleanWithYesOrNo("no[0,10]|yes[11,20]", true));
        assertEquals(0.5f, parser.getPercentage("10%[0,10]|20%[11,20]", 0.5f), 1e-6);
        assertEquals(2.5, parser.getDouble("1.5[0,10]|3[11,20]", 2.5), 1e-9);
        assertEquals(9L, parser.getLong("1{0}|2{0}", 9L));
    }

    @Test
    public void defaultStringEmptyMarkerAndPlaceholders() {
        // The second argument names a value that counts as unset, so "none" gives the default just
        // as null does.
        RemoteConfigValueParser parser = new RemoteConfigValueParser(1, "none");
        assertEquals("d", parser.getString(null, "d"));
        assertEquals("d", parser.getString("none", "d"));
        // $$EMPTY$$ yields an empty string rather than the default, also when it is the ranged
        // option that draw 1 picks from [0,49].
        assertEquals("", parser.getString("$$EMPTY$$", "d"));
        assertEquals("", parser.getString("$$EMPTY$$[0,49]|Hi[50,99]", "d"));
        // Placeholder keys are replaced by their values where they occur, and the blanks around
        // them are kept.
        parser.setPlaceHolders(Collections.singletonMap("${name}", "Bob"));
        assertEquals("Hi Bob ", parser.getString("Hi ${name} ", "d"));
    }

    @Test
    public void keyTimePairIsTheFirstPositivePeriodOrTheDefault() throws Exception {
        // "jobs" maps a to 0m and b to 30m; 0m is not positive, so b with 1,800,000 ms is
        // returned, while "none" has only 0m and yields the very fallback object, checked with
        // assertSame.
        ThJSONObjectReader reader = new ThJSONObjectReader(new RemoteConfigParams("US", 1, "", "", 0));
        JSONObject json = new JSONObject("{\"jobs\": {\"a\": \"0m\", \"b\": \"30m\"}, \"none\": {\"a\": \"0m\"}}");
        Pair<String, Long> fallback = new Pair<>("d", 1L);
        assertEquals(new Pair<>("b", 30 * 60 * 1000L), reader.getKeyTimeValuePair(json, "jobs", fallback));
        assertSame(fallback, reader.getKeyTimeValuePair(json, "none", fallback));
    }

    @Test
    public void stringArrays() throws Exception {
        // Draw 60 misses [0,49] and falls in [50,99], so x is dropped and y is kept beside the
        // plain z.
        RemoteConfigValueParser parser = new RemoteConfigValueParser(60);
        // Plain and range-hit items are kept together; missed ranges are dropped.
        assertArrayEquals(new String[]{"y", "z"},
                parser.getStringArray(new JSONArray("[\"x[0,49]\", \"y[50,99]\", \"z\"]"), null));
        // With only weighted items, one is picked by weight.
        assertArrayEquals(new String[]{"q"},
                parser.getStringArray(new JSONArray("[\"p{0}\", \"q{5}\"]"), null));
        // Draw 60 is outside [0,10], so no item is left and the fallback array itself is returned.
        String[] fallback = {"f"};
        assertArrayEquals(fallback, parser.getStringArray(new JSONArray("[\"x[0,10]\"]"), fallback));
    }
}
