/*
 * A RecyclerView that toggles an optional empty view as its adapter's content changes, can size a
 * grid's column count from its measured width, and can ignore all touches. setAdapter moves one
 * shared data observer from the old adapter to the new one, and that observer and setVisibility
 * both rerun the empty check. Auto-fit mode is turned on by loadAutoFitGridLayout and applied on
 * each onMeasure using the column width read from XML or set later.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView} that can takes a view and will be displayed only when the adapter becomes empty.
 */
public class ThinkRecyclerView extends RecyclerView {
    private boolean mAutoFitGridLayoutMode;
    /**
     * Read from android:columnWidth in XML, defaulting to -1; any value of 0 or less leaves the
     * span count unchanged.
     */
    private int mAutoFitGridLayoutColumnWidth;

    private View mEmptyView;
    private ThinkRecyclerViewEmptyJudge mEmptyJudge;
    /**
     * True by default; when false, dispatchTouchEvent swallows every touch.
     */
    private boolean mIsInteractive = true;

    public ThinkRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public ThinkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThinkRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Lets the caller define emptiness, for example when the adapter has header rows, instead of
     * relying on the item count.
     */
    public interface ThinkRecyclerViewEmptyJudge {
        boolean isEmpty();
    }

    private void init(Context context, AttributeSet attrs) {
        mAutoFitGridLayoutMode = false;
        // Turning splitting off stops multiple pointers from being sent to different children at
        // once.
        setMotionEventSplittingEnabled(false);

        if (attrs != null) {
            int[] attrsArray = new int[]{
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Index 0 refers to the one-entry array built just above; -1 is returned when the
            // attribute is absent.
            mAutoFitGridLayoutColumnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        } else {
            mAutoFitGridLayoutColumnWidth = -1;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Auto-fit assumes the layout manager is still the GridLayoutManager set by
        // loadAutoFitGridLayout, since the cast below relies on it.
        if (mAutoFitGridLayoutMode) {
            if (mAutoFitGridLayoutColumnWidth > 0) {
                // Integer division floors the count; for example, a 1080-pixel width and 300-pixel
                // columns give 3 spans, and widths narrower than one column still give 1.
                int newSpanCount = Math.max(1, getMeasuredWidth() / mAutoFitGridLayoutColumnWidth);
                ((GridLayoutManager)getLayoutManager()).setSpanCount(newSpanCount);
            }
        }
    }

    /**
     * Precedence is the custom judge, then the adapter's item count, then hidden when there is no
     * adapter; nothing happens without an empty view.
     */
    private void checkIfEmpty() {
        if (mEmptyView != null) {
            if (mEmptyJudge != null) {
                mEmptyView.setVisibility(mEmptyJudge.isEmpty() ? VISIBLE : GONE);
            } else if (getAdapter() != null) {
                mEmptyView.setVisibility((getAdapter().getItemCount() > 0) ? GONE : VISIBLE);
            } else {
                mEmptyView.setVisibility(GONE);
            }
        }
    }

    /**
     * Only full changes, insertions and removals trigger a recheck; range changes and moves keep
     * the item count the same.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public void refreshEmptyView() {
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The one shared observer is unregistered from the old adapter first, so replaced adapters
        // no longer trigger empty checks here.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Checked right away because a newly set adapter may already hold items or none.
        checkIfEmpty();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // hide the empty view too whenever this view is hidden
        if (mEmptyView != null && (visibility == View.GONE || visibility == View.INVISIBLE)) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            // Visible covers every remaining case, so showing the list again re-evaluates the
            // empty view rather than forcing it visible.
            checkIfEmpty();
        }
    }

    public void setEmptyView(View emptyView) {
        setEmptyView(emptyView, null);
    }

    /**
     * A null judge falls back to the adapter's item count; the check runs at once so the new view
     * starts in the right state.
     */
    public void setEmptyView(View emptyView, ThinkRecyclerViewEmptyJudge judge) {
        mEmptyJudge = judge;
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Starts with one span; the real count is set on the next measure pass from the column width.
     */
    public void loadAutoFitGridLayout() {
        mAutoFitGridLayoutMode = true;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
    }

    /**
     * Takes effect on the next measure pass, not immediately.
     */
    public void setAutoFitGridLayoutColumnWidth(int width) {
        mAutoFitGridLayoutColumnWidth = width;
    }

    public void setIsInteractive(boolean isInteractive) {
        this.mIsInteractive = isInteractive;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When not interactive, the event is reported as handled without reaching this view or its
        // children, so scrolling and item taps stop.
        return !mIsInteractive || super.dispatchTouchEvent(e);
    }
}
