/*
 * Puts at most one optional header row at adapter position 0, in front of the content items a
 * subclass supplies. Every adapter callback is final here. Each one subtracts the header count
 * from the adapter position before calling the subclass's content methods, so subclasses only ever
 * see content positions. The header view is held in a field and placed inside a FrameLayout
 * wrapper each time the header row is bound. Content refreshes should go through
 * notifyContentDataSetChanged and notifyContentItemChanged so that positions stay shifted past the
 * header.
 */
package com.welvelix.common.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 可以加Header的adapter
 */
public abstract class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder routes this view type to the header, so getContentItemViewType must never
     * return it.
     */
    private static final int VIEW_TYPE_HEADER = 8848;

    private View mHeaderView;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The wrapper lets the one header view move between holders without building a new
            // view.
            FrameLayout headerWrapperLayout = new FrameLayout(parent.getContext());
            headerWrapperLayout.setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerWrapperLayout);
        }

        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public final int getItemViewType(int position) {
        // With a header present, position 0 is the header and position 3 maps to content position
        // 2.
        if (position < getHeaderCount()) {
            return VIEW_TYPE_HEADER;
        }

        return getContentItemViewType(getDataPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        if (position < getHeaderCount()) {
            // The header row has no stable id.
            return RecyclerView.NO_ID;
        }

        return getContentItemId(getDataPosition(position));
    }

    public final int getHeaderCount() {
        return mHeaderView != null ? 1 : 0;
    }

    public final boolean addHeaderView(View headerView) {
        // Returns whether a header was already set. Replacing an existing header redraws row 0
        // instead of inserting a new row.
        boolean exists = mHeaderView != null;

        mHeaderView = headerView;

        if (mHeaderView != null) {
            if (exists) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(0);
            }
        }

        return exists;
    }

    public final void removeHeaderView() {
        if (mHeaderView != null) {
            mHeaderView = null;
            notifyItemRemoved(0);
        }
    }

    protected final void notifyContentDataSetChanged() {
        // Example: a header plus 5 content items gives getItemCount 6, so the refreshed range
        // starts at 1 and covers 5 items.
        if (getItemCount() > 0) {
            int headerCount = getHeaderCount();
            notifyItemRangeChanged(headerCount, getItemCount() - headerCount);
        }
    }

    protected final void notifyContentItemChanged(int itemPos) {
        if (getItemCount() > 0) {
            notifyItemChanged(getViewPosition(itemPos));
        }
    }

    protected final int getDataPosition(int position) {
        return position - getHeaderCount();
    }

    protected final int getViewPosition(int dataPosition) {
        return dataPosition + getHeaderCount();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            // A View can have only one parent, and Android's addView throws if the child is still
            // attached elsewhere. So the header is first detached from whichever wrapper held it.
            ViewGroup headerParent = (ViewGroup) mHeaderView.getParent();
            if (headerParent != null) {
                headerParent.removeView(mHeaderView);
            }
            vh.wrapperView.removeAllViews();
            vh.wrapperView.addView(mHeaderView);
            return;
        }

        onBindContentViewHolder(holder, getDataPosition(position));

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position < getHeaderCount()) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            ViewGroup headerParent = (ViewGroup) mHeaderView.getParent();
            if (headerParent != null) {
                headerParent.removeView(mHeaderView);
            }
            vh.wrapperView.removeAllViews();
            vh.wrapperView.addView(mHeaderView);
            return;
        }

        onBindContentViewHolder(holder, getDataPosition(position), payloads);
    }

    /**
     * By default the payloads are ignored and a full content bind is done.
     */
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindContentViewHolder(holder, position);
    }

    @Override
    public final int getItemCount() {
        return getContentItemCount() + getHeaderCount();
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getContentItemCount();

    public abstract int getContentItemViewType(int contentPosition);

    public long getContentItemId(int contentPosition) {
        return RecyclerView.NO_ID;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup wrapperView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            wrapperView = (ViewGroup) itemView;
        }
    }
}
