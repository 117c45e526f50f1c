package com.welvelix.common;

/**
 * A host that keeps its running BaseAsyncTasks by tag.
 */
public interface IAsyncTaskRetainable {

    /**
     * Called from BaseAsyncTask.onPreExecute, on the UI thread, once for each started task.
     */
    void reportAsyncTask(BaseAsyncTask<?, ?, ?> baseAsyncTask);

    boolean hasRunningAsyncTask();

    boolean hasRunningAsyncTask(String tag);

    void cancelAllAsyncTask();

    void cancelAsyncTask(String tag);
}
