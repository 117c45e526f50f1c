/*
 * Decides whether the daily report is due and, if so, starts DRService. On creation the singleton
 * sets up FeatureReportController: its data sender forwards each event to EasyTracker with a
 * "DailyReport_" prefix, and the preference handler is registered. init then adds the app's own
 * handlers and the first-use time. dailyReportIfNeeded applies three gates in order: time since
 * first use, time since the last report stored in the dr_config store, and the minimum app version
 * code.
 */
package com.welvelix.common.dailyreport;

import android.app.AlarmManager;
import android.content.Context;

import com.welvelix.common.ConfigProxy;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.featurereport.DataSender;
import com.welvelix.featurereport.FeatureHandler;
import com.welvelix.featurereport.FeatureReportController;

import java.util.Map;

public class DailyReportController {
    private static final ThLog gDebug = ThLog.createCommonLogger("DRController");
    private static final String CONFIG_FILE_NAME = "dr_config";
    private static final String KEY_LAST_REPORT_TIME = "last_report_time";
    private static DailyReportController gInstance;
    private static final DataSender mDataSender = new DataSender() {
        @Override
        public void sendData(String eventId, Map<String, String> data) {
            EasyTracker.getInstance().sendEvent("DailyReport_" + eventId, data);
        }
    };

    public static DailyReportController getInstance() {
        if (gInstance == null) {
            synchronized (DailyReportController.class) {
                if (gInstance == null) {
                    gInstance = new DailyReportController();
                }
            }
        }
        return gInstance;
    }

    private ConfigProxy mConfigProxy;
    /**
     * First-use time in milliseconds. It stays 0 until init is called, so the install-delay gate
     * never skips before then.
     */
    private long mFirstUseTime;

    private DailyReportController() {
        FeatureReportController.getInstance().setDataSender(mDataSender);
        FeatureReportController.getInstance().addHandler(PreferenceFeatureReportHandler.FEATURE_ID_PREFERENCE_REPORT, new PreferenceFeatureReportHandler());
        mConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);
    }

    public void init(Map<String, FeatureHandler> featureIdAndHandler, long firstUseTime) {
        if (featureIdAndHandler != null) {
            for (String id : featureIdAndHandler.keySet()) {
                FeatureReportController.getInstance().addHandler(id, featureIdAndHandler.get(id));
            }
        }
        mFirstUseTime = firstUseTime;
    }

    public void dailyReportIfNeeded(Context context) {
        // Both time gates skip only when the clock is after the stored time, so a clock set back
        // before first use or before the last report lets the report run. Example with the one-day
        // defaults: a last report 36,000,000 ms ago is under 86,400,000, so the method returns
        // early.
        long currentTimeMillis = System.currentTimeMillis();
        long minTimeSinceInstall = DailyReportRemoteConfigHelper.getSkipTimeSinceInstall(AlarmManager.INTERVAL_DAY);
        if (currentTimeMillis > mFirstUseTime && currentTimeMillis - mFirstUseTime < minTimeSinceInstall) {
            gDebug.i("Within skipTimeSinceInstall, no need to do DR");
            return;
        }

        long minReportInterval = DailyReportRemoteConfigHelper.getInterval(AlarmManager.INTERVAL_DAY);
        long lastReportTime = mConfigProxy.getValue(context, KEY_LAST_REPORT_TIME, 0L);
        if (currentTimeMillis > lastReportTime && currentTimeMillis - lastReportTime < minReportInterval) {
            gDebug.i("Within drInterval, no need to do DR");
            return;
        }

        // The report time is saved before the version check. An app below the minimum version
        // therefore still waits a full interval before checking again.
        mConfigProxy.setValue(context, KEY_LAST_REPORT_TIME, currentTimeMillis);

        AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionCode(context, context.getPackageName());
        if (versionInfo != null) {
            long minVersionCode = DailyReportRemoteConfigHelper.getMinAppVersionCode();
            if (minVersionCode > 0 && versionInfo.versionCode < minVersionCode) {
                gDebug.i("Less than the min version code. MinVersionCode: " + minVersionCode);
                return;
            }
        }

        DRService.start(context);
    }
}
