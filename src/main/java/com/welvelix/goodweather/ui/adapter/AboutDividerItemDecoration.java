/*
 * Draws a solid colored strip above every RecyclerView item except the one at adapter position 0.
 * getItemOffsets reserves mDividerSize pixels of top space for each such item, and onDraw paints
 * into exactly that gap, inset by mHorizontalPadding on both sides.
 */
package com.welvelix.goodweather.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AboutDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDividerSize;
    private final int mHorizontalPadding;

    public AboutDividerItemDecoration(int color, int dividerSize, int padding) {
        mPaint.setColor(color);
        mDividerSize = dividerSize;
        mHorizontalPadding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 跳过第一个View不设置偏移量
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = mDividerSize;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // 跳过第一个View
            if (view != null && parent.getChildAdapterPosition(view) != 0) {
                drawHorizontalDivider(view, canvas);
            }
        }
    }

    private void drawHorizontalDivider(View view, Canvas canvas) {
        // The strip runs from mDividerSize above the child's top down to its top. For example, top
        // 200 and size 2 give rows 198 to 200, which is the space getItemOffsets reserved.
        int top = view.getTop() - mDividerSize;
        int left = view.getLeft() + mHorizontalPadding;
        int right = view.getRight() - mHorizontalPadding;
        int bottom = view.getTop();
        canvas.drawRect(left, top, right, bottom, mPaint);
    }
}
