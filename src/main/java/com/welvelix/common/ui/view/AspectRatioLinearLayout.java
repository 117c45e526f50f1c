/*
 * Linear layout that keeps a width:height ratio, configured by two integer attributes at inflation
 * or by setRatio. The ratio fields are its only state. onMeasure reads them on every pass and
 * forwards them to AspectRatioHelper, whose two returned specs replace the ones LinearLayout would
 * otherwise measure with.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.R;

/**
 * This extends LinearLayout; its measure specs are adjusted from a width:height ratio first.
 */
public class AspectRatioLinearLayout extends LinearLayout implements AspectRatio {
    /**
     * A missing attribute reads as 0, the same as the default when no attributes are supplied.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AspectRatioLinearLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public AspectRatioLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AspectRatioLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Null attributes mean the view was built from code, so the zero defaults stand.
        if (attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLinearLayout);
        mRatioWidth = ta.getInteger(R.styleable.AspectRatioLinearLayout_arll_ratioWidth, 0);
        mRatioHeight = ta.getInteger(R.styleable.AspectRatioLinearLayout_arll_ratioHeight, 0);
        ta.recycle();
    }

    @Override
    public void setRatio(int ratioWidth, int ratioHeight) {
        mRatioWidth = ratioWidth;
        mRatioHeight = ratioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Index 0 is the adjusted width spec and index 1 the height spec; the helper receives the
        // stored ratio unchanged, including 0 values.
        int[] finalMeasureSpecs = AspectRatioHelper.calculatorRatioMeasureSpec(widthMeasureSpec, heightMeasureSpec, mRatioWidth, mRatioHeight);
        super.onMeasure(finalMeasureSpecs[0], finalMeasureSpecs[1]);
    }
}
