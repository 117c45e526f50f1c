package com.welvelix.common;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask bound to a host activity by a tag; a retaining activity (IAsyncTaskRetainable) keeps
 * it across a configuration change and points it at the new instance with changeActivity.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final String mTag;
    /**
     * Weak so that a destroyed activity can be collected while the task still runs. Not final
     * because changeActivity replaces it.
     */
    private WeakReference<Activity> mActivityReference;

    public BaseAsyncTask(String tag, Activity activity) {
        mTag = tag;
        mActivityReference = new WeakReference<>(activity);
    }

    public String getTag() {
        return mTag;
    }

    public void changeActivity(Activity activity) {
        mActivityReference = new WeakReference<>(activity);
    }

    /**
     * Runs on the UI thread before doInBackground. A host that is gone, or that is not
     * IAsyncTaskRetainable, gets no report. Subclasses that override this must call super.
     */
    @Override
    protected void onPreExecute() {
        Activity activity = mActivityReference.get();
        if (activity instanceof IAsyncTaskRetainable) {
            ((IAsyncTaskRetainable) activity).reportAsyncTask(this);
        }
    }
}
