package com.welvelix.common;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AsyncTasks in parallel on a pool of its own, so they do not queue behind the tasks of the
 * shared AsyncTask pools.
 */
public class AsyncTaskHighPriority {

    /**
     * A cached pool has no upper bound: threads are created as needed and reused while idle. Each
     * thread is named for thread dumps and runs at maximum priority.
     */
    private static final ExecutorService gExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTaskHighPriority");
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    });

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.executeOnExecutor(gExecutor, params);
    }
}
