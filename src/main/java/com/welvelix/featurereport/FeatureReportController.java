/*
 * Gathers feature data from registered handlers and forwards it through one sender. Callers
 * register handlers by feature id with addHandler and set the sender with setDataSender, and both
 * must be in place before reportFeatures. For each requested id, that method asks the handler for
 * items using the application context, turns them into a map and hands the id and map to the
 * sender. The handler map and sender live in the single shared instance.
 */
package com.welvelix.featurereport;

import android.content.Context;

import com.welvelix.common.ThLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureReportController {

    private static FeatureReportController gInstance;

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("210A0E102A1513350A1F0B2D133508011B16300B1A021D"));

    //Map<featureId, FeatureHandler>
    private Map<String, FeatureHandler> mFeatureHandlerMap = new HashMap<>();

    public static FeatureReportController getInstance() {
        if (gInstance == null) {
            synchronized (FeatureReportController.class) {
                if (gInstance == null) {
                    gInstance = new FeatureReportController();
                }
            }
        }

        return gInstance;
    }

    private DataSender mDataSender;

    private FeatureReportController() {
    }

    public void setDataSender(DataSender sender) {
        mDataSender = sender;
    }

    /**
     * Registering a second handler for the same id replaces the first.
     */
    public void addHandler(String featureId, FeatureHandler handler) {
        mFeatureHandlerMap.put(featureId, handler);
    }

    /**
     * Returns early, logging an error, if the id set is null or empty, no sender is set, or no
     * handler is registered. Ids with no handler or no data are logged and skipped, so the sender
     * gets exactly one call for each id that has data.
     */
    public void reportFeatures(Context context, Set<String> featureIdsToReport) {
        if (!(featureIdsToReport != null && featureIdsToReport.size() > 0)) {
            gDebug.e("featureIdsToReport is null or empty");
            return;
        }

        // The sender is read into a local once, so the whole loop uses the same sender even if
        // setDataSender is called during it.
        DataSender dataSender = mDataSender;
        if (dataSender == null) {
            gDebug.e("dataSender is null");
            return;
        }

        if (!(mFeatureHandlerMap != null && mFeatureHandlerMap.size() > 0)) {
            gDebug.e("mFeatureHandlers is null or empty");
            return;
        }

        for (String thisFeatureId : featureIdsToReport) {

            if (mFeatureHandlerMap.get(thisFeatureId) == null) {
                gDebug.i("No mapped feature handler, featureId: " + thisFeatureId);
                continue;
            }

            List<FeatureHandler.FeatureDataItem> thisFeatureData = mFeatureHandlerMap.get(thisFeatureId).getFeatureData(context.getApplicationContext());
            if (!(thisFeatureData != null && thisFeatureData.size() > 0)) {
                gDebug.d("No data for featureId: " + thisFeatureId);
                continue;
            }

            Map<String, String> featureMap = new HashMap<>();

            // If keys repeat, the last item's value wins; for example, items (a,1) then (a,2) give
            // {a=2}.
            for (FeatureHandler.FeatureDataItem item : thisFeatureData) {
                featureMap.put(item.key, item.value);
            }

            dataSender.sendData(thisFeatureId, featureMap);
        }
    }


}
