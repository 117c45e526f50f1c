/*
 * Picks a remote config value by matching the current device and app state against per-entry
 * conditions. A conditional key holds a JSON array of objects, each with a Condition object and a
 * Value. get walks that array in order and returns the first Value whose conditions all pass, and
 * the public getters read it as Object, String, JSONObject or JSONArray. findConditionKey reports
 * which "_Condition" key, if any, backs a RemoteConfigKey. setCallback must be called before
 * findConditionKey and get, since both read keys through mCallback. App version and Play install
 * origin are read once at construction; locale, screen height, ROM name and install source are
 * read on each evaluation.
 */
package com.welvelix.common.remoteconfig;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.roms.RomUtilsController;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigConditionProcessor {
    /**
     * Remote flag that switches conditional lookup on; while it is false, findConditionKey returns
     * null for any key.
     */
    private static final String KEY_CONDITION_ENABLED = "com_ConditionEnabled";
    /**
     * Appended after an underscore to form the conditional key name, so "Foo" becomes
     * "Foo_Condition". It is also the sole postfix when the key is resolved by
     * RemoteConfigKeyFinder.
     */
    private static final String KEY_CONDITION_POSTFIX = "Condition";

    private static final String KEY_CONDITION = "Condition";
    private static final String KEY_VALUE = "Value";

    /**
     * Condition names accepted by hitCondition(String, String); any other name inside a Condition
     * object makes that entry fail.
     */
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_REGION = "Region";
    private static final String KEY_MANUFACTURER = "Manufacturer";

    private static final String KEY_BUILD_CHANNEL = "BuildChannel";
    private static final String KEY_FIRST_OPEN_CHANNEL = "FirstOpenChannel";
    private static final String KEY_VERSION_CODE = "VersionCode";
    private static final String KEY_OS_VERSION_CODE = "OSVersionCode";
    private static final String KEY_ROM_VERSION_NAME = "RomVersionName";
    private static final String KEY_RANDOM_NUMBER = "RandomNumber";
    private static final String KEY_GP_INSTALL = "GPInstall";
    private static final String KEY_INSTALL_SOURCE = "InstallSource";
    private static final String KEY_SCREEN_HEIGHT_IN_DP = "ScreenHeightInDp";
    private static final String KEY_INTERVAL_SINCE_FRESH_INSTALL = "IntervalSinceFreshInstall";

    private ThLog gDebug = ThLog.createCommonLogger("RemoteConfigConditionProcessor");

    private RemoteConfigConditionProcessorCallback mCallback;
    private Map<String, String> mPlaceHolders;
    private RemoteConfigParams mParams;

    /**
     * Stays 0 when the version lookup returns null, so VersionCode conditions then compare against
     * 0.
     */
    private int mVersionCode;
    private boolean mIsGPInstall;

    /**
     * Supplies storage access: doesKeyExist answers the key probes made by findConditionKey, and
     * getJsonArray returns the conditional array that get scans.
     */
    public interface RemoteConfigConditionProcessorCallback {
        boolean doesKeyExist(String key, boolean isLong);
        JSONArray getJsonArray(String key);
    }

    /**
     * Captures the installed version code and the Google Play install origin once, so later
     * VersionCode and GPInstall checks reuse these values.
     */
    public RemoteConfigConditionProcessor(RemoteConfigParams params) {
        mParams = params;

        AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionCode(AppContext.get(), AppContext.get().getPackageName());
        if (versionInfo != null) {
            mVersionCode = versionInfo.versionCode;
        }

        mIsGPInstall = AndroidUtils.isInstalledFromGooglePlay(AppContext.get());
    }

    public void setPlaceHolders(Map<String, String> placeHolders) {
        mPlaceHolders = placeHolders;
    }

    public void setCallback(RemoteConfigConditionProcessorCallback callback) {
        mCallback = callback;
    }

    public boolean isConditionEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(KEY_CONDITION_ENABLED);
    }

    /**
     * 检查给定的RemoteConfig Key是否有对应的条件Key, 如果有则返回该Key, 没有则返回null
     *
     * @param key 原始的Key
     * @return 带有条件的Key, 如果没有的话则返回null
     */
    public String findConditionKey(RemoteConfigKey key) {
        if (!AppRemoteConfigController.getInstance().getBoolean(KEY_CONDITION_ENABLED)) {
            return null;
        }

        if (!TextUtils.isEmpty(key.getKey())) {
            // 如果自带了key，则只检查该key_condition是否存在
            String keyWithCondition = key.getKey() + "_" + KEY_CONDITION_POSTFIX;
            if (mCallback.doesKeyExist(keyWithCondition, false)) {
                return keyWithCondition;
            }

            return null;
        }

        // Without an explicit key, a new key is built from this one with its postfixes replaced by
        // just "Condition". RemoteConfigKeyFinder.findProperKeyStr then resolves it, with each
        // existence check forwarded to mCallback.
        RemoteConfigKey keyWithCondition = new RemoteConfigKey(key);
        keyWithCondition.setPostfixes(new String[] {KEY_CONDITION_POSTFIX});

        return RemoteConfigKeyFinder.findProperKeyStr(keyWithCondition, new RemoteConfigKeyFinder.RemoteConfigKeyParserCallback() {
            @Override
            public boolean doesKeyExist(String key, boolean isLong) {
                return mCallback.doesKeyExist(key, isLong);
            }
        }, false, true);
    }

    public Object get(String key) {
        return get(key, new ActionAfterHitConditionCallback<Object>() {
            @Override
            public Object get(JSONObject jsonObject, String key) {
                return jsonObject.opt(key);
            }
        });
    }

    /**
     * optString returns an empty string when the matched entry has no Value, whereas null means no
     * entry matched or the array was missing.
     */
    public String getString(String key) {
        return get(key, new ActionAfterHitConditionCallback<String>() {
            @Override
            public String get(JSONObject jsonObject, String key) {
                return jsonObject.optString(key);
            }
        });
    }

    public JSONObject getJSONObject(String key) {
        return get(key, new ActionAfterHitConditionCallback<JSONObject>() {
            @Override
            public JSONObject get(JSONObject jsonObject, String key) {
                return jsonObject.optJSONObject(key);
            }
        });
    }

    public JSONArray getJSONArray(String key) {
        return get(key, new ActionAfterHitConditionCallback<JSONArray>() {
            @Override
            public JSONArray get(JSONObject jsonObject, String key) {
                return jsonObject.optJSONArray(key);
            }
        });
    }

    /**
     * Shared by all typed getters; only the read of Value differs, and the callback supplies it.
     * Example with version code 2: in
     * [{Condition:{VersionCode:">3"},Value:1},{Condition:{},Value:2}] the first entry fails, and 2
     * is returned because an empty Condition object passes.
     */
    private <T> T get(String key, ActionAfterHitConditionCallback<T> actionAfterHitConditionCallback) {
        gDebug.d("Get value from key: " + key);
        // key should be JSONArray
        JSONArray conditionValueArray = mCallback.getJsonArray(key);
        if (conditionValueArray == null || conditionValueArray.length() <= 0) {
            gDebug.e("Failed to get JSONArray from key. Key: " + key);
            return null;
        }

        for (int i = 0; i < conditionValueArray.length(); ++i) {
            final JSONObject conditionValueJson = conditionValueArray.optJSONObject(i);
            // Elements that are not objects or lack a Condition object are skipped, so an entry
            // with only a Value never acts as a default.
            final JSONObject conditionJson = conditionValueJson != null ? conditionValueJson.optJSONObject(KEY_CONDITION) : null;
            if (conditionJson != null) {
                // 存在条件
                if (hitCondition(conditionJson)) {
                    gDebug.d("HitCondition Pass: " + conditionJson.toString());
                    return actionAfterHitConditionCallback.get(conditionValueJson, KEY_VALUE);
                } else {
                    gDebug.d("HitCondition Fail: " + conditionJson.toString());
                    continue;
                }
            }
        }

        // 都没有命中
        return null;
    }

    private interface ActionAfterHitConditionCallback<T> {
        T get(JSONObject jsonObject, String key);
    }

    /**
     * 检查条件
     *
     * @param conditionJson json的格式如下：
     * {
     *      "Language": "/fr|de|en/",
     *      "VersionCode": ">3",
     *      "OSVersionCode": ">29",
     *      "RomVersionName": "/miui-1[1-9]/i",
     *      "ScreenHeightInDp": ">719",
     *      "RandomNumber": "[0, 30]"
     * }
     * @return 所有条件都命中时返回true
     */
    private boolean hitCondition(JSONObject conditionJson) {
        if (conditionJson == null) {
            return false;
        }

        Iterator<String> it = conditionJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            String condition = conditionJson.optString(key);
            if (TextUtils.isEmpty(condition)) {
                return false;
            }

            // Trimmed so surrounding spaces do not break the "/.../" regex form or the operator
            // pattern in compareNumber.
            condition = condition.trim();
            // Substitution runs only when placeholders are set and the text contains "${". It
            // happens before matching, so a condition can compare against a value filled in at
            // runtime.
            if (mPlaceHolders != null && mPlaceHolders.size() > 0 && condition.contains("${")) {
                gDebug.d("Before Replace: " + condition);
                condition = replacePlaceholder(condition);
                gDebug.d("After Replace: " + condition);
            }

            if (!hitCondition(key, condition)) {
                gDebug.d("HitCondition Failed. Key:" + key + ", value: " + condition);
                return false;
            }
        }

        return true;
    }

    private boolean hitCondition(String key, String value) {
        // Text attributes go through testString (literal or regex) and integer attributes through
        // compareNumber; the default branch rejects names it does not know.
        switch (key) {
            case KEY_LANGUAGE :
                return testString(value, CustomLocaleUtils.getLocale().getLanguage());
            case KEY_REGION :
                return testString(value, mParams.region);
            case KEY_MANUFACTURER :
                return testString(value, Build.MANUFACTURER);
            case KEY_BUILD_CHANNEL:
                return testString(value, mParams.buildChannel);
            case KEY_FIRST_OPEN_CHANNEL:
                return testString(value, mParams.firstOpenChannel);
            case KEY_VERSION_CODE:
                return compareNumber(value, mVersionCode);
            case KEY_OS_VERSION_CODE:
                return compareNumber(value, Build.VERSION.SDK_INT);
            case KEY_ROM_VERSION_NAME:
                String romVersionName = RomUtilsController.getRomUtils().getRomVersionName();
                boolean testResult = testString(value, romVersionName);
                gDebug.d("Value: " + value + ", romVersionName: " + romVersionName + ", result: " + testResult);
                return testResult;
            case KEY_RANDOM_NUMBER:
                return testRandomNumber(value);
            case KEY_GP_INSTALL:
                return compareBoolean(value, mIsGPInstall);
            case KEY_INSTALL_SOURCE:
                String installSource = AppRemoteConfigHost.getInstallSource(AppContext.get());
                gDebug.d("Current Install Source: " + AppRemoteConfigHost.getInstallSource(AppContext.get()));
                return testString(value, installSource);
            case KEY_SCREEN_HEIGHT_IN_DP:
                return compareNumber(value, getScreenHeightInDp());
            case KEY_INTERVAL_SINCE_FRESH_INSTALL:
                // Fails when no fresh-install time is recorded (zero or negative). Otherwise the
                // value is parsed as a time period, and the entry passes once the time elapsed
                // since install reaches it. A negative parse result marks a malformed period.
                if (mParams.freshInstallTime <= 0) {
                    return false;
                }

                long targetTime = RemoteConfigValueParser.timePeriodStrToTimeInMs(value);
                if (targetTime < 0) {
                    gDebug.d("Target IntervalSinceFreshInstall is in wrong format");
                    return false;
                }

                return System.currentTimeMillis() - mParams.freshInstallTime >= targetTime;
            default:
                return false;
        }
    }

    /**
     * Screen height in pixels is converted to dp and truncated, so 719.9 dp compares as 719.
     */
    private int getScreenHeightInDp() {
        Point point = AndroidUtils.getScreenSize(AppContext.get());
        return (int)DensityUtils.pxToDp(AppContext.get(), point.y);
    }

    /**
     * Only "YES" or "true", in any case, count as true; any other text, such as "no" or "1",
     * counts as false. So GPInstall "1" matches installs that did not come from Google Play.
     */
    private boolean compareBoolean(String target, boolean value) {
        boolean targetBoolean = target != null
                && (target.equalsIgnoreCase("YES") || target.equalsIgnoreCase("true"));
        return targetBoolean == value;
    }

    /**
     * Expects "[start, end]", inclusive at both ends: "[0, 30]" passes for stored random numbers 0
     * through 30, while "[30, 0]" never passes. Other shapes fail, and non-integer bounds throw
     * into the catch below and fail.
     */
    private boolean testRandomNumber(String range) {
        try {
            if (range.startsWith("[") && range.endsWith("]")) {
                String rangeStr = range.substring(1, range.length() - 1);
                String[] rangeArray = rangeStr.trim().split(",");
                if (rangeArray.length != 2) {
                    gDebug.e("Cannot get range from " + rangeStr);
                    return false;
                }

                int start = Integer.parseInt(rangeArray[0].trim());
                int end = Integer.parseInt(rangeArray[1].trim());

                return mParams.randomNumber >= start && mParams.randomNumber <= end;
            }

            return false;
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    private boolean testString(String keywordStr, String target) {
        try {
            Pattern p;
            // A value written as "/regex/" or "/regex/i" (case-insensitive) must match the whole
            // target through matches(), not a substring. So "/fr|de|en/" passes for "de", but
            // "/de/" fails for "deu". A leading slash with any other ending fails. Plain text is
            // compared case-insensitively.
            if (keywordStr.startsWith("/")) {
                if (keywordStr.endsWith("/")) {
                    String regexPattern = keywordStr.substring(1, keywordStr.length() - 1);
                    p = Pattern.compile(regexPattern);
                } else if (keywordStr.endsWith("/i")) {
                    String regexPattern = keywordStr.substring(1, keywordStr.length() - 2);
                    p = Pattern.compile(regexPattern, Pattern.CASE_INSENSITIVE);
                } else {
                    gDebug.e("Invalid regex string");
                    return false;
                }

                Matcher m = p.matcher(target);
                return m.matches();
            } else {
                // not regex
                return keywordStr.equalsIgnoreCase(target);
            }
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    private boolean compareNumber(String keywordStr, int number) {
        gDebug.d("compareNumber. value: " + keywordStr + ", targetNumber: " + number);
        try {
            try {
                // A bare integer means equality: "29" passes only when the number is exactly 29.
                int exactNumber = Integer.parseInt(keywordStr);
                return exactNumber == number;
            } catch (NumberFormatException e) {
                // Otherwise the value must be an operator followed by unsigned digits, with
                // optional spaces between them, such as ">719" or "<= 29". Negative numbers do not
                // match and fail.
                Pattern p = Pattern.compile("^(<=|>=|<|>|=|!=)\\s*(\\d+)$");
                Matcher m = p.matcher(keywordStr);
                if (m.matches()) {
                    // 检查是否符合规则
                    String operator = m.group(1);
                    String value = m.group(2);

                    if (!TextUtils.isEmpty(operator) && !TextUtils.isEmpty(value)) {
                        // Digits beyond int range throw here, inside the inner catch; the
                        // exception reaches the outer catch, which fails the condition.
                        int requiredNumber = Integer.parseInt(value);

                        switch (operator) {
                            case "<=":
                                return number <= requiredNumber;
                            case ">=":
                                return number >= requiredNumber;
                            case "<":
                                return number < requiredNumber;
                            case ">":
                                return number > requiredNumber;
                            case "=":
                                return number == requiredNumber;
                            case "!=":
                                return number != requiredNumber;
                            default:
                                return false;
                        }
                    }
                }

                return false;
            }
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Each map key is replaced as literal text, every occurrence at once, and keys with null
     * values are left in place. Replacements follow map iteration order, so a value containing
     * another key may or may not be replaced again.
     */
    private String replacePlaceholder(String originStr) {
        if (mPlaceHolders == null) return originStr;

        Set<String> placeHolderKeys = mPlaceHolders.keySet();
        for (String placeHolderKey : placeHolderKeys) {
            if (originStr.contains(placeHolderKey)) {

                String value = mPlaceHolders.get(placeHolderKey);

                if (value != null) {
                    originStr = originStr.replace(placeHolderKey, value);
                }
            }
        }

        return originStr;
    }
}
