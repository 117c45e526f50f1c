/*
 * Abstract base for remote config clients: subclasses supply initialization, test and
 * force-refresh modes, the typed reads keyed by a RemoteConfigKey, getBoolean(String) and
 * getRegion. The concrete overloads here only turn a string key, one postfix or a postfix array
 * into a RemoteConfigKey and delegate to those abstract readers. Unless the remote flag named by
 * KEY_LANGUAGE_REGION_POSTFIX_DISABLED is true, that key is a LocaleRemoteConfigKey carrying the
 * current language and the subclass region. hitOrNotByPercentage is a static helper that draws a
 * client-side random number to decide whether a percentage chance hits.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.List;
import java.util.Random;

/**
 * RemoteConfig 客户端控制, 业务模块必须要继承并且实现此类
 */
public abstract class RemoteConfigController {
    /**
     * Remote flag read through the subclass getBoolean each time a key is built; when it is true,
     * lookups use a plain RemoteConfigKey without language and region.
     */
    private static final String KEY_LANGUAGE_REGION_POSTFIX_DISABLED = "com_LanguageRegionPostfixDisabled";

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("350A020B2B02350801090D382419091B1D0B330B1315"));

    /**
     * 建立远程参数连接
     *
     * @param remoteConfigFetcher 远程参数源
     * @param remoteConfigValueParser 远程参数解析
     * @param remoteConfigParams 远程参数集合
     */
    protected abstract void init(RemoteConfigFetcher remoteConfigFetcher, RemoteConfigValueParser remoteConfigValueParser, RemoteConfigParams remoteConfigParams);

    /**
     * 是否是测试模式
     *
     * @param context 上下文
     * @return boolean
     *
     */
    public abstract boolean isInTestMode(Context context);

    /**
     * 设置测试模式
     *
     * @param context 上下文
     * @param testMode 是否是测试模式
     *
     */
    public abstract void setTestMode(Context context, boolean testMode);

    /**
     * Use to check if current force refresh is enabled
     *
     * @param context of application
     * @return boolean value represents force refresh mode is enable or not
     */
    public abstract boolean isInForceRefreshMode(Context context);

    /**
     * Use to set if current force refresh is enabled
     *
     * @param context of application
     * @param forceRefresh enable or not
     */
    public abstract void setForceRefreshMode(Context context, boolean forceRefresh);

    /**
     * 是否已经联网并获取远程参数
     *
     * @return boolean
     *
     */
    public abstract boolean isReady();

    /**
     * 获取RemoteConfig版本
     *
     * @return string
     *
     */
    public abstract String getVersion();

    /**
     * cleans all cache of RemoteConfig
     *
     */
    public abstract void cleanCache();

    /**
     * 获取RemoteConfig Fetcher类型
     *
     * @return string
     *
     */
    public abstract String getRemoteConfigFetcherType();

    public abstract void refresh();

    /**
     * Region supplied by the subclass; getRemoteConfigKey places it in each LocaleRemoteConfigKey
     * unless the postfix flag is set.
     */
    public abstract String getRegion();

    /**
     * Typed readers implemented by subclasses. Each string-based overload below funnels into one
     * of these and passes the caller's default through unchanged.
     */
    public abstract float getPercentage(RemoteConfigKey remoteConfigKey, float defaultValue);
    public abstract boolean getBooleanWithYesOrNo(RemoteConfigKey remoteConfigKey, boolean defaultValue);
    public abstract long getTimePeriod(RemoteConfigKey remoteConfigKey, long defaultValue);
    public abstract long getDate(RemoteConfigKey remoteConfigKey, long defaultValue);
    public abstract String getString(RemoteConfigKey remoteConfigKey, String defaultValue);
    public abstract long getLong(RemoteConfigKey remoteConfigKey, long defaultValue);
    public abstract double getDouble(RemoteConfigKey remoteConfigKey, double defaultValue);
    public abstract String[] getStringArray(RemoteConfigKey remoteConfigKey, String[] defaultValue);
    public abstract ThJSONObject getJsonObject(RemoteConfigKey remoteConfigKey, ThJSONObject defaultValue);
    public abstract ThJSONArray getJsonArray(RemoteConfigKey remoteConfigKey, ThJSONArray defaultValue);
    public abstract List<Pair<String, String>> getKeyTextValuePairList(RemoteConfigKey remoteConfigKey, List<Pair<String, String>> defaultValue);
    public abstract List<Pair<String, Long>> getKeyTimeValuePairList(RemoteConfigKey remoteConfigKey, List<Pair<String, Long>> defaultValue);
    public abstract Pair<String, Long> getKeyTimeValuePair(RemoteConfigKey remoteConfigKey, Pair<String, Long> defaultValue);

    /**
     * Reads a flag by its raw name without building a RemoteConfigKey.
     * isLanguageRegionPostfixDisabled depends on it, so an implementation that called a
     * string-based getter of this class from here would recurse.
     */
    public abstract boolean getBoolean(String key);

    /**
     * Single-string form: the string becomes the sole postfix with no base key. So
     * getString("Foo", d) builds the same key as getString(new String[]{"Foo"}, d).
     */
    public float getPercentage(String keyWithoutPostfix, float defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix);
        return getPercentage(remoteConfigKey, defaultValue);
    }

    public boolean getBooleanWithYesOrNo(String keyWithoutPostfix, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix);
        return getBooleanWithYesOrNo(remoteConfigKey, defaultValue);
    }

    public long getTimePeriod(String keyWithoutPostfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix);
        return getTimePeriod(remoteConfigKey, defaultValue);
    }

    public long getDate(String keyWithoutPostfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String keyWithoutPostfix, String defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix);
        return getString(remoteConfigKey, defaultValue);
    }

    public long getLong(String keyWithoutPostfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix);
        return getLong(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String keyWithoutPostfix, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    /**
     * The parameter is named key but behaves like keyWithoutPostfix above: it becomes the sole
     * postfix with a null base key.
     */
    public ThJSONObject getJsonObject(String key, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String key, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(String key, List<Pair<String, String>> defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key);
        return getKeyTextValuePairList(remoteConfigKey, defaultValue);
    }

    /**
     * The two-string form works differently: the first string is the base key and postfix1 its
     * only postfix. So getString("Foo", "Bar", d) is not the same lookup as getString(new
     * String[]{"Foo", "Bar"}, d).
     */
    public float getPercentage(String keyWithoutPostfix, String postfix1, float defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfix1);
        return this.getPercentage(remoteConfigKey, defaultValue);
    }

    public boolean getBooleanWithYesOrNo(String keyWithoutPostfix, String postfix1, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfix1);
        return getBooleanWithYesOrNo(remoteConfigKey, defaultValue);
    }

    public long getTimePeriod(String keyWithoutPostfix, String postfix1, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfix1);
        return getTimePeriod(remoteConfigKey, defaultValue);
    }

    public long getDate(String keyWithoutPostfix, String postfix1, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfix1);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String keyWithoutPostfix, String postfix1, String defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfix1);
        return getString(remoteConfigKey, defaultValue);
    }

    public long getLong(String keyWithoutPostfix, String postfix1, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfix1);
        return getLong(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String keyWithoutPostfix, String postfix1, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfix1);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    /**
     * Named key, but like the other two-string forms it is the base key, with postfix1 as its
     * postfix.
     */
    public ThJSONObject getJsonObject(String key, String postfix1, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key, postfix1);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String key, String postfix1, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key, postfix1);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(String key, String postfix1, List<Pair<String, String>> defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key, postfix1);
        return getKeyTextValuePairList(remoteConfigKey, defaultValue);
    }

    /**
     * Postfix-array form with no base key; the array is passed on as given.
     */
    public boolean getBooleanWithYesOrNo(String[] postfixes, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getBooleanWithYesOrNo(remoteConfigKey, defaultValue);
    }

    public long getTimePeriod(String[] postfixes, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getTimePeriod(remoteConfigKey, defaultValue);
    }

    public long getDate(String[] postfixes, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String[] postfixes, String defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getString(remoteConfigKey, defaultValue);
    }

    public long getLong(String[] postfixes, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getLong(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String[] postfixes, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    public ThJSONObject getJsonObject(String[] postfixes, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String[] postfixes, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(postfixes);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    /**
     * Base key plus postfix array, passed straight to getRemoteConfigKey(String, String[]); each
     * of the other overloads reaches that method too.
     */
    public boolean getBooleanWithYesOrNo(String keyWithoutPostfix, String[] postfixes, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfixes);
        return getBooleanWithYesOrNo(remoteConfigKey, defaultValue);
    }

    public long getTimePeriod(String keyWithoutPostfix, String[] postfixes, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfixes);
        return getTimePeriod(remoteConfigKey, defaultValue);
    }

    public long getDate(String keyWithoutPostfix, String[] postfixes, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfixes);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String keyWithoutPostfix, String[] postfixes, String defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfixes);
        return getString(remoteConfigKey, defaultValue);
    }

    public long getLong(String keyWithoutPostfix, String[] postfixes, long defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfixes);
        return getLong(remoteConfigKey, defaultValue);
    }

    public ThJSONObject getJsonObject(String key, String[] postfixes, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key, postfixes);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String key, String[] postfixes, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(key, postfixes);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String keyWithoutPostfix, String[] postfixes, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = this.getRemoteConfigKey(keyWithoutPostfix, postfixes);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    /**
     * 以给定的key作为唯一后缀构建RemoteConfigKey，未禁用LanguageRegionPostfix时
     * 会附带本地的语言和地区信息
     *
     * @param key 原key
     * @return RemoteConfigKey
     */
    private RemoteConfigKey getRemoteConfigKey(String key) {
        return this.getRemoteConfigKey(null, new String[] { key });
    }

    /**
     * 同getRemoteConfigKey(String),区别只是多了一个自定义后缀
     *
     * @param key 原key
     * @param postfix1 后缀1
     * @return RemoteConfigKey
     */
    private RemoteConfigKey getRemoteConfigKey(String key, String postfix1) {
        // Wraps the single postfix in an array; a null postfix1 becomes a one-element array
        // holding null.
        return this.getRemoteConfigKey(key, new String[] {postfix1});
    }

    /**
     * 同getRemoteConfigKey(String),区别只是多了自定义后缀数组
     *
     * @param postfixes 后缀数组
     * @return RemoteConfigKey
     */
    private RemoteConfigKey getRemoteConfigKey(String[] postfixes) {
        return this.getRemoteConfigKey(null, postfixes);
    }

    /**
     * 提供对自定义key后缀的支持
     *
     * @param key 原key
     * @param postfixes 后缀数组
     * @return RemoteConfigKey
     */
    private RemoteConfigKey getRemoteConfigKey(String key, String[] postfixes) {
        // The flag, language and region are read on every call, so a change to the locale or the
        // flag affects the next lookup. Language comes from CustomLocaleUtils and region from the
        // subclass getRegion.
        return isLanguageRegionPostfixDisabled() ?
                new RemoteConfigKey(key, postfixes) : new LocaleRemoteConfigKey(key, postfixes, CustomLocaleUtils.getLocale().getLanguage(), getRegion());
    }

    /**
     * 是否禁用了LanguageRegionPostfix
     */
    public boolean isLanguageRegionPostfixDisabled() {
        return getBoolean(KEY_LANGUAGE_REGION_POSTFIX_DISABLED);
    }

    /**
     * Do client-side random - check a instantRandomNumber (1 -> 1000) is hit or no
     * @param percentage chance of a hit, in percent
     * @return true if hit
     */
    public static boolean hitOrNotByPercentage(float percentage) {
        if (percentage <= 0) {
            return false;
        }

        // Below 0.1 percent a 1 to 1000 draw is too coarse, so the range widens by powers of ten.
        // Trace for 0.05: log10 is about -1.301, times 100 truncates to -130, and divided by 100
        // gives -1.3. The ceiling of its absolute value is 2, so numberOfPlaces is 100 and the
        // draw runs from 1 to 10000. It hits on 1 to 5, a 0.05 percent chance.
        if (percentage < 0.1) {
            int dotOffset = (int) Math.ceil(Math.abs((int) (100 * Math.log10(percentage)) / 100.0));

            int numberOfPlaces = (int) Math.pow(10, dotOffset);
            int maxInstantNumber = numberOfPlaces * 100;

            Random randomGenerator = new Random();

            // nextInt(maxInstantNumber) yields 0 to maxInstantNumber - 1, so adding 1 gives a draw
            // from 1 to maxInstantNumber, which the hit test below compares with <=.
            int instantRandomNumber = randomGenerator.nextInt(maxInstantNumber) + 1; // from 1 -> maxInstantNumber

            gDebug.d("Instant random number is: " + instantRandomNumber + "/" + maxInstantNumber);
            // The cast truncates, so partial hit counts are dropped. For 0.055, dotOffset is also
            // 2 and (int) 5.5 is 5, so it hits as often as 0.05.
            int numberOfPercentage = (int) (numberOfPlaces * percentage);
            gDebug.d("NumberOfPercentage is: " + numberOfPercentage);

            if (instantRandomNumber > numberOfPercentage) {
                return false;
            }
        } else if (percentage < 100) {
            Random randomGenerator = new Random();
            // Between 0.1 and 100 the draw runs from 1 to 1000 and hits when it does not exceed
            // percentage * 10. So 25 hits on 1 to 250, and 12.35 hits on 1 to 123, because 123.5
            // is compared as a float.
            int instantRandomNumber = randomGenerator.nextInt(1000) + 1; // from 1 -> 1000

            gDebug.d("Instant random number is: " + instantRandomNumber + "/" + "1000");

            if (instantRandomNumber > percentage * 10) {
                return false;
            }
        }

        return true;
    }
}
