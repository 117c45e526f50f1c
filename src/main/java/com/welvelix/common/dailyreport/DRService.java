/*
 * Background job that sends the daily feature report. It reads the feature ids to report from
 * remote config and drops them when the installed app's version code is below the configured
 * minimum. The remaining ids go as a set to FeatureReportController. DailyReportController decides
 * when the job is due and calls start.
 */
package com.welvelix.common.dailyreport;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.ThinkJobIntentService;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.featurereport.FeatureReportController;

import java.util.Arrays;
import java.util.HashSet;

public class DRService extends ThinkJobIntentService {
    private static final int JOB_ID = 2018112209;
    private static final ThLog gDebug = ThLog.createCommonLogger("DRService");

    public DRService() {
    }

    /**
     * All work is enqueued under one fixed JOB_ID. The intent carries no extras, since
     * onHandleWork reads everything it needs from remote config.
     */
    public static void start(Context context) {
        enqueueWork(context, DRService.class, JOB_ID, new Intent(context, DRService.class));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String[] idsNeedReport = DailyReportRemoteConfigHelper.getFeatureIds();
        if (idsNeedReport == null || idsNeedReport.length <= 0) {
            gDebug.i("No ids to report");
            return;
        }

        // When version info can't be read, the version gate is skipped and every id is reported.
        // The HashSet also collapses duplicate ids from the config.
        AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionCode(this.getApplicationContext(), this.getPackageName());
        HashSet<String> idHashSet;
        if (versionInfo != null) {
            idHashSet = new HashSet<>();
            for (String id : idsNeedReport) {
                long minVersionCode = DailyReportRemoteConfigHelper.getMinAppVersionCode();
                if (minVersionCode > 0 && versionInfo.versionCode < minVersionCode) {
                    gDebug.i("Less than the min version code. FeatureId: " + id + ", MinVersionCode: " + minVersionCode);
                } else {
                    idHashSet.add(id);
                }
            }
        } else {
            idHashSet = new HashSet<>(Arrays.asList(idsNeedReport));
        }

        FeatureReportController.getInstance().reportFeatures(this, idHashSet);
    }
}
