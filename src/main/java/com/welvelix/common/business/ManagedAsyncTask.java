/*
 * Wraps AsyncTask so that each run is reported to TaskManager under a random UUID. onPreExecute
 * registers the task, creates a Handler and calls onPreRun; doInBackground delegates to
 * runInBackground; onPostExecute unregisters the task and calls onPostRun. The AsyncTask callbacks
 * are final, so subclasses work through these hooks instead.
 */
package com.welvelix.common.business;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import java.util.UUID;

/**
 * Android系统内置的AsyncTask的工具类，运行状态由TaskManager跟踪。
 */
public abstract class ManagedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements ManagedTask {
    private static final long MIN_INTERVAL_PUBLISH_PROGRESS_MS = 200;

    private String mTaskId;
    private Handler mHandler;

    protected abstract Result runInBackground(Params... params);

    protected ManagedAsyncTask() {
        mTaskId = UUID.randomUUID().toString();
    }

    protected void onPreRun() {
    }

    protected void onPostRun(Result result) {
    }

    @Override
    protected final void onPreExecute() {
        TaskManager.getInstance().reportTaskStarted(mTaskId, this);
        // The Handler is bound to the looper of the thread that executes the task, so the post in
        // doInBackground runs on that thread.
        mHandler = new Handler();
        onPreRun();
    }

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    protected final Result doInBackground(Params... params) {
        Result result = runInBackground(params);
        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so posting
        // onPostExecute here keeps the stop report and onPostRun running after a cancellation.
        if (isCancelled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Result result) {
        TaskManager.getInstance().reportTaskStopped(mTaskId);
        onPostRun(result);
    }

    @Override
    public boolean isTaskPerforming() {
        return getStatus() == Status.RUNNING;
    }

    private long mLastPublishProgressTime;

    /**
     * 避免publishProgress调用太频繁
     *
     * @param progress progress
     */
    protected final void publishProgressAvoidingTooFrequency(Progress... progress) {
        // Calls made less than 200 ms after the last published one are dropped, not queued: after
        // a publish at 1000 ms, a call at 1150 ms is ignored and one at 1200 ms is published.
        if (SystemClock.elapsedRealtime() - mLastPublishProgressTime < MIN_INTERVAL_PUBLISH_PROGRESS_MS) {
            return;
        }

        mLastPublishProgressTime = SystemClock.elapsedRealtime();
        publishProgress(progress);
    }
}
