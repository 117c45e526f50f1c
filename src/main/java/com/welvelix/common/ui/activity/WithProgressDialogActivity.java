/*
 * Keeps a registry of progress-dialog listeners keyed by id, so a progress dialog can look up its
 * listener from the activity by id rather than holding it directly. Callers create a listener with
 * buildProgressDialogListener, which wraps a ProgressDialogListenerImpl and registers it, and
 * remove it with removeProgressDialogListener. Whether a task is running is answered by the shared
 * TaskManager.
 */
package com.welvelix.common.ui.activity;

import com.welvelix.common.business.TaskManager;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment.ProgressDialogBinder;
import com.welvelix.common.ui.dialog.ProgressDialogFragment.ProgressDialogListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A base activity that binds progress dialogs to listeners registered by id.
 */
abstract public class WithProgressDialogActivity extends BaseActivity implements ProgressDialogBinder {
    /**
     * Listeners are held in a plain field, so a re-created activity starts with an empty map and
     * must register its ids again before a dialog looks them up.
     */
    private Map<String, ProgressDialogListener> mProgressDialogListeners = new HashMap<String, ProgressDialogListener>();

    @Override
    public ProgressDialogListener getProgressDialogListener(String id) {
        // Returns null when no listener is registered for the id.
        return mProgressDialogListeners.get(id);
    }

    @Override
    public boolean isTaskPerforming(String taskName) {
        return TaskManager.getInstance().isTaskPerforming(taskName);
    }

    /**
     * The same callbacks without getId; the id is supplied separately to
     * buildProgressDialogListener.
     */
    public interface ProgressDialogListenerImpl {
        public void onProgressCancelButtonClick(ProgressDialogFragment progressDialogFragment);

        public void onProgressDoneButtonClick(ProgressDialogFragment progressDialogFragment);

        public void onProgressLinkButtonClick(ProgressDialogFragment progressDialogFragment, String actionUrl);

        public void onProgressDismiss(ProgressDialogFragment progressDialogFragment);
    }

    /**
     * A no-op implementation, so callers override only the callbacks they need.
     */
    public static class ProgressDialogListenerImplAdapter implements ProgressDialogListenerImpl {
        @Override
        public void onProgressCancelButtonClick(ProgressDialogFragment progressDialogFragment) {

        }

        @Override
        public void onProgressDoneButtonClick(ProgressDialogFragment progressDialogFragment) {

        }

        @Override
        public void onProgressLinkButtonClick(ProgressDialogFragment progressDialogFragment, String actionUrl) {

        }

        @Override
        public void onProgressDismiss(ProgressDialogFragment progressDialogFragment) {

        }
    }

    /**
     * Duplicate ids are rejected rather than replaced. Example: building "copy" twice throws
     * IllegalArgumentException unless removeProgressDialogListener("copy") is called in between.
     */
    public ProgressDialogListener buildProgressDialogListener(final String id, final ProgressDialogListenerImpl listenerImpl) {
        if (mProgressDialogListeners.get(id) != null) {
            throw new IllegalArgumentException("ProgressDialogListener should not use the same id: " + id);
        }

        // Each callback is forwarded unchanged to listenerImpl, and getId returns the captured id.
        ProgressDialogListener listener = new ProgressDialogListener() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public void onProgressCancelButtonClick(ProgressDialogFragment progressDialogFragment) {
                listenerImpl.onProgressCancelButtonClick(progressDialogFragment);
            }

            @Override
            public void onProgressDoneButtonClick(ProgressDialogFragment progressDialogFragment) {
                listenerImpl.onProgressDoneButtonClick(progressDialogFragment);
            }

            @Override
            public void onProgressLinkButtonClick(ProgressDialogFragment progressDialogFragment, String actionUrl) {
                listenerImpl.onProgressLinkButtonClick(progressDialogFragment, actionUrl);
            }

            @Override
            public void onProgressDismiss(ProgressDialogFragment progressDialogFragment) {
                listenerImpl.onProgressDismiss(progressDialogFragment);
            }
        };

        mProgressDialogListeners.put(id, listener);
        return listener;
    }

    public void removeProgressDialogListener(String id) {
        // Removing an id that is not registered does nothing.
        mProgressDialogListeners.remove(id);
    }
}
