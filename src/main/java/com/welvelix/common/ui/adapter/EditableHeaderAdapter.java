/*
 * Adds an edit mode with item selection on top of the header adapter. selectAll, unSelectAll and
 * toggleCheck do nothing outside edit mode. Otherwise they hand the change to the subclass's do
 * methods, and only when those report a change do they refresh the content rows and tell the
 * listener. Subclasses hold the selection state and report it through isAllSelected and
 * getSelectedCount.
 */
package com.welvelix.common.ui.adapter;

/**
 * 可选择的HeaderAdapter
 */

public abstract class EditableHeaderAdapter extends HeaderAdapter {
    private boolean mIsInEditMode = false;

    private SelectChangedListener mSelectChangedListener;

    public final void setSelectChangedListener(SelectChangedListener listener) {
        mSelectChangedListener = listener;
    }

    public final void selectAll() {
        if (!mIsInEditMode) {
            return;
        }

        // doSelectAll returns whether the selection changed. Without a change no rows are redrawn
        // and the listener is not called.
        if (doSelectAll()) {
            notifyContentDataSetChanged();
            notifySelectChanged();
        }
    }

    public final void unSelectAll() {
        if (!mIsInEditMode) {
            return;
        }

        if (doUnSelectAll()) {
            notifyContentDataSetChanged();
            notifySelectChanged();
        }
    }

    public final void toggleCheck(int position) {
        if (!mIsInEditMode) {
            return;
        }

        if (doToggleCheck(position)) {
            // The position is a content position, and notifyContentItemChanged shifts it past the
            // header row.
            notifyContentItemChanged(position);
            notifySelectChanged();
        }
    }

    public final void setIsInEditMode(boolean editMode) {
        if (mIsInEditMode == editMode) {
            return;
        }

        // Clearing happens while edit mode is still true, because unSelectAll returns early once
        // it is false.
        if (!editMode) {
            unSelectAll();
        }

        mIsInEditMode = editMode;

        // Leaving edit mode with items selected notifies the listener twice: once from unSelectAll
        // and once here.
        notifySelectChanged();
        onToggleEditMode();
    }

    protected void notifySelectChanged() {
        if (mSelectChangedListener != null) {
            mSelectChangedListener.onSelectChanged(this);
        }
    }

    /**
     * Hook run after the mode flag has changed, so isInEditMode already returns the new value.
     */
    protected void onToggleEditMode() {

    }

    public final boolean isInEditMode() {
        return mIsInEditMode;
    }

    public abstract boolean isAllSelected();

    public abstract int getSelectedCount();

    protected abstract boolean doSelectAll();

    protected abstract boolean doUnSelectAll();

    protected abstract boolean doToggleCheck(int position);

    public interface SelectChangedListener {
        void onSelectChanged(EditableHeaderAdapter adapter);
    }
}
