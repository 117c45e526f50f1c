/*
 * Vertical container whose first child is stretched to exactly the height of the enclosing
 * FullSizeNestedScrollView, so the first page fills the viewport and later children follow below
 * it. onMeasure lets LinearLayout measure normally first. It then re-measures child 0 with an
 * exact height taken from the parent's stored height spec and grows or shrinks its own measured
 * height by the change. It needs at least one child and throws under any other parent.
 */
package com.welvelix.goodweather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FullSizeFirstPageContentLayout extends LinearLayout {

	public FullSizeFirstPageContentLayout(Context context) {
		super(context);
		init();
	}

	public FullSizeFirstPageContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FullSizeFirstPageContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		this.setOrientation(VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getParent() instanceof FullSizeNestedScrollView) {
			FullSizeNestedScrollView fullSizeNestedScrollView = (FullSizeNestedScrollView) getParent();
			//noinspection ConstantConditions
			View firstPageContainerView = getChildAt(0);
			int oldMeasuredHeight = firstPageContainerView.getMeasuredHeight();
			int firstPageHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(fullSizeNestedScrollView.getHeightMeasureSpec()), View.MeasureSpec.EXACTLY);
			firstPageContainerView.measure(widthMeasureSpec, firstPageHeightMeasureSpec);
			// Example: with a total of 1500, child 0 at 600 and a viewport of 800, the difference
			// is 200 and the measured height becomes 1700.
			int heightDiff = firstPageContainerView.getMeasuredHeight() - oldMeasuredHeight;
			int newMeasuredHeight = getMeasuredHeight() + heightDiff;
			setMeasuredDimension(getMeasuredWidth(), newMeasuredHeight);
		} else {
			throw new IllegalStateException("Parent should be FullSizeScrollView");
		}
	}
}
