/*
 * Backs the editable header adapter with a CursorHolder and keeps the selection as a set of
 * identity strings read from the cursor rows. Each row access first moves the shared cursor to the
 * wanted position, so reads and selection checks change the cursor's current row. setData takes
 * over the given cursor and closes the one it replaces.
 */
package com.welvelix.common.ui.adapter;

import com.welvelix.common.db.CursorHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 基于RecyclerView.Adapter的带有标题区的CursorHolder列表，子类需要实现onCreateContentViewHolder,onBindContentViewHolder,getContentItemViewType并调用相关notify方法
 *
 * @param <CURSOR_HOLDER> 对应的CursorHolder
 * @param <ITEM>          CursorHolder对应的Model
 */
public abstract class ThinkCursorHolderRecyclerAdapter<CURSOR_HOLDER extends CursorHolder<ITEM>, ITEM> extends ThinkRecyclerAdapter {

    /**
     * Identities are not tied to a particular cursor, so replacing the cursor through setData
     * keeps the existing selection.
     */
    private Set<String> mSelectedIds = new HashSet<>();

    private CURSOR_HOLDER mCursorHolder;

    protected abstract String getIdentity(CURSOR_HOLDER cursorHolder);

    @Override
    public boolean isAllSelected() {
        return mCursorHolder != null && getSelectedCount() == mCursorHolder.getCount();
    }

    @Override
    protected boolean doSelectAll() {
        mSelectedIds.clear();

        // Returns true only when the cursor has at least one row. The walk always starts from an
        // empty set.
        if (mCursorHolder != null && mCursorHolder.moveToFirst()) {
            do {
                mSelectedIds.add(getIdentity(mCursorHolder));
            } while (mCursorHolder.moveToNext());
            return true;
        }

        return false;
    }

    @Override
    protected boolean doUnSelectAll() {
        if (mSelectedIds.isEmpty()) {
            return false;
        }

        mSelectedIds.clear();
        return true;
    }

    @Override
    protected boolean doToggleCheck(int position) {
        // Assumes a cursor is set and that position is a valid content position. The cursor is
        // left on this row afterwards.
        mCursorHolder.moveToPosition(position);
        String id = getIdentity(mCursorHolder);

        if (mSelectedIds.contains(id)) {
            mSelectedIds.remove(id);
        } else {
            mSelectedIds.add(id);
        }

        return true;
    }

    public List<String> getSelectedIdentities() {
        // Returns a copy, so callers can change it without touching the selection.
        return new ArrayList<>(mSelectedIds);
    }

    @Override
    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    public void setData(CURSOR_HOLDER cursorHolder) {
        // Handing back the current holder must not close it.
        if (mCursorHolder == cursorHolder) {
            return;
        }

        if (mCursorHolder != null) {
            // The adapter owns the cursor, so the old holder must not be used after it is
            // replaced.
            mCursorHolder.close();
        }

        mCursorHolder = cursorHolder;
    }

    public CURSOR_HOLDER getData() {
        return mCursorHolder;
    }

    public ITEM getItem(int position) {
        // When there is no cursor or the position is out of range, the result is null and the
        // cursor is not moved.
        if (mCursorHolder == null || position < 0 || position >= mCursorHolder.getCount()) {
            return null;
        }

        mCursorHolder.moveToPosition(position);
        return mCursorHolder.getModel();
    }

    @Override
    public int getContentItemCount() {
        return mCursorHolder == null ? 0 : mCursorHolder.getCount();
    }

    protected boolean isSelected(int contentPosition) {
        mCursorHolder.moveToPosition(contentPosition);
        String id = getIdentity(mCursorHolder);

        return mSelectedIds.contains(id);
    }
}
