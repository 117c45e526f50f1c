/*
 * Adds a loading flag to the editable header adapter and uses it to report emptiness: the list
 * counts as empty only once loading has finished and there is no content.
 */
package com.welvelix.common.ui.adapter;

import com.welvelix.common.ui.view.ThinkRecyclerView;

public abstract class ThinkRecyclerAdapter extends EditableHeaderAdapter implements ThinkRecyclerView.ThinkRecyclerViewEmptyJudge {


    /**
     * Starts as true, so a new adapter is not reported empty until setLoading(false) is called.
     */
    private boolean mLoading = true;

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public boolean getLoading() {
        return mLoading;
    }

    @Override
    public final boolean isEmpty() {
        return !mLoading && getContentItemCount() <= 0;
    }
}
