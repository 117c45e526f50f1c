/*
 * Holds the ordered ThinkListItem views that ThinkList shows, and prepares each one when the host
 * builds its children. addItem and removeItem change only the list. notifyDataSetChanged then
 * makes the registered host rebuild, which calls getView for each index in order.
 */
package com.welvelix.common.ui.thinklist;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 泛用列表数据适配器
 */
public class ThinkListAdapter {

    private ThinkList m_hostListView = null;
    private boolean m_bShowDivider = true;

    protected List<ThinkListItem> m_lItems;

    public ThinkListAdapter() {
        m_lItems = new LinkedList<ThinkListItem>();
    }

    public ThinkListAdapter(List<ThinkListItem> items) {
        // Keeps the caller's list object itself, so adds and removes made here also change that
        // list.
        m_lItems = items;
    }

    public void setShowDivider(boolean bShowDivider) {
        m_bShowDivider = bShowDivider;
    }

    public int getCount() {
        return m_lItems.size();
    }

    public ThinkListItem getItemByPosition(int pos) {
        if (m_lItems == null || pos >= m_lItems.size())
            return null;

        return m_lItems.get(pos);
    }

    public ThinkListItem getItemByItemId(int id) {
        if (m_lItems == null)
            return null;

        for (ThinkListItem item : m_lItems) {
            // Compares against the view id set on each item. The first match is returned, and null
            // if none matches.
            if (item.getId() == id)
                return item;
        }

        return null;
    }

    public ThinkListItem getView(int position, View convertView, ViewGroup parent) {
        ThinkListItem item = m_lItems.get(position);

        // initData runs on every bind, not only the first, so item setup is repeated at each
        // refresh.
        item.initData();

        // Example: with three items and dividers on, items 0 and 1 get a divider and item 2 does
        // not. A change made through setShowDivider shows only at the next bind.
        if (position < m_lItems.size() - 1 && m_bShowDivider) {
            item.setDividerVisible(true);
        }else {
            item.setDividerVisible(false);
        }

        return item;
    }

    public void addItem(ThinkListItem item) {
        addItem(m_lItems.size(), item);
    }

    public void addItem(int iPosition, ThinkListItem item) {
        m_lItems.add(iPosition, item);
    }

    public void removeItem(int iPosition) {
        m_lItems.remove(iPosition);
    }

    public void notifyDataSetChanged() {
        if (m_hostListView != null)
            m_hostListView.refresh();
    }

    void setHostListView(ThinkList listView) {
        m_hostListView = listView;
    }

    public long getItemId(int iPosition) {
        // The returned id is simply the index.
        return iPosition;
    }
}
