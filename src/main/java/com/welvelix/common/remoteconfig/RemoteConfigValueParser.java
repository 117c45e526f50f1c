/*
 * Turns raw remote config strings into typed values: YES/NO booleans, time periods, dates,
 * percentages, numbers, ranges, strings and string arrays. Before converting, most getters pass
 * the trimmed text through parseRangeOrWeight. When the value holds several options split by "|",
 * it picks one, either by the fixed random number given at construction (options tagged
 * [start,end]) or by a fresh weighted draw (options tagged {weight}). A null raw value, one equal
 * to the configured default string, or text that fails to convert gives the caller's default, with
 * failures logged. getString can first substitute placeholders from a map set through
 * setPlaceHolders.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.CustomLocaleUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteConfigValueParser {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("350A020B2B02350801090D3831170B1A0A343E1505021D"));

    /**
     * Lets config carry an empty string: with the default string left at "", an empty raw value
     * would return the caller's default instead.
     */
    private final String EMPTY_STRING = "$$EMPTY$$";

    private final String ARRAY_SPLITTER_REG = "\\|";
    private final String ARRAY_SPLITTER = "|";

    private final String BOOLEAN_YES = "YES";
    private final String BOOLEAN_NO = "NO";

    private final String WEIGHT_START = "{";
    private final String WEIGHT_END = "}";

    private final String RANGE_START = "[";
    private final String RANGE_END = "]";
    private final String RANGE_SPLITTER = ",";

    private final String VALUE_PAIR_SPLITTER = "->";

    /**
     * Stays fixed for this parser, so range-tagged choices repeat on every read; a negative value
     * makes every range choice return null.
     */
    private int mFixedRandomNumber;
    private Map<String, String> mPlaceHolders;
    /**
     * Raw values equal to this are treated as unset; it starts as the empty string.
     */
    private String mDefaultString = "";

    public RemoteConfigValueParser(int fixedRandomNumber) {
        mFixedRandomNumber = fixedRandomNumber;
    }

    public RemoteConfigValueParser(int fixedRandomNumber, String defaultString) {
        mFixedRandomNumber = fixedRandomNumber;
        mDefaultString = defaultString;
    }

    public void setDefaultString(String defaultString) {
        mDefaultString = defaultString;
    }

    public void setPlaceHolders(Map<String, String> placeHolders) {
        mPlaceHolders = placeHolders;
    }

    /**
     * Matches case-insensitively, so "yes" and "Yes" are true; any other text, such as "1", gives
     * the default.
     */
    public boolean getBooleanWithYesOrNo(String rawString, boolean defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        // parseRangeOrWeight can return null when no option matches or every option fails to
        // parse; that falls back to the default.
        String resultString = parseRangeOrWeight(rawString.trim());
        if (BOOLEAN_YES.equalsIgnoreCase(resultString)) {
            return true;
        }

        if (BOOLEAN_NO.equalsIgnoreCase(resultString)) {
            return false;
        }

        gDebug.e("Boolean string " + resultString + ", return default value");
        return defaultValue;
    }

    public long getTimePeriod(String rawString, long defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        String resultString = parseRangeOrWeight(rawString.trim());
        // E.g. "2h" gives 7,200,000; any negative result, from bad text or a negative count, gives
        // the default.
        long result = timePeriodStrToTimeInMs(resultString);
        if (result < 0) {
            gDebug.e("Time string is in wrong format: " + resultString + ", return default value");
            return defaultValue;
        }
        return result;
    }

    public long getDate(String rawString, long defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }
        String resultString = parseRangeOrWeight(rawString.trim());

        // Any result below zero, including the -1 failure marker, gives the default.
        long dateInMs = dateStrToTimeInMs(resultString);
        if (dateInMs < 0) {
            gDebug.e("Date string is in wrong format: " + resultString + ", return default value");
            return defaultValue;
        }
        return dateInMs;
    }

    public Pair<Integer, Integer> getRange(String rawString, Pair<Integer, Integer> defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        // Skips option choice: the whole value must look like "[a,b]", e.g. " [10, 20] " gives
        // (10, 20); the order of the two numbers is not checked.
        String resultString = rawString.trim();
        if (!resultString.startsWith(RANGE_START) || !resultString.endsWith(RANGE_END) || !resultString.contains(RANGE_SPLITTER)) {
            gDebug.e("Range string is in wrong format: " + resultString + ", return default value");
            return defaultValue;
        }

        String rangeContent = resultString.substring(1, resultString.length() - 1);
        // "[1,2,3]" splits into three parts and gives the default; non-integer parts fall to the
        // catch.
        String[] nums = rangeContent.split(RANGE_SPLITTER);
        if (nums.length != 2) {
            gDebug.e("Percentage string in wrong format: " + resultString + ", return default value");
            return defaultValue;
        }

        try {
            return new Pair<>(Integer.valueOf(nums[0].trim()), Integer.valueOf(nums[1].trim()));
        } catch (Exception e) {
            gDebug.e(e);
            return defaultValue;
        }
    }


    /**
     * Keys whose period reads as 0 or less are left out, with 0 also the default passed in; when
     * none remain the result is an empty list, not the default.
     */
    public List<Pair<String, Long>> getKeyTimeValuePairList(ThJSONObject timeValuePairJsonObj, List<Pair<String, Long>> defaultList) {
        if (timeValuePairJsonObj == null) {
            return defaultList;
        }

        List<Pair<String, Long>> timeJobList = new ArrayList<>();
        Iterator<String> iterator = timeValuePairJsonObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            long value = timeValuePairJsonObj.getTimePeriod(key, 0);
            if (value > 0) {
                timeJobList.add(new Pair<>(key, value));
            }
        }
        return timeJobList;
    }

    /**
     * Returns the first key with a positive time period, in the object's key order; when none is
     * found it returns the default.
     */
    public Pair<String, Long> getKeyTimeValuePair(ThJSONObject timeValuePairJsonObj, Pair<String, Long> defaultPair) {
        if (timeValuePairJsonObj == null) {
            return defaultPair;
        }

        Iterator<String> iterator = timeValuePairJsonObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            long value = timeValuePairJsonObj.getTimePeriod(key, 0);
            if (value > 0) {
                return new Pair<>(key, value);
            }
        }
        return defaultPair;
    }

    /**
     * Skips keys whose string is null or empty; an object with none gives an empty list rather
     * than the default.
     */
    public List<Pair<String, String>> getKeyTextValuePairList(ThJSONObject thJsonObject, List<Pair<String, String>> defaultList) {
        if (thJsonObject == null) {
            return defaultList;
        }

        List<Pair<String, String>> pairList = new ArrayList<>();
        Iterator<String> iterator = thJsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = thJsonObject.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                pairList.add(new Pair<>(key, value));
            }
        }

        return pairList;
    }

    public float getPercentage(String rawString, float defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        String resultString = parseRangeOrWeight(rawString.trim());
        // E.g. "25%" gives 25 / 100 = 0.25; a bare "%", text without the sign, or a null choice
        // gives the default.
        if (resultString == null || !resultString.endsWith("%") || resultString.length() <= 1) {
            gDebug.e("Percentage string is in wrong format: " + resultString + ", return default value");
            return defaultValue;
        }

        float result;
        try {
            result = Float.parseFloat(resultString.substring(0, resultString.length() - 1));
        } catch (NumberFormatException e) {
            gDebug.e(e);
            return defaultValue;
        }
        return result / 100f;
    }

    public long getLong(String rawString, long defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        String resultString = parseRangeOrWeight(rawString.trim());
        try {
            // Long.parseLong throws NumberFormatException for null as well, so an unresolved
            // choice gives the default.
            return Long.parseLong(resultString);
        } catch (NumberFormatException e) {
            gDebug.e(e);
            return defaultValue;
        }
    }

    public double getDouble(String rawString, double defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        String resultString = parseRangeOrWeight(rawString.trim());
        try {
            // Double.parseDouble throws NullPointerException on null, hence the second catch type.
            return Double.parseDouble(resultString);
        } catch (NumberFormatException | NullPointerException e) {
            gDebug.e(e);
            return defaultValue;
        }
    }

    /**
     * Items with weight -1 (plain, range-matched or resolved from their own "|" list) are all
     * returned in order; only when there are none is a single weighted item drawn. E.g. ["X",
     * "Y[0,10]"] with fixed number 5 gives ["X", "Y"]; ["A{1}", "B{3}"] gives one of them, B three
     * times in four. If nothing is kept, the default is returned.
     */
    public String[] getStringArray(JSONArray stringArrayJson, String[] defaultValue) {
        if (stringArrayJson == null) {
            return defaultValue;
        }

        List<StringWithWeight> listWithWeight = null;
        List<String> listWithRangeOrFilter = null;
        try {
            for (int i = 0; i < stringArrayJson.length(); i++) {
                String str = stringArrayJson.getString(i);
                StringWithWeight tempStringWithWeight = parseStringArrayItem(str);
                if (tempStringWithWeight != null) {
                    if (tempStringWithWeight.weight == -1) {
                        if (tempStringWithWeight.str != null) {
                            if (listWithRangeOrFilter == null) {
                                listWithRangeOrFilter = new ArrayList<>();
                            }
                            listWithRangeOrFilter.add(tempStringWithWeight.str);
                        }
                    } else {
                        if (listWithWeight == null) {
                            listWithWeight = new ArrayList<>();
                        }
                        listWithWeight.add(tempStringWithWeight);
                    }
                }
            }

            if (listWithRangeOrFilter != null) {
                return listWithRangeOrFilter.toArray(new String[0]);
            } else if (listWithWeight != null) {
                return new String[]{chooseDataWithWeight(listWithWeight)};
            }
            return defaultValue;
        } catch (JSONException e) {
            gDebug.e(e);
            return defaultValue;
        }
    }

    /**
     * Returns null to drop an item: empty text, a range that misses the fixed number, or a
     * malformed range. Weight -1 marks an unweighted item; a weight that fails to parse keeps the
     * whole text unweighted, e.g. "A{x}" stays "A{x}".
     */
    private StringWithWeight parseStringArrayItem(String str) {
        str = str.trim();
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        if (str.contains(ARRAY_SPLITTER)) {
            // An item holding its own "|" list is resolved now and counted as unweighted; if the
            // choice is null, the caller drops it.
            return new StringWithWeight(parseRangeOrWeight(str), -1);
        }

        String result;
        if (str.contains(RANGE_START)) {
            try {
                String numbers = str.substring(str.indexOf(RANGE_START) + 1, str.indexOf(RANGE_END));
                String[] nums = numbers.trim().split(RANGE_SPLITTER);
                if (nums.length != 2) {
                    gDebug.e("Cannot get range from " + numbers);
                    return null;
                }
                int start = Integer.parseInt(nums[0].trim());
                int end = Integer.parseInt(nums[1].trim());
                // Bounds are inclusive: "B[0,10]" is kept as "B" for fixed numbers 0 through 10.
                if (start <= mFixedRandomNumber && end >= mFixedRandomNumber) {
                    result = str.substring(0, str.indexOf(RANGE_START));
                } else {
                    gDebug.d("User random number doesn't hit. FixedRandomNumber: " + mFixedRandomNumber + ", Range: " + numbers);
                    return null;
                }
            } catch (Exception e) {
                gDebug.e(e);
                return null;
            }
        } else {
            if (str.contains(WEIGHT_START)) {
                int weight = 0;
                try {
                    weight = Integer.parseInt(str.substring(str.indexOf(WEIGHT_START) + 1, str.indexOf(WEIGHT_END)));
                    result = str.substring(0, str.indexOf(WEIGHT_START));
                    return new StringWithWeight(result, weight);
                } catch (Exception e) {
                    gDebug.e(e);
                    return new StringWithWeight(str, -1);
                }
            } else {
                result = str;
            }
        }

        return new StringWithWeight(result, -1);
    }

    public String getString(String rawString, String defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        boolean isReplaced = false;
        String resultString = null;
        // Placeholders are replaced only when the map is non-empty and the value contains "${";
        // the replaced text is not trimmed, unlike the plain path.
        if (mPlaceHolders != null && mPlaceHolders.size() > 0 && rawString.contains("${")) {
            resultString = replacePlaceholder(rawString);
            isReplaced = true;

            gDebug.d("Replace place holder. RawString: " + rawString + ", ReplaceString:" + resultString);
        }

        if (!isReplaced) {
            resultString = rawString.trim();
        }

        return parseRangeOrWeight(resultString);
    }

    /**
     * Replaces every occurrence of each map key found in the text, in the map's iteration order;
     * keys mapped to null are left in place.
     */
    private String replacePlaceholder(String rawString) {
        if (mPlaceHolders == null) {
            return rawString;
        }

        for (String key : mPlaceHolders.keySet()) {
            if (rawString.contains(key)) {
                String value = mPlaceHolders.get(key);
                if (value != null) {
                    rawString = rawString.replace(key, value);
                }
            }
        }

        return rawString;
    }

    /**
     * Detect whether it is default string or not
     *
     * @param rawString
     * @return whether the rawString is default string or not
     */
    private boolean isDefaultString(String rawString) {
        // With the default string left at "", an empty raw value also returns the caller's
        // default.
        return rawString == null || TextUtils.equals(rawString, mDefaultString);
    }

    /**
     * A range marker anywhere in the value makes every option range-chosen; without one, options
     * are weighted. The empty marker is checked on the chosen option.
     */
    private String parseRangeOrWeight(String rawString) {
        // Text without "|" passes through unchanged, apart from the empty marker check.
        String resultString = rawString;
        if (rawString.contains(ARRAY_SPLITTER)) {
            if (rawString.contains(RANGE_START)) {
                resultString = getStringWithRange(rawString);
            } else {
                resultString = getStringWithWeight(rawString);
            }
        }

        if (EMPTY_STRING.equals(resultString)) {
            resultString = "";
        }

        return resultString;
    }

    private String getStringWithWeight(String rawString) {
        if (rawString == null) {
            return null;
        }

        if (rawString.contains(ARRAY_SPLITTER)) {
            String[] strs = rawString.split(ARRAY_SPLITTER_REG);
            List<StringWithWeight> dataWithFactorList = new ArrayList<>();

            for (String str : strs) {
                str = str.trim();
                // Options without braces weigh 1, so "A{3}|B" gives A three times in four; an
                // option whose weight fails to parse, such as "C{x}" or one with no "}", is
                // skipped.
                int weight = 1;
                if (str.contains(WEIGHT_START)) {
                    try {
                        weight = Integer.parseInt(str.substring(str.indexOf(WEIGHT_START) + 1, str.indexOf(WEIGHT_END)));
                        str = str.substring(0, str.indexOf(WEIGHT_START));
                    } catch (Exception e) {
                        gDebug.e(e);
                        continue;
                    }
                }

                dataWithFactorList.add(new StringWithWeight(str, weight));
            }

            return chooseDataWithWeight(dataWithFactorList);
        }

        return null;
    }

    private String chooseDataWithWeight(List<StringWithWeight> dataWithWeightList) {
        if (dataWithWeightList == null) {
            return null;
        }

        // A total of 0 or less, e.g. when every option is {0}, gives null.
        int totalWeight = 0;
        for (StringWithWeight dataWithWeight : dataWithWeightList) {
            totalWeight += dataWithWeight.weight;
        }

        gDebug.d("Total weight: " + totalWeight);
        if (totalWeight <= 0) {
            return null;
        }

        // A new Random on each call means repeated reads of the same weighted value can differ.
        Random r = new Random();
        int randomNumber = r.nextInt(totalWeight);
        gDebug.d("randomNumber: " + randomNumber);

        // Walks the running sum of weights: for A{3}, B{1}, C{1} the total is 5, draws 0 to 2 give
        // A, 3 gives B and 4 gives C.
        int tempTotalWeight = 0;
        for (StringWithWeight dataWithWeight : dataWithWeightList) {
            tempTotalWeight += dataWithWeight.weight;
            if (randomNumber < tempTotalWeight) {
                gDebug.d("DataWithWeightChosen: " + dataWithWeight.str);
                return dataWithWeight.str;
            }
        }

        return null;
    }

    private String getStringWithRange(String rawString) {
        if (rawString.contains(ARRAY_SPLITTER)) {
            String[] strs = rawString.split(ARRAY_SPLITTER_REG);
            List<StringWithRange> stringWithRangeList = new ArrayList<>();

            for (String str : strs) {
                str = str.trim();
                // Options without brackets keep the range 0 to 0, so they are chosen only when the
                // fixed number is 0; malformed ranges skip the option.
                int start = 0, end = 0;
                if (str.contains(RANGE_START)) {
                    try {
                        String numbers = str.substring(str.indexOf(RANGE_START) + 1, str.indexOf(RANGE_END));
                        String[] nums = numbers.trim().split(RANGE_SPLITTER);
                        if (nums.length != 2) {
                            gDebug.e("Cannot get range from " + numbers);
                            continue;
                        }
                        start = Integer.parseInt(nums[0].trim());
                        end = Integer.parseInt(nums[1].trim());
                        str = str.substring(0, str.indexOf(RANGE_START));
                    } catch (Exception e) {
                        gDebug.e(e);
                        continue;
                    }
                }

                stringWithRangeList.add(new StringWithRange(str, start, end));
            }

            return chooseDataByFixedRandomNumber(stringWithRangeList);
        }

        return null;
    }

    private String chooseDataByFixedRandomNumber(List<StringWithRange> dataWithRangeList) {
        if (dataWithRangeList == null) {
            return null;
        }

        if (mFixedRandomNumber < 0) {
            gDebug.e("mFixedRandomNumber not initialized");
            return null;
        }

        gDebug.d("mFixedRandomNumber: " + mFixedRandomNumber);

        // The first option whose inclusive range holds the number wins, e.g. "A[0,49]|B[50,99]"
        // with 30 gives A; no match gives null.
        for (StringWithRange dataWithRange : dataWithRangeList) {
            if (mFixedRandomNumber >= dataWithRange.rangeStart && mFixedRandomNumber <= dataWithRange.rangeEnd) {
                gDebug.d("Choose " + dataWithRange.str);
                return dataWithRange.str;
            }
        }

        return null;
    }

    private long dateStrToTimeInMs(String dateStr) {
        if (dateStr == null) {
            gDebug.e("DateStr is null");
            return -1;
        }

        // yyyyMMdd is parsed in the default time zone, e.g. "20200101" gives local midnight.
        // Parsing is lenient.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", CustomLocaleUtils.getLocale());
        try {
            Date date = sdf.parse(dateStr);
            if (date == null) {
                gDebug.d("date is null.");
                return -1;
            }
            return date.getTime();
        } catch (ParseException e) {
            gDebug.e(e);
            return -1;
        }
    }

    /**
     * The last character is the unit (lowercase s, m, h or d) and the rest is a whole count, e.g.
     * "90m" gives 90 × 60,000 = 5,400,000. Other formats give -1, and a negative count gives a
     * negative product.
     */
    public static long timePeriodStrToTimeInMs(String timeStr) {
        if (timeStr == null) {
            gDebug.e("TimeStr is null");
            return -1;
        }

        if (timeStr.length() < 2) {
            gDebug.e("Wrong format. TimeStr: " + timeStr);
            return -1;
        }

        long originalTime;
        try {
            originalTime = Long.parseLong(timeStr.substring(0, timeStr.length() - 1));
        } catch (NumberFormatException e) {
            return -1;
        }

        long periodInMillisecond;
        if (timeStr.endsWith("s")) {
            periodInMillisecond = DateUtils.SECOND_IN_MILLIS;
        } else if (timeStr.endsWith("m")) {
            periodInMillisecond = DateUtils.MINUTE_IN_MILLIS;
        } else if (timeStr.endsWith("h")) {
            periodInMillisecond = DateUtils.HOUR_IN_MILLIS;
        } else if (timeStr.endsWith("d")) {
            periodInMillisecond = DateUtils.DAY_IN_MILLIS;
        } else {
            gDebug.e("Unexpected timeStr:" + timeStr);
            return -1;
        }

        return originalTime * periodInMillisecond;
    }

    /**
     * Weight -1 flags an unweighted item in getStringArray; any other value is a relative share in
     * chooseDataWithWeight.
     */
    private static class StringWithWeight {
        String str;
        int weight;

        StringWithWeight(String s, int w) {
            str = s;
            weight = w;
        }
    }

    /**
     * Both bounds are inclusive when matched against the fixed random number.
     */
    private static class StringWithRange {
        String str;
        int rangeStart;
        int rangeEnd;

        StringWithRange(String s, int start, int end) {
            str = s;
            rangeStart = start;
            rangeEnd = end;
        }
    }
}
