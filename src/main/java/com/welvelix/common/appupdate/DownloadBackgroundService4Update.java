/*
 * Downloads the new-version apk on the job service's work thread and keeps that thread blocked
 * until the download ends or ten minutes pass. startDownloadApk accepts only background-mode
 * version info and enqueues it. onHandleWork turns the info into a Downloader task, starts it,
 * then waits on a one-count latch. The callback adapter reports completion, cancellation or
 * failure to the UpdateController singleton and counts the latch down, which lets onHandleWork
 * return.
 */
package com.welvelix.common.appupdate;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.ThinkJobIntentService;

import com.welvelix.common.ThLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Background service for downloading new version apk file.
 * <p>
 * 后台下载升级用的新版本apk文件
 */
public class DownloadBackgroundService4Update extends ThinkJobIntentService {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2300180A330817033C0A16290E15025B3A143B060202"));

    private static final String KEY_VERSION_INFO = "version_info";
    /**
     * Fixed job id passed to enqueueWork, so every request from startDownloadApk is queued under
     * the same job.
     */
    private static final int JOB_ID = 2018112210;

    private Downloader mDownloader;
    private UpdateController.VersionInfo mVersionInfo;
    /**
     * Created once per service instance in onCreate with a count of one. Any of the three terminal
     * callbacks counts it down, releasing the wait in onHandleWork.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Start to download new version apk file.
     */
    public static void startDownloadApk(Context context, UpdateController.VersionInfo versionInfo) {
        // Any other update mode only logs an error, and nothing is enqueued.
        if (versionInfo.updateMode != UpdateController.UpdateMode.DownloadBackground) {
            gDebug.e("UpdateMode must be DownloadBackground");
            return;
        }

        Intent intent = new Intent(context, DownloadBackgroundService4Update.class);
        intent.putExtra(KEY_VERSION_INFO, versionInfo);
        enqueueWork(context, DownloadBackgroundService4Update.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mCountDownLatch = new CountDownLatch(1);
        mDownloader = new Downloader();
        mDownloader.setCallback(mDownloadCallback);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        mVersionInfo = intent.getParcelableExtra(KEY_VERSION_INFO);
        if (mVersionInfo == null) {
            gDebug.d("Can not getParcelableExtra: " + KEY_VERSION_INFO);
            return;
        }

        // The task id is the URL's hashCode, so the same download URL always yields the same id.
        // The destination is the apk path from the version info, and its MD5 is passed along with
        // it.
        Downloader.DownloadTaskUrl task = new Downloader.DownloadTaskUrl(
                mVersionInfo.downloadUrl.hashCode(), mVersionInfo.downloadUrl,
                mVersionInfo.apkFilePath, null, mVersionInfo.MD5);
        // A download still in progress is cancelled before this one starts, so only the newest
        // request's transfer keeps running.
        if (mDownloader.hasRunningTasks()) {
            mDownloader.cancelAll();
        }
        mDownloader.download(task);

        try {
            // The wait is bounded at ten minutes. After a timeout or an interrupt, onHandleWork
            // returns whether or not a callback has fired.
            mCountDownLatch.await(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            gDebug.e(e);
        }
    }

    /**
     * These callbacks report mVersionInfo as last set by onHandleWork, not anything read from the
     * task argument.
     */
    private Downloader.DownloadCallbackAdapter mDownloadCallback = new Downloader.DownloadCallbackAdapter() {
        @Override
        public void onComplete(Downloader.DownloadTaskUrl downloadTask) {
            gDebug.i("Download for update complete");
            UpdateController.getInstance().onDownloadApkComplete(DownloadBackgroundService4Update.this, mVersionInfo);
            mCountDownLatch.countDown();
        }

        @Override
        public void onProgressUpdate(Downloader.DownloadTaskUrl downloadTask, long fileTotalSize, long downloadBytes, long transferSpeed) {
            gDebug.i("Download for update progress update, " + downloadBytes + "/" + fileTotalSize);
        }

        @Override
        public void onCancelled(Downloader.DownloadTaskUrl downloadTask) {
            gDebug.i("Download for update cancelled, url: " + downloadTask.url);
            UpdateController.getInstance().onDownloadApkCancelled(mVersionInfo);
            mCountDownLatch.countDown();
        }

        @Override
        public void onError(Downloader.DownloadTaskUrl downloadTask, int errorCode) {
            gDebug.e("Download for update failed, errorCode=" + errorCode);

            // A failed download leaves no partial file at the task's destination path. If the
            // delete fails, that is only logged, and failure is still reported.
            File incompleteFile = new File(downloadTask.destLocalPath);
            if (incompleteFile.exists() && !incompleteFile.delete()) {
                gDebug.e("Fail to delete the error file.");
            }

            UpdateController.getInstance().onDownloadApkFailed(mVersionInfo);
            mCountDownLatch.countDown();
        }
    };
}
