/*
 * Vertical LinearLayout that shows every item of a ThinkListAdapter as a direct child. It rebuilds
 * all children whenever the adapter is set or notifies a change, and nothing is recycled, because
 * the adapter hands back the same item views each time.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * @Description: 泛用列表控件
 */
public class ThinkList extends LinearLayout {

    private ThinkListAdapter mAdapter;

    private void bindLayout() {
        // The adapter returns the same item instances on every rebuild, so they must be detached
        // first; addView throws if a child still has a parent.
        removeAllViewsInLayout();

        int count = mAdapter.getCount();
        if (count <= 0) {
            // removeAllViewsInLayout does not request a layout itself, so the empty case asks for
            // one explicitly. In the loop below, addView does that.
            requestLayout();
            return;
        }

        ThinkListItem item;
        for (int i = 0; i < count; i++) {
            item = mAdapter.getView(i, null, this);
            // Stores the index that the item's click callbacks later report.
            item.setPosition(i);
            addView(item, i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 高度按不受限制（UNSPECIFIED）测量，使列表按内容实际高度计算
         */
        super.onMeasure(widthMeasureSpec, 0);
    }

    public ThinkList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ThinkList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ThinkListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ThinkListAdapter adapter) {
        mAdapter = adapter;
        // adapter must not be null. Registering this view as host lets the adapter's
        // notifyDataSetChanged call refresh.
        mAdapter.setHostListView(this);
        bindLayout();
    }

    /**
     * 刷新列表
     */
    void refresh() {
        bindLayout();
    }
}
