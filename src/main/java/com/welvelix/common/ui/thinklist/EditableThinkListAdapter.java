/*
 * Keeps the remove buttons of editable rows in step with the list. After construction and after
 * every add or remove, each ThinkListItemInput row shows its remove button except the last row,
 * and every such row reports remove clicks back to this adapter. A click removes that row from the
 * backing list and asks the host ThinkList to rebuild, which also renumbers the remaining rows.
 */
package com.welvelix.common.ui.thinklist;

import android.view.View;

import java.util.List;

/**
 * @Description: 可编辑列表Adapter，可设定列表项的增删
 */
public class EditableThinkListAdapter extends ThinkListAdapter implements ThinkListItemInput.OnRemoveButtonClickListener {

    public EditableThinkListAdapter() {
        super();
        // The superclass constructor has already assigned m_lItems, so the rows can be scanned
        // here before any host is bound.
        arrangeRemoveButtons();//调整移除按钮状态
    }


    public EditableThinkListAdapter(List<ThinkListItem> items) {
        super(items);
        arrangeRemoveButtons();//调整移除按钮状态
    }

    /**
     * 调整可编辑列表项中的移除按钮状态
     * 列表最后一项的移除按钮隐藏，其余可编辑列表项的移除按钮显示
     */
    private void arrangeRemoveButtons() {

        ThinkListItem item;
        int iCount = m_lItems.size();
        for (int i = 0; i < iCount; i++) {
            item = m_lItems.get(i);
            if (item instanceof ThinkListItemInput) {
                ThinkListItemInput inputItem = (ThinkListItemInput)item;

                // Example: with three input rows, rows 0 and 1 show the button and row 2 hides it.
                // A single row is also the last row, so its own button can't remove it.
                if (i >= (iCount - 1)) {
                    //如果该项为表的最后一项
                    inputItem.setRemoveButtonVisibility(View.GONE);
                } else {
                    //该项不为最后一项
                    inputItem.setRemoveButtonVisibility(View.VISIBLE);
                }

                //该项不管是否为最后一项，均设定移除按钮点击监听
                inputItem.setRemoveButtonClickListener(this);
            }
        }
    }

    @Override
    public void addItem(ThinkListItem item) {
        // Goes through the positioned overload so the buttons are rearranged after the insert.
        addItem(m_lItems.size(), item);
    }

    @Override
    public void addItem(int iPosition, ThinkListItem item) {
        super.addItem(iPosition, item);
        arrangeRemoveButtons();
    }

    @Override
    public void removeItem(int iPosition) {
        super.removeItem(iPosition);
        arrangeRemoveButtons();
    }

    @Override
    public void onRemoveButtonClick(View v, int iPosition) {
        // removeItem only edits the list and the button states. notifyDataSetChanged is what
        // rebuilds the views and reassigns positions, so later clicks report correct indices.
        removeItem(iPosition);
        notifyDataSetChanged();
    }
}
