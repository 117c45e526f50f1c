/*
 * Marks one row as checked. Each time the host builds a row, the row whose index equals the stored
 * position shows its check mark and every other row hides it.
 */
package com.welvelix.common.ui.thinklist;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @Description: 单选型列表Adapter
 */
public class SingleSelectionThinkListAdapter extends ThinkListAdapter {

    private int mSelectedPosition;

    /**
     * 单选型列表Adapter构造函数
     *
     * @param items                   列表数据源
     * @param iInitialSelectionIndex  初始被选中选项位置索引
     */
    public SingleSelectionThinkListAdapter(List<ThinkListItem> items, int iInitialSelectionIndex) {
        super(items);
        mSelectedPosition = iInitialSelectionIndex;
    }

    @Override
    public ThinkListItem getView(int position, View convertView, ViewGroup parent) {
        // Every item must be a ThinkListItemViewSelection, or this cast throws ClassCastException.
        // A stored position outside 0..count-1, such as -1, leaves no row checked.
        ThinkListItemViewSelection itemTextSelection = (ThinkListItemViewSelection)super.getView(position, convertView, parent);

        itemTextSelection.setChecked(position == mSelectedPosition);
        return itemTextSelection;
    }

    /**
     * 强制设定选中位置
     * @param iPosition
     */
    public void selectPosition(int iPosition) {
        // The refresh rebuilds every row, so the old check mark is cleared and the new one is
        // shown.
        mSelectedPosition = iPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }
}
