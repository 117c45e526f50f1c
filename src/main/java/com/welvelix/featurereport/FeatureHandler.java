/*
 * Defines what each feature data source must supply: getFeatureData returns key/value items, which
 * the report controller merges into one map per feature.
 */
package com.welvelix.featurereport;

import android.content.Context;

import java.util.List;

public interface FeatureHandler {

    List<FeatureDataItem> getFeatureData(Context context);

    class FeatureDataItem {
        /**
         * Package-private, so the controller in this package reads key and value directly.
         */
        String key;
        String value;

        public FeatureDataItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
