/*
 * Scroll view that remembers the height measure spec it was last given, so its
 * FullSizeFirstPageContentLayout child can size its first page to the viewport.
 */
package com.welvelix.goodweather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class FullSizeNestedScrollView extends NestedScrollView {

	private int mHeightMeasureSpec;

	public FullSizeNestedScrollView(Context context) {
		super(context);
		init();
	}

	public FullSizeNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FullSizeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stored before super.onMeasure, because the child is measured inside that call and reads
		// this value.
		mHeightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	int getHeightMeasureSpec() {
		return mHeightMeasureSpec;
	}
}
