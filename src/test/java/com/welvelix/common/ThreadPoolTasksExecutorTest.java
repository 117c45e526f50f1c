/*
 * Checks ThreadPoolTasksExecutor, which takes tasks from a TasksProvider and runs them on a fixed
 * number of threads. In the first test, 20 tasks on 3 threads each run and are all reported done.
 * In the second, 4 tasks that throw on 2 threads are still each reported done, so the executor
 * terminates. The shared provider hands out a queue's tasks, counts completions and reports all
 * done when the count reaches the given total.
 */
package com.welvelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTasksExecutorTest {

    @Test
    public void runsEveryTaskOnThePoolAndThenStops() {
        // Synchronized because tasks add to it from pool threads.
        final Set<Integer> ran = Collections.synchronizedSet(new HashSet<>());
        final Queue<ThreadPoolTasksExecutor.BaseTask> queue = new ArrayDeque<>();
        for (int i = 0; i < 20; i++) {
            // A final copy of the loop index, since the anonymous class can only capture
            // effectively final locals.
            final int number = i;
            queue.add(new ThreadPoolTasksExecutor.BaseTask() {
                @Override
                public void doTask() {
                    ran.add(number);
                }
            });
        }
        final int[] done = {0};
        ThreadPoolTasksExecutor executor = new ThreadPoolTasksExecutor(3, provider(queue, done, 20));

        // Blocks until the pool ends; a true result is required.
        assertTrue(executor.executeAndAwaitTermination());
        assertEquals(20, ran.size());
        assertEquals(20, done[0]);
    }

    /**
     * The timeout makes a pool that never stops fail the test instead of hanging it, for example
     * when failed tasks are not counted as done.
     */
    @Test(timeout = 20_000)
    public void aTaskThatThrowsStillCountsAsDoneSoThePoolStops() {
        final Queue<ThreadPoolTasksExecutor.BaseTask> queue = new ArrayDeque<>();
        for (int i = 0; i < 4; i++) {
            queue.add(new ThreadPoolTasksExecutor.BaseTask() {
                @Override
                public void doTask() {
                    throw new IllegalStateException("task failed");
                }
            });
        }
        final int[] done = {0};
        ThreadPoolTasksExecutor executor = new ThreadPoolTasksExecutor(2, provider(queue, done, 4));

        assertTrue(executor.executeAndAwaitTermination());
        assertEquals(4, done[0]);
    }

    /** Hands out the queued tasks and counts them done; all are done at the given count. */
    private static ThreadPoolTasksExecutor.TasksProvider provider(final Queue<ThreadPoolTasksExecutor.BaseTask> queue,
                                                                  final int[] done, final int total) {
        return new ThreadPoolTasksExecutor.TasksProvider() {
            @Override
            public ThreadPoolTasksExecutor.BaseTask popNextTask() {
                // ArrayDeque.poll returns null once the queue is empty instead of throwing.
                return queue.poll();
            }

            @Override
            public void onTaskDone(ThreadPoolTasksExecutor.BaseTask task) {
                done[0]++;
            }

            @Override
            public boolean areAllTasksDone() {
                // Equality, so the count must land exactly on total: 20 in the first test, 4 in
                // the second.
                return done[0] == total;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
    }
}
