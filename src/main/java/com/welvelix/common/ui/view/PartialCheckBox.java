/*
 * Shows one of three check-state vector drawables and tints it with a color filter. The tint
 * colors come from attributes, or default to a theme color resource and a fixed grey.
 * setCheckState chooses the tint from the enabled state and the image from the requested state.
 * setEnabled re-tints without changing the image.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Simple class implementing support for three-state checkbox functionality.
 *
 */

public class PartialCheckBox extends AppCompatImageView {

    private int mMainColor;
    private int mDisableColor;

    /**
     * Starts as UnChecked, but no image is set until setCheckState is first called.
     */
    private int mCheckState = CheckState.UnChecked;

    public PartialCheckBox(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PartialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PartialCheckBox(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // This grey is kept as the disable color unless the disableColor attribute overrides it.
        mDisableColor = Color.parseColor("#737373");
        if (attrs == null) {

            mMainColor = ContextCompat.getColor(context, R.color.th_primary);

            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PartialCheckBox, defStyle, defStyle);

        mMainColor = a.getColor(R.styleable.PartialCheckBox_mainColor,
                ContextCompat.getColor(context, R.color.th_primary));
        mDisableColor = a.getColor(R.styleable.PartialCheckBox_disableColor, mDisableColor);

        a.recycle();
    }

    /**
     * The tint is chosen first by enabled state; the UnChecked case then overrides it with the
     * disable color even when enabled. Any other integer is stored but leaves the image and tint
     * unchanged.
     */
    public void setCheckState(int state) {
        if (isEnabled()) {
            setColorFilter(mMainColor);
        } else {
            setColorFilter(mDisableColor);
        }
        mCheckState = state;
        switch (state) {
            case CheckState.Checked:
                setImageResource(R.drawable.th_ic_vector_checked);
                break;
            case CheckState.UnChecked:
                setImageResource(R.drawable.th_ic_vector_unchecked);
                setColorFilter(mDisableColor);
                break;
            case CheckState.PartialChecked:
                setImageResource(R.drawable.th_ic_vector_partial_checked);
                break;
            default:
                break;
        }
    }

    public @CheckState
    int getCheckState() {
        return mCheckState;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Tints with the main color whenever enabled, including in the UnChecked state, until
        // setCheckState is called again.
        super.setEnabled(enabled);
        if (enabled) {
            setColorFilter(mMainColor);
        } else {
            setColorFilter(mDisableColor);
        }
    }

    /**
     * SOURCE retention means the annotation only guides lint checks; at runtime the states are
     * plain ints.
     */
    @IntDef(value = {CheckState.Checked, CheckState.UnChecked, CheckState.PartialChecked})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckState {
        int Checked = 1;
        int UnChecked = 2;
        int PartialChecked = 3;
    }
}
