package com.welvelix.featurereport;

import java.util.Map;

/**
 * Delivers the collected data of one feature; FeatureReportController calls it once per feature
 * id with a non-empty map.
 */
public interface DataSender {
    void sendData(String eventId, Map<String, String> data);
}
