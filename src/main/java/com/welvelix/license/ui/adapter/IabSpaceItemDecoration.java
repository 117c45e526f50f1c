/*
 * Adds a fixed bottom gap below every list item except the last, which spaces out the rows of a
 * linear list.
 */
package com.welvelix.license.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IabSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mTBMargin; // item底部的margin

    public IabSpaceItemDecoration(int TBMargin) {
        mTBMargin = TBMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Compares against the layout manager's item count: in a list of 5 items, positions 0 to 3
        // get the gap and position 4 does not.
        if (parent.getChildAdapterPosition(view) != layoutManager.getItemCount() - 1) { // 最后一个item底部不设margin
            outRect.bottom = mTBMargin;
        }
    }
}
