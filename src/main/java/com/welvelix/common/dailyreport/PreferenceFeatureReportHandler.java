/*
 * Reports the values of SharedPreferences entries listed in the remote config array
 * PreferenceReportParameter, under the feature id PreferenceReport. getFeatureData turns each
 * array element into one FeatureDataItem through getItem. getItem opens the named preferences
 * file, reads the key with the configured type and converts the value to a string.
 */
package com.welvelix.common.dailyreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.featurereport.FeatureHandler;

import java.util.ArrayList;
import java.util.List;

public class PreferenceFeatureReportHandler implements FeatureHandler {

    private static final ThLog gDebug = ThLog.createCommonLogger("PreferenceFeatureReportHandler");
    public static final String FEATURE_ID_PREFERENCE_REPORT = "PreferenceReport";

    private static final String KEY_PREFERENCE_REPORT_FILE_NAME = "file_name";
    private static final String KEY_PREFERENCE_REPORT_KEY = "key";
    private static final String KEY_PREFERENCE_REPORT_TYPE = "type";
    private static final String VALUE_PREFERENCE_REPORT_TYPE_STRING = "string";
    private static final String VALUE_PREFERENCE_REPORT_TYPE_BOOLEAN = "boolean";
    private static final String VALUE_PREFERENCE_REPORT_TYPE_INT = "int";
    private static final String VALUE_PREFERENCE_REPORT_TYPE_LONG = "long";

    private static final String VALUE_PREFERENCE_REPORT_DEFAULT = "DEFAULT";
    @Override
    public List<FeatureDataItem> getFeatureData(Context context) {
        List<FeatureDataItem> items = new ArrayList<>();
        ThJSONArray jsonArray = DailyReportRemoteConfigHelper.getPreferenceReportParameter();
        // A missing array gives null, not an empty list. A null returned by getItem for a bad
        // element is added to the list as is, so the list length always equals the array length.
        if (jsonArray == null) {
            gDebug.e("Parameter for PreferenceParameter is empty.");
            return null;
        }

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            items.add(getItem(context, jsonArray.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Returns null when file_name, key or type is missing or empty; no preferences file is opened
     * in that case.
     */
    private FeatureDataItem getItem(Context context, ThJSONObject jsonObject) {
        String fileName = jsonObject.getString(KEY_PREFERENCE_REPORT_FILE_NAME, null);
        if (TextUtils.isEmpty(fileName)) {
            gDebug.d("FileName is empty");
            return null;
        }

        String key = jsonObject.getString(KEY_PREFERENCE_REPORT_KEY, null);
        if (TextUtils.isEmpty(key)) {
            gDebug.d("Key is empty");
            return null;
        }

        String type = jsonObject.getString(KEY_PREFERENCE_REPORT_TYPE, null);
        if (TextUtils.isEmpty(type)) {
            gDebug.d("Type is empty");
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sp == null) {
            gDebug.e("getSharedPreferences is null. FileName: " + fileName);
            return null;
        }

        String value;
        // An absent key reports "DEFAULT" whatever the type. So an unknown type yields null only
        // when the key exists.
        if (!sp.contains(key)) {
            value = VALUE_PREFERENCE_REPORT_DEFAULT;
        } else {
            // The configured type must match how the value was stored. For example, a key saved as
            // an int but configured as "string" throws ClassCastException, which is reported as
            // the value "Exception: " followed by the message.
            try {
                switch (type) {
                    case VALUE_PREFERENCE_REPORT_TYPE_STRING:
                        value = sp.getString(key, null);
                        break;
                    case VALUE_PREFERENCE_REPORT_TYPE_BOOLEAN:
                        // Booleans and numbers become their String.valueOf text, such as true or
                        // 42.
                        value = String.valueOf(sp.getBoolean(key, false));
                        break;
                    case VALUE_PREFERENCE_REPORT_TYPE_INT:
                        value = String.valueOf(sp.getInt(key, 0));
                        break;
                    case VALUE_PREFERENCE_REPORT_TYPE_LONG:
                        value = String.valueOf(sp.getLong(key, 0));
                        break;
                    default:
                        gDebug.e("Unknown type: " + type);
                        return null;
                }
            } catch (ClassCastException e) {
                gDebug.e(e);
                value = "Exception: " + e.getMessage();
            }
        }
        // Item keys join file and key with a double underscore, so file "settings" and key "theme"
        // give "settings__theme".
        String itemKey = fileName + "__" + key;
        gDebug.d("Preference FeatureDataItem Key:" + itemKey+"  value:"+value);
        return new FeatureDataItem(itemKey, value);
    }
}
