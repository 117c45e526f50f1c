/*
 * Keeps one shared set of live ThinkActivity instances, added in their onCreate and removed in
 * their onDestroy. notifyRecreate asks each to recreate, which each does at once or defers until
 * it resumes.
 */
package com.welvelix.common.activity;

import java.util.HashSet;
import java.util.Set;

public class ThinkActivityManager {
    public static ThinkActivityManager gInstance = null;

    /**
     * A set, so registering the same activity twice keeps one entry.
     */
    private Set<ThinkActivity> mActivities = new HashSet<ThinkActivity>(4);

    public static ThinkActivityManager getInstance() {
        if (gInstance == null) {
            synchronized (ThinkActivityManager.class) {
                if (gInstance == null) {
                    gInstance = new ThinkActivityManager();
                }
            }
        }

        return gInstance;
    }

    private ThinkActivityManager() {

    }

    public void registerActivity(ThinkActivity activity) {
        mActivities.add(activity);
    }

    public void unregisterActivity(ThinkActivity activity) {
        mActivities.remove(activity);
    }

    public void notifyRecreate() {
        for (ThinkActivity activity : mActivities) {
            activity.doRecreate();
        }
    }

}
