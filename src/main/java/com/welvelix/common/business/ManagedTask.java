package com.welvelix.common.business;

/**
 * A task that TaskManager tracks by id.
 */
public interface ManagedTask {
    /**
     * Lets the manager check by id whether the task is still running.
     */
    boolean isTaskPerforming();
}
