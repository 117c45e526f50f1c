/*
 * Draws an endlessly animated ripple in which translucent rings of one dark blue colour expand
 * from a core circle at the view's centre while fading out. Two parallel lists hold each ring's
 * alpha and extra radius. Each onDraw paints every ring and steps those values by one, adds a ring
 * once the newest has grown far enough, and trims the oldest. It then draws the core disc and
 * calls invalidate to schedule the next frame.
 */
package com.welvelix.goodweather.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleGradientView extends View {
	
	private static int[] DEFAULT_ALPHA_VALUE = {10, 20, 30};
	
	private static int[] DEFAULT_ARC_WIDTH = {160, 170, 180};
	
	private float mCoreRadius;
	
	private int mWaveWidth;
	
	private int mMaxWidth;
	
	private Paint mPaint;
	
	private int mColor;
	
	/**
	 * DST_OVER paints new pixels only behind what is already drawn, so the core disc drawn last
	 * shows beneath the rings.
	 */
	private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
	
	/**
	 * Parallel with mWidths: index i in both lists describes one ring, oldest first, so every add
	 * or remove must touch both lists.
	 */
	private List<Integer> mAlphas;
	
	private List<Integer> mWidths;

	
	public CircleGradientView(Context context) {
		super(context);
		init(context);
	}
	
	public CircleGradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CircleGradientView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setXfermode(mXfermode);
		// A software layer gives the view its own bitmap, so the xfermode composites against this
		// view's pixels only.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		mColor = 0xFF011F4A;
		mCoreRadius = DensityUtils.dpToPx(context, 50.0F);
		mWaveWidth = DensityUtils.dpToPx(context, 4.0F);
		mMaxWidth = DensityUtils.dpToPx(context, 205.0F);
		mAlphas = new ArrayList<>();
		mWidths = new ArrayList<>();
		mAlphas.add(26);
		mWidths.add(0);
	}

	@Override
	public void onDraw(Canvas canvas) {
		mPaint.setColor(mColor);
		for (int i = 0; i < mAlphas.size(); i++) {
			int alpha = mAlphas.get(i);
			mPaint.setAlpha(alpha);
			int width = mWidths.get(i);
			canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, mCoreRadius + width, mPaint);
			// Each frame a ring grows 1px until width reaches mMaxWidth and loses 1 alpha until
			// alpha reaches 0.
			if (alpha > 0) {
				mAlphas.set(i, --alpha);
			}
			if (width < mMaxWidth) {
				mWidths.set(i, ++width);
			}
		}

		// A new ring starts once the newest one has grown mMaxWidth / mWaveWidth pixels; for
		// example, with 410 and 8 px that is every 51 frames.
		if (mWidths.get(mWidths.size() - 1) == mMaxWidth / mWaveWidth) {
			mAlphas.add(25);
			mWidths.add(0);
		}

		// Dropping the oldest ring here keeps at most three rings after each frame.
		if (mWidths.size() >= 4) {
			mWidths.remove(0);
			mAlphas.remove(0);
		}
		mPaint.setXfermode(mXfermode);
		mPaint.setColor(0xFF011F4A);
		mPaint.setAlpha(26);
		canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, mCoreRadius, mPaint);
		// Requesting a redraw from inside onDraw keeps the animation advancing frame after frame.
		invalidate();
		mPaint.setXfermode(null);
	}
}
