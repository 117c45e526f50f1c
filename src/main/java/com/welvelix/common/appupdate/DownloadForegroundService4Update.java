/*
 * Downloads the new-version apk in a started service that runs in the foreground with a
 * notification showing transfer progress. startDownloadApk accepts only foreground-mode version
 * info and starts the service. onCreate posts the foreground notification and creates the
 * Downloader, and each onStartCommand builds a task from the intent and starts it. Progress
 * callbacks redraw the same notification. Completion and failure report to UpdateController and
 * stop the service, whose onDestroy removes the notification, while cancellation is reported
 * without stopping it.
 */
package com.welvelix.common.appupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ThLog;

import java.io.File;

/**
 * Foreground service for downloading new version apk file.
 * <p>
 * 前台下载升级用的新版本apk文件
 */
public class DownloadForegroundService4Update extends Service {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2300180A330817033C0A16290E15025B3A143B060202"));

    private static final String NOTIFICATION_CHANNEL_ID = "update";
    /**
     * Used by both startForeground and the progress notify calls, so each progress update replaces
     * the foreground notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 2016030701;

    private static final String KEY_VERSION_INFO = "version_info";

    private Downloader mDownloader;
    private UpdateController.VersionInfo mVersionInfo;
    private NotificationCompat.Builder mNotificationBuilder;

    /**
     * Start to download new version apk file.
     */
    public static void startDownloadApk(Context context, UpdateController.VersionInfo versionInfo) {
        // Any other update mode only logs an error, and the service is not started.
        if (versionInfo.updateMode != UpdateController.UpdateMode.DownloadForeground) {
            gDebug.e("UpdateMode must be DownloadForeground");
            return;
        }

        Intent intent = new Intent(context, DownloadForegroundService4Update.class);
        intent.putExtra(KEY_VERSION_INFO, versionInfo);
        // From Android O on, this starts the service as a foreground service, which must then call
        // startForeground promptly. onCreate does that before creating the downloader.
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first in onCreate, so the foreground notification is posted before any download
        // work is set up.
        startForegroundNotification();

        mDownloader = new Downloader();
        mDownloader.setCallback(mDownloadCallback);
    }

    @Override
    public void onDestroy() {
        stopForegroundNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra returns without downloading. START_NOT_STICKY is
        // returned on every path, so the system does not recreate the service after killing it.
        if (intent == null) {
            gDebug.d("intent is null");
            return START_NOT_STICKY;
        }

        mVersionInfo = intent.getParcelableExtra(KEY_VERSION_INFO);
        if (mVersionInfo == null) {
            gDebug.d("Can not getParcelableExtra: " + KEY_VERSION_INFO);
            return START_NOT_STICKY;
        }

        // The task id is the URL's hashCode, so the same URL always yields the same id. The apk
        // path and MD5 come from the version info.
        Downloader.DownloadTaskUrl task = new Downloader.DownloadTaskUrl(
                mVersionInfo.downloadUrl.hashCode(), mVersionInfo.downloadUrl,
                mVersionInfo.apkFilePath, null, mVersionInfo.MD5);
        // A download still in progress is cancelled before the new task starts, so a repeated
        // start keeps only the latest transfer.
        if (mDownloader.hasRunningTasks()) {
            mDownloader.cancelAll();
        }
        mDownloader.download(task);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundNotification() {
        createUpdateNotificationChannel();

        // The icon, colour and app name shown in the notification come from this callback.
        // UpdateController must therefore be initialised before the service is created, or
        // onCreate throws.
        UpdateController.UpdateInitParamCallback updateInitParamCallback = UpdateController.getInstance().getInitParamCallback();
        if (updateInitParamCallback == null) {
            throw new IllegalStateException("UpdateController is not inited");
        }

        // Sound and vibration are also cleared on the builder, since on versions before O there is
        // no channel to carry those settings.
        mNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(updateInitParamCallback.getNotificationIconResId())
                .setColor(updateInitParamCallback.getNotificationIconBgColor())
                .setContentTitle(updateInitParamCallback.getAppName())
                .setContentText(getString(R.string.notification_message_downloading_new_version))
                .setSound(null)
                .setVibrate(null);

        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    private void stopForegroundNotification() {
        // Passing true also removes the notification when the service leaves the foreground.
        stopForeground(true);
    }

    private void createUpdateNotificationChannel() {
        // Notification channels exist only from Android O (API 26). Earlier versions skip straight
        // to the builder, where the channel id has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        //新建Channel
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.update), NotificationManager.IMPORTANCE_DEFAULT);
        // The channel is silent and does not vibrate, so the frequent progress re-notifications
        // make no noise. It is created on each onCreate under the same id.
        channel.setSound(null, null);
        channel.enableVibration(false);

        //注册通道
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The callbacks report mVersionInfo as last set by onStartCommand.
     */
    private Downloader.DownloadCallbackAdapter mDownloadCallback = new Downloader.DownloadCallbackAdapter() {
        @Override
        public void onComplete(Downloader.DownloadTaskUrl downloadTask) {
            gDebug.i("Download for update complete");
            UpdateController.getInstance().onDownloadApkComplete(DownloadForegroundService4Update.this, mVersionInfo);
            // Stopping the service leads to onDestroy, which removes the foreground notification.
            stopSelf();
        }

        @Override
        public void onProgressUpdate(Downloader.DownloadTaskUrl downloadTask, long fileTotalSize, long downloadBytes, long transferSpeed) {
            gDebug.i("Download for update progress update, " + downloadBytes + "/" + fileTotalSize);
            if (mNotificationBuilder != null) {
                // The percentage is computed in double before the int cast. For example,
                // 25,000,000 of 50,000,000 bytes gives 25000000 * 100.0 / 50000000 = 50.0, which
                // becomes 50 on a fixed maximum of 100.
                mNotificationBuilder.setProgress(100, (int) (downloadBytes * 100.0 / fileTotalSize), false);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
                }
            }
        }

        @Override
        public void onCancelled(Downloader.DownloadTaskUrl downloadTask) {
            gDebug.i("Download for update cancelled, url: " + downloadTask.url);
            // Unlike complete and error, cancellation does not call stopSelf, so the service and
            // its notification stay active.
            UpdateController.getInstance().onDownloadApkCancelled(mVersionInfo);
        }

        @Override
        public void onError(Downloader.DownloadTaskUrl downloadTask, int errorCode) {
            gDebug.e("Download for update failed, errorCode=" + errorCode);

            // A failed download leaves no partial file at the task's destination path. If the
            // delete fails, that is only logged before failure is reported and the service stops.
            File incompleteFile = new File(downloadTask.destLocalPath);
            if (incompleteFile.exists() && !incompleteFile.delete()) {
                gDebug.e("Fail to delete the error file.");
            }

            UpdateController.getInstance().onDownloadApkFailed(mVersionInfo);
            stopSelf();
        }
    };
}
