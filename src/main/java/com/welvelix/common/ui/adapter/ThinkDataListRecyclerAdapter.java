/*
 * Backs the editable header adapter with a plain list. The selection is kept as a map from
 * identity string to item, so selected items can be returned without walking the list. setData
 * replaces the list reference and clears the selection.
 */
package com.welvelix.common.ui.adapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ThinkDataListRecyclerAdapter<ITEM> extends ThinkRecyclerAdapter {


    /**
     * Keyed by identity, so items with equal identities share one entry.
     */
    private Map<String, ITEM> mSelectedIds = new HashMap<>();

    private List<ITEM> mItems;

    protected abstract String getIdentity(ITEM item);

    @Override
    public boolean isAllSelected() {
        return mItems != null && getSelectedCount() == mItems.size();
    }

    @Override
    protected boolean doSelectAll() {
        mSelectedIds.clear();

        // Even a non-null empty list reports a change.
        if (mItems != null) {
            for (ITEM item : mItems) {
                mSelectedIds.put(getIdentity(item), item);
            }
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
        // The position is a content position within the list.
        ITEM item = getItem(position);
        String id = getIdentity(item);

        if (mSelectedIds.containsKey(id)) {
            mSelectedIds.remove(id);
        } else {
            mSelectedIds.put(id, item);
        }

        return true;
    }

    public Set<String> getSelectedIdentities() {
        // This is a live view of the map's keys. Later selection changes show through it, and
        // removing a key from it removes that item from the selection.
        return mSelectedIds.keySet();
    }

    public Collection<ITEM> getSelectedItems() {
        // A live view of the selected items, backed by the same map.
        return mSelectedIds.values();
    }

    @Override
    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    /**
     * New data clears the selection, so ids from the old list are not counted.
     */
    public void setData(List<ITEM> items) {
        // The list is kept, not copied.
        mItems = items;
        mSelectedIds.clear();
    }

    public List<ITEM> getData() {
        return mItems;
    }

    public ITEM getItem(int position) {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public int getContentItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    protected boolean isSelected(int contentPosition) {
        // Unlike getItem, this has no bounds check, so the position must be valid.
        ITEM item = mItems.get(contentPosition);
        String id = getIdentity(item);

        return mSelectedIds.containsKey(id);
    }
}
