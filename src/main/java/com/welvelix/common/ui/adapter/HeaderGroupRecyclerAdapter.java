/*
 * Flattens a list of groups, each with a number of children the subclass decides, into
 * RecyclerView rows, optionally preceded by one header row built from header data. Rows run header
 * first, then each group followed by its children. Positions are mapped back to a group index and
 * child index by walking the groups in order, so each lookup takes time proportional to the number
 * of groups. The row count is cached in mItemCount and recomputed only by the constructor, add and
 * update. None of these notify RecyclerView, so callers must call a notify method after changing
 * data.
 */
package com.welvelix.common.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 含有Header、Group、Child的adapter
 *
 * @param <H>    header
 * @param <HVH>  header viewHolder
 * @param <G>    group
 * @param <GVH>  group viewHolder
 * @param <CVH>  child viewHolder
 */
public abstract class HeaderGroupRecyclerAdapter<H, HVH extends RecyclerView.ViewHolder, G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Marks a group row in Position.child.
     */
    private static final int INVALID_POSITION = -1;
    private H mHeaderData;
    private List<G> mGroups;
    /**
     * Counts the groups plus all their children, without the header. It goes stale if a group's
     * child count changes without add or update being called.
     */
    private int mItemCount;

    /**
     * ItemType tells the first child apart from later children. getItemViewType folds both of
     * these into a single child view type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
        int HeaderType = 1;
        int GroupType = 2;
        int FirstChild = 3;
        int NotFirstChild = 4;
    }

    protected abstract int getChildCount(G group);

    protected abstract HVH onCreateHeaderViewHolder(ViewGroup parent);

    protected abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    protected abstract CVH onCreateChildViewHolder(ViewGroup parent);

    /**
     * Bind view.
     */
    protected abstract void onBindHeaderViewHolder(HVH holder, H headerData);

    protected abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    protected abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_CHILD = 3;

    public HeaderGroupRecyclerAdapter(List<G> groups) {
        // The given list is kept, not copied, so add and update later change the caller's list in
        // place.
        mGroups = groups == null ? new ArrayList<>() : groups;
        updateItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        } else if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent);
        } else {
            return onCreateChildViewHolder(parent);
        }
    }

    public void setHeader(H header) {
        boolean hasHeaderData = hasHeaderData();
        this.mHeaderData = header;
        // When there was no header before, every row shifts down by one; otherwise row 0 is
        // redrawn.
        if (!hasHeaderData) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public void removeHeader() {
        boolean hasHeaderData = hasHeaderData();
        mHeaderData = null;
        if (hasHeaderData) {
            notifyItemRemoved(0);
        }
    }

    protected H getHeaderData() {
        return mHeaderData;
    }

    protected boolean hasHeaderData() {
        return mHeaderData != null;
    }

    protected int getHeaderCount() {
        return hasHeaderData() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            // The header row is bound from the stored header data, not from a position.
            onBindHeaderViewHolder((HVH) holder, mHeaderData);
            return;
        }

        position = getItemPositionExceptHeader(position);
        Position groupChildPosition = getGroupChildPosition(position);

        // A child index of INVALID_POSITION means the row is the group itself.
        if (groupChildPosition.child == INVALID_POSITION) {
            onBindGroupViewHolder((GVH) holder, groupChildPosition.group);
        } else {
            onBindChildViewHolder((CVH) holder, groupChildPosition.group, groupChildPosition.child);
        }
    }

    /**
     * adapter的position需要去掉headerCount才是真正的position
     *
     * @return 除去header的index position
     */
    protected int getItemPositionExceptHeader(int adapterPosition) {
        return adapterPosition - getHeaderCount();
    }

    /**
     * 获取index position对应的元素是哪个组的子元素或者组的index
     *
     * @param position index position
     * @return 组和组内元素
     */
    protected Position getGroupChildPosition(int position) {
        // Example: groups A (2 children), B (0 children) and C (1 child) give rows 0 to 5: A, A0,
        // A1, B, C, C0. For position 5, A misses, child becomes 4, which is not below 2, so the
        // index moves to 3 and group to 1. B gives child 1, not below 0, so group becomes 2. C
        // misses at index 4, child becomes 0, which is below 1, so the result is group 2, child 0.
        Position result = new Position();
        int groupIndex = 0;
        for (G group : mGroups) {
            // The post-increment compares the position against the group's own row and then steps
            // past it, so the child offset starts at 0.
            if (position == groupIndex++) {
                result.child = INVALID_POSITION;
                return result;
            }

            result.child = position - groupIndex;

            int childCount = getChildCount(group);
            if (result.child < childCount) {
                return result;
            }

            groupIndex += childCount;
            result.group++;
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return mItemCount + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItemType(position);
        if (type == ItemType.HeaderType) {
            return TYPE_HEADER;
        } else if (type == ItemType.GroupType) {
            return TYPE_GROUP;
        } else {
            return TYPE_CHILD;
        }
    }

    private void updateItemCount() {
        int count = 0;
        for (G group : mGroups) {
            // group数量和元素数量
            count += 1 + getChildCount(group);
        }

        mItemCount = count;
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public void add(List<G> newGroups) {
        addGroups(newGroups);
        updateItemCount();
    }

    public void update(List<G> newGroups) {
        // The list is cleared before adding, so passing null leaves no groups.
        mGroups.clear();
        addGroups(newGroups);
        updateItemCount();
    }

    private void addGroups(List<G> newGroups) {
        if (newGroups != null) {
            mGroups.addAll(newGroups);
        }
    }

    protected G getGroup(int groupIndex) {
        return mGroups.get(groupIndex);
    }

    /**
     * 获取当前位置的类型
     *
     * @param position 下标
     * @return Header还是Group,还是是否是Child的第一项
     */
    protected int getItemType(int position) {
        if (position < getHeaderCount()) {
            return ItemType.HeaderType;
        }

        int notHeaderPosition = getItemPositionExceptHeader(position);
        int groupIndex = 0;

        for (G group : mGroups) {
            if (notHeaderPosition == groupIndex++) {
                return ItemType.GroupType;
            }

            // A group with no children has no first child, so the next row belongs to the
            // following group.
            if (notHeaderPosition == groupIndex && getChildCount(group) > 0) {
                return ItemType.FirstChild;
            }

            groupIndex += getChildCount(group);
            if (notHeaderPosition < groupIndex) {
                return ItemType.NotFirstChild;
            }
        }

        // Reached only for a position past the last row.
        throw new IllegalStateException("Could not find item type for item position " + position);
    }

    public static class Position {
        public int group;
        public int child = INVALID_POSITION;
    }
}
