/*
 * Base activity that applies the custom locale, registers itself so app-wide recreate requests
 * reach it, and defers work that is not allowed while paused. Activity results, runnables and
 * dialog shows queued while paused are posted in onResume and run once the activity is still
 * resumed. Dialog tags to dismiss are saved in the instance state and dismissed on the next
 * resume. Running async tasks are carried to the new instance across a configuration change
 * through the non-configuration instance and pointed at it in onRestoreInstanceState.
 */
package com.welvelix.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.welvelix.common.BaseAsyncTask;
import com.welvelix.common.IAsyncTaskRetainable;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ThinkActivity extends AppCompatActivity implements IAsyncTaskRetainable {

    private final static String KEY_TO_BE_DISMISSED_DIALOG_FRAGMENTS = "ToBeDismissedDialogFragment";

    /**
     * Keyed by task tag; after filterFinishedAsyncTask only RUNNING tasks remain.
     * cancelAllAsyncTask sets it to null, which is why readers check for null.
     */
    private HashMap<String, BaseAsyncTask<?, ?, ?>> mRunningAsyncTaskHashMap = new HashMap<String, BaseAsyncTask<?, ?, ?>>();

    /**
     * Tags whose dialogs are dismissed on the next onResume; saved and restored through the bundle
     * so they survive recreation.
     */
    private ArrayList<String> mToBeDismissedDialogFragments = new ArrayList<String>();

    private boolean mIsPaused = false;
    private boolean mIsStopped = false;

    private boolean mIsDestroyed = false;

    /**
     * Set by doRecreate while paused so onResume can recreate instead.
     */
    private boolean mPendingRecreate = false;

    /**
     * Entries leave this list only when their posted runnable runs while the activity is not
     * paused.
     */
    private List<OnActivityResultParams> mOnActivityResultParamsList = new ArrayList<OnActivityResultParams>();

    public interface DelayedOnActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super so resources of this activity are built with
        // the custom locale.
        newBase = CustomLocaleUtils.attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsDestroyed = false;
        // Registration lets ThinkActivityManager.notifyRecreate reach this instance until
        // onDestroy removes it.
        ThinkActivityManager.getInstance().registerActivity(this);
        CustomLocaleUtils.applyLocale(this);
    }

    @Override
    protected void onPause() {
        // While this is true, showDialogFragmentSafely and doRecreate take their deferred paths.
        mIsPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ThinkActivityManager.getInstance().unregisterActivity(this);
        mIsDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before posting, so the runnables below see false unless another pause comes
        // first.
        mIsPaused = false;

        // 延迟执行OnActivityResult Handler
        if (mOnActivityResultParamsList != null) {
            // Each entry is posted separately and removed inside its runnable, not in this loop.
            // Example: two queued results give two posts, each run and removed after onResume
            // returns; an entry whose runnable finds the activity paused stays queued for the next
            // resume.
            for (final OnActivityResultParams params : mOnActivityResultParamsList) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsPaused) {
                            return;
                        }
                        if (params != null && params.delayedOnActivityResultHandler != null) {
                            params.delayedOnActivityResultHandler.onActivityResult(params.requestCode, params.resultCode, params.data);
                        }
                        mOnActivityResultParamsList.remove(params);
                    }
                });
            }
        }

        // Dismiss a dialog fragment
        if (mToBeDismissedDialogFragments != null && mToBeDismissedDialogFragments.size() > 0) {
            for (String fragmentTag : mToBeDismissedDialogFragments) {
                try {
                    // A tag whose fragment no longer exists gives null and is skipped.
                    DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                } catch (IllegalStateException e) {
                    // Ignore
                }
            }
            // Tags are dropped even if dismiss threw, so each is tried on one resume only.
            mToBeDismissedDialogFragments.clear();
        }

        // A recreate asked for while paused runs here, after the queued results and dialogs above,
        // which are posted first and so still run on this instance.
        if (mPendingRecreate) {
            recreate();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The TempObject handed over by the previous instance's
        // onRetainCustomNonConfigurationInstance, or null.
        TempObject tempObject = (TempObject) getLastCustomNonConfigurationInstance();

        if (tempObject != null && tempObject.runningAsyncTaskHashMap != null) {
            // Tasks are adopted, finished ones dropped, then each is told via changeActivity that
            // this is now its activity.
            mRunningAsyncTaskHashMap = tempObject.runningAsyncTaskHashMap;
            filterFinishedAsyncTask();
            for (String id : mRunningAsyncTaskHashMap.keySet()) {
                mRunningAsyncTaskHashMap.get(id).changeActivity(this);
            }
        }

        mToBeDismissedDialogFragments = savedInstanceState.getStringArrayList(KEY_TO_BE_DISMISSED_DIALOG_FRAGMENTS);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putStringArrayList(KEY_TO_BE_DISMISSED_DIALOG_FRAGMENTS, mToBeDismissedDialogFragments);

        super.onSaveInstanceState(outState);
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // Subclass value from the hook; it is wrapped together with the task map so both reach the
        // next instance.
        Object object = onRetainCustomNonConfigurationInstance1();
        if (object == null && mRunningAsyncTaskHashMap == null) {
            return null;
        }
        // Only running tasks are handed over.
        filterFinishedAsyncTask();
        TempObject tempObject = new TempObject();
        tempObject.runningAsyncTaskHashMap = mRunningAsyncTaskHashMap;
        tempObject.object = object;
        return tempObject;
    }

    @Deprecated
    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }

    /**
     * Hook for subclasses to retain an object across configuration changes, since the framework
     * method is final here.
     */
    public Object onRetainCustomNonConfigurationInstance1() {
        return null;
    }

    public Object getLastCustomNonConfigurationInstance1() {
        TempObject tempObject = (TempObject) super.getLastCustomNonConfigurationInstance();
        if (tempObject != null) {
            return tempObject.object;
        }
        return null;
    }

    /**
     * Keys are collected first and removed in a second pass so the key set is not changed while
     * being iterated.
     */
    private void filterFinishedAsyncTask() {
        if (mRunningAsyncTaskHashMap == null) {
            return;
        }
        List<String> removeList = new ArrayList<String>();
        for (String id : mRunningAsyncTaskHashMap.keySet()) {
            if (mRunningAsyncTaskHashMap.get(id).getStatus() != AsyncTask.Status.RUNNING) {
                removeList.add(id);
            }
        }
        for (String id : removeList) {
            mRunningAsyncTaskHashMap.remove(id);
        }
    }

    @Override
    public void reportAsyncTask(BaseAsyncTask<?, ?, ?> baseAsyncTask) {
        filterFinishedAsyncTask();
        // A task with the same tag as an earlier one replaces it in the map.
        mRunningAsyncTaskHashMap.put(baseAsyncTask.getTag(), baseAsyncTask);
    }

    /**
     * The result is stored and handed to the handler after the next onResume, once the activity is
     * resumed.
     */
    public void delayHandleOfOnActivityResult(int requestCode, int resultCode, Intent data, DelayedOnActivityResultHandler delayedOnActivityResultHandler) {
        OnActivityResultParams onActivityResultParams = new OnActivityResultParams();
        onActivityResultParams.requestCode = requestCode;
        onActivityResultParams.resultCode = resultCode;
        onActivityResultParams.data = data;
        onActivityResultParams.delayedOnActivityResultHandler = delayedOnActivityResultHandler;
        mOnActivityResultParamsList.add(onActivityResultParams);
    }

    /**
     * The -1 codes and null data are placeholders; the wrapper ignores them and just runs the
     * runnable.
     */
    public void delayExecuteUntilResume(final Runnable runnable) {
        OnActivityResultParams onActivityResultParams = new OnActivityResultParams();
        onActivityResultParams.requestCode = -1;
        onActivityResultParams.resultCode = -1;
        onActivityResultParams.data = null;
        onActivityResultParams.delayedOnActivityResultHandler = new DelayedOnActivityResultHandler() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                runnable.run();
            }
        };
        mOnActivityResultParamsList.add(onActivityResultParams);
    }

    @Override
    public boolean hasRunningAsyncTask() {
        if (mRunningAsyncTaskHashMap == null) {
            return false;
        }

        for (String id : mRunningAsyncTaskHashMap.keySet()) {
            if (mRunningAsyncTaskHashMap.get(id).getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasRunningAsyncTask(String tag) {
        return mRunningAsyncTaskHashMap != null
                && mRunningAsyncTaskHashMap.get(tag) != null
                && mRunningAsyncTaskHashMap.get(tag).getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public void cancelAllAsyncTask() {
        if (mRunningAsyncTaskHashMap == null) {
            return;
        }

        for (String id : mRunningAsyncTaskHashMap.keySet()) {
            // Only running tasks are cancelled, with interrupt; the whole map is then dropped.
            if (mRunningAsyncTaskHashMap.get(id).getStatus() == AsyncTask.Status.RUNNING) {
                mRunningAsyncTaskHashMap.get(id).cancel(true);
            }
        }

        mRunningAsyncTaskHashMap = null;
    }

    @Override
    public void cancelAsyncTask(String tag) {
        if (mRunningAsyncTaskHashMap == null || mRunningAsyncTaskHashMap.get(tag) == null) {
            return;
        }

        // Cancelled whatever its status, then removed from the map.
        mRunningAsyncTaskHashMap.get(tag).cancel(true);
        mRunningAsyncTaskHashMap.remove(tag);
    }

    public void addToBeDismissedDialogFragment(String tag) {
        mToBeDismissedDialogFragments.add(tag);
    }

    public void showDialogFragmentSafely(final DialogFragment dialogFragment, final String tag) {
        // Example: called while paused, the show is queued and happens after the next onResume
        // posts it.
        if (!mIsPaused) {
            dialogFragment.show(getSupportFragmentManager(), tag);
        } else {
            delayExecuteUntilResume(new Runnable() {
                @Override
                public void run() {
                    dialogFragment.show(getSupportFragmentManager(), tag);
                }
            });
        }
    }

    public void dismissDialogFragmentSafely(final DialogFragment dialogFragment) {
        // A detached fragment is left alone; dismissAllowingStateLoss is used so dismissing after
        // state was saved does not throw.
        if (dialogFragment.isDetached()) {
            return;
        }
        dialogFragment.dismissAllowingStateLoss();
    }

    public void dismissDialogFragmentSafely(String tag) {
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment == null) {
            return;
        }
        dismissDialogFragmentSafely(dialogFragment);
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public boolean isDestroyed() {
        // API 17 and later ask the framework; older versions use the flag set in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return mIsDestroyed;
        }
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    /**
     * Called by ThinkActivityManager.notifyRecreate; while paused the recreate is left for
     * onResume.
     */
    void doRecreate() {
        if (!isPaused()) {
            recreate();
        } else {
            mPendingRecreate = true;
        }
    }

    /**
     * Wrapper passed across configuration changes: running tasks plus the subclass object.
     */
    private class TempObject {
        HashMap<String, BaseAsyncTask<?, ?, ?>> runningAsyncTaskHashMap;
        Object object;
    }

    private class OnActivityResultParams {
        int requestCode = -1;
        int resultCode = -1;
        Intent data = null;
        DelayedOnActivityResultHandler delayedOnActivityResultHandler;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            int orientation = overrideConfiguration.orientation;
            // Every field is copied from the base context configuration, including the locale
            // applied in attachBaseContext, then only uiMode and orientation from the requested
            // override are put back.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
            overrideConfiguration.orientation = orientation;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

}
