/*
 * Draws solid-colour dividers between RecyclerView items. getItemOffsets reserves a gap of
 * mDividerSize pixels before every item except adapter position 0, and onDraw fills that same gap
 * for each attached child using the paint's colour. Horizontal mode puts the gap above an item,
 * for vertically stacked lists; vertical mode puts it to the left, for side-by-side items. Both
 * methods must agree on orientation and on which items are skipped, so that the painted strip
 * lands exactly in the reserved space.
 */
package com.welvelix.goodweather.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	@IntDef({ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Orientation {
	}

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A value other than the two constants leaves items with neither offsets nor dividers.
	 */
	@Orientation
	private int mOrientation = ORIENTATION_HORIZONTAL;
	private int mDividerSize;

	/**
	 * 构造器
	 *
	 * @param color         分隔线的颜色
	 * @param dividerSizePx 分隔线宽度
	 * @param orientation   分隔线方向
	 */
	public ColorDividerItemDecoration(int color, int dividerSizePx, @Orientation int orientation) {
		mPaint.setColor(color);
		mDividerSize = dividerSizePx;
		mOrientation = orientation;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// 第一个不绘制
		if (parent.getChildAdapterPosition(view) != 0) {
			if (mOrientation == ORIENTATION_HORIZONTAL) {
				// 水平方向
				outRect.top = mDividerSize;
			} else if (mOrientation == ORIENTATION_VERTICAL) {
				// 垂直方向
				outRect.left = mDividerSize;
			}
		}
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.onDraw(c, parent, state);
		int count = parent.getChildCount();
		for (int idx = 0; idx < count; idx++) {
			View child = parent.getChildAt(idx);
			if (child != null && parent.getChildAdapterPosition(child) != 0) {
				// 第一个不绘制
				if (mOrientation == ORIENTATION_HORIZONTAL) {
					// 绘制 ITEM 分割线
					drawHorizontalDivider(child, c);
				} else if (mOrientation == ORIENTATION_VERTICAL) {
					drawVerticalDivider(child, c);
				}
			}
		}
	}

	/**
	 * Example: with a 2 px divider and a child whose top is 100, the strip covers y 98 to 100
	 * across the child's width, inside the gap that getItemOffsets left.
	 */
	private void drawHorizontalDivider(View childView, Canvas canvas) {
		int num = mDividerSize;
		// 画笔的颜色决定分割线的颜色
		canvas.drawRect(childView.getLeft(), childView.getTop() - num, childView.getRight(), childView.getTop(), mPaint);
	}

	/**
	 * Mirrors the horizontal case on the x axis: the strip spans the child's full height just left
	 * of its left edge.
	 */
	private void drawVerticalDivider(View childView, Canvas canvas) {
		canvas.drawRect(childView.getLeft() - mDividerSize, childView.getTop(), childView.getLeft(), childView.getBottom(), mPaint);
	}
}
