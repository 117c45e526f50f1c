/*
 * Runs tasks pulled from a TasksProvider on a fixed pool, keeping at most nThreads running:
 * execute seeds one task per thread, and each worker, on finishing, reports back and pulls a
 * replacement. The provider decides when to stop through areAllTasksDone and isCancelled, and
 * either one shuts the pool down. Popping and completing tasks are serialized on this executor's
 * monitor. Because a shut-down pool accepts no tasks, an instance serves one run.
 */
package com.welvelix.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTasksExecutor {
    private static final ThLog gDebug = ThLog.fromClass(ThreadPoolTasksExecutor.class);

    public interface TasksProvider {
        BaseTask popNextTask();

        void onTaskDone(BaseTask task);

        boolean areAllTasksDone();

        boolean isCancelled();
    }

    private ExecutorService mExecutorService;
    private TasksProvider mTasksProvider;
    private int mThreadPoolSize;

    public ThreadPoolTasksExecutor(int nThreads, TasksProvider tasksProvider) {
        mThreadPoolSize = nThreads;
        mTasksProvider = tasksProvider;
        mExecutorService = Executors.newFixedThreadPool(nThreads);
    }

    /**
     * Submits up to mThreadPoolSize initial tasks and stops at the first null. With a pool of 4
     * and 2 tasks available, 2 workers start and true is returned.
     */
    public boolean execute() {
        boolean submitSuccess = false;
        for (int i = 0; i < mThreadPoolSize; i++) {
            BaseTask task;
            synchronized (this) {
                task = mTasksProvider.popNextTask();
            }

            if (task != null) {
                mExecutorService.execute(new WorkerThread(task));
                submitSuccess = true;
            } else {
                break;
            }
        }

        // Nothing was submitted, so no worker will ever reach onOneTaskDone to shut the pool; it
        // is shut here instead.
        if (!submitSuccess) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }

        return submitSuccess;
    }

    /**
     * Waits up to 10 hours for the pool to terminate, which needs onOneTaskDone to have shut it.
     * Returns false on timeout or interruption, and true when there was nothing to run.
     */
    public boolean executeAndAwaitTermination() {
        boolean executeSuccess = execute();
        if (executeSuccess) {
            boolean terminated = false;
            try {
                terminated = mExecutorService.awaitTermination(10, TimeUnit.HOURS);
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
            return terminated;

        } else {
            return true;
        }
    }

    /**
     * Runs on the worker's thread after its task. Completion is recorded first; then the
     * provider's state picks one outcome: shut down when all tasks are done, shut down when
     * cancelled, or start one replacement so the number of running tasks holds steady.
     */
    private void onOneTaskDone(BaseTask task) {
        synchronized (this) {
            mTasksProvider.onTaskDone(task);
        }

        if (mTasksProvider.areAllTasksDone()) {
            // Checked again under the lock so two workers finishing together do not both shut the
            // pool.
            if (!mExecutorService.isShutdown()) {
                synchronized (this) {
                    if (!mExecutorService.isShutdown()) {
                        mExecutorService.shutdown();
                        mExecutorService.shutdownNow();
                    }
                }
            }

            gDebug.d("All tasks done!");

        } else if (mTasksProvider.isCancelled()) {
            if (!mExecutorService.isShutdown()) {
                synchronized (this) {
                    if (!mExecutorService.isShutdown()) {
                        mExecutorService.shutdown();
                        mExecutorService.shutdownNow();
                    }
                }
            }

            gDebug.d("Tasks cancelled!");

        } else {
            BaseTask newTask = null;
            synchronized (this) {
                // Tasks are popped only while the pool is open, since execute on a shut-down pool
                // is rejected.
                if (!mExecutorService.isShutdown()) {
                    newTask = mTasksProvider.popNextTask();
                }

                if (newTask != null) {
                    mExecutorService.execute(new WorkerThread(newTask));

                } else {
                    // This worker takes no new task; the pool is later shut only by a completion
                    // that finds all tasks done or cancelled.
                    gDebug.d("No more tasks to do.");
                }
            }
        }
    }

    /**
     * Runs one task and then reports it, which may chain the next task onto the pool.
     */
    class WorkerThread implements Runnable {

        private BaseTask mTask;

        WorkerThread(BaseTask task) {
            mTask = task;
        }

        @Override
        public void run() {
            gDebug.d("Task start, " + Thread.currentThread().getName());

            // onOneTaskDone runs even if the task throws, so a replacement task is still started.
            try {
                mTask.doTask();
            } finally {
                onOneTaskDone(mTask);
            }

            gDebug.d("Task end, " + Thread.currentThread().getName());
        }

    }

    /**
     * Unit of work; doTask runs on a pool thread, and a throw still leads to onOneTaskDone.
     */
    public static abstract class BaseTask {
        public abstract void doTask();
    }
}
