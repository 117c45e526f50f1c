/*
 * Keeps a process-wide map from task id to a weak reference to the task. reportTaskStarted fills
 * the map and reportTaskStopped clears it, so callers can ask by id whether a task is still
 * running.
 */
package com.welvelix.common.business;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务管理器，负责跟踪ManagedTask的运行
 */
public class TaskManager {

    private static TaskManager gInstance;

    public static TaskManager getInstance() {
        if (gInstance == null) {
            synchronized (TaskManager.class) {
                if (gInstance == null) {
                    gInstance = new TaskManager();
                }
            }
        }
        return gInstance;
    }

    private TaskManager() {
    }

    /**
     * Weak references let a finished or abandoned task be garbage collected even if its id was
     * never removed.
     */
    private Map<String, WeakReference<ManagedTask>> mManagedTasks = new HashMap<>();

    public void reportTaskStarted(String taskId, ManagedTask task) {
        mManagedTasks.put(taskId, new WeakReference<>(task));
    }

    public void reportTaskStopped(String taskId) {
        mManagedTasks.remove(taskId);
    }

    public boolean isTaskPerforming(String taskId) {
        WeakReference<ManagedTask> managedTaskWeakReference = mManagedTasks.get(taskId);
        // An unknown id and a collected task both report false.
        if (managedTaskWeakReference == null || managedTaskWeakReference.get() == null) {
            return false;
        }

        return managedTaskWeakReference.get().isTaskPerforming();
    }
}
