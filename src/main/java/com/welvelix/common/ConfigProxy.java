/*
 * Wraps one private SharedPreferences file whose name is fixed at construction. The name is the
 * only state held; every read and write opens the file again through the Context it is given, so
 * any Context of the app works. Getters return the stored value or the given default, and setters
 * and clearData commit synchronously and report whether the write succeeded.
 */
package com.welvelix.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values of one SharedPreferences file, named at construction.
 */
public class ConfigProxy {

    /**
     * Name of the preferences file, opened with MODE_PRIVATE on each call.
     */
    private final String mConfigFileName;

    public ConfigProxy(String configFileName) {
        mConfigFileName = configFileName;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(mConfigFileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent. A key written with another type throws
     * ClassCastException from SharedPreferences, e.g. reading with an int default a key stored as
     * a String.
     */
    public String getValue(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public long getValue(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public int getValue(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public boolean getValue(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Each setter commits at once and returns whether the write succeeded.
     */
    public boolean setValue(Context context, String key, String value) {
        // commit blocks the calling thread until the file is written; a null value removes the
        // key.
        return getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public boolean setValue(Context context, String key, long value) {
        return getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public boolean setValue(Context context, String key, int value) {
        return getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public boolean setValue(Context context, String key, boolean value) {
        return getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Writes out any pending changes of the file synchronously.
     */
    public void flush(Context context) {
        getSharedPreferences(context).edit().commit();
    }

    /**
     * Removes every key of this one file only; other preference files are untouched.
     */
    public boolean clearData(Context context) {
        return getSharedPreferences(context).edit().clear().commit();
    }
}
