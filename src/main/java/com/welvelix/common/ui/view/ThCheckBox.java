/*
 * A checkbox drawn as an image: it keeps a checked flag and, on each setChecked call, swaps
 * between a checked and an unchecked vector drawable and tints it. Two tint colors are resolved
 * once at construction, from XML attributes when present and otherwise from defaults, and later
 * reused by setChecked.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;

public class ThCheckBox extends AppCompatImageView {

    /**
     * Starts unchecked, but no image or tint is applied until setChecked is first called.
     */
    private boolean mChecked = false;
    /**
     * Tint for a checked box while the view is enabled; defaults to the th_primary color resource.
     */
    private int mMainColor;
    /**
     * Tint for a disabled box and for any unchecked box; defaults to the grey parsed on the first
     * line of init.
     */
    private int mDisableColor;

    public ThCheckBox(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ThCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public ThCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        mDisableColor = Color.parseColor("#737373");
        if (attributeSet == null) {
            mMainColor = ContextCompat.getColor(context, R.color.th_primary);
        } else {
            // The same value is passed as both the default style attribute and the default style
            // resource, so the two-argument constructor's 0 applies neither.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ThCheckBox, defStyleAttr, defStyleAttr);
            mMainColor = typedArray.getColor(R.styleable.PartialCheckBox_mainColor, ContextCompat.getColor(context, R.color.th_primary));
            // Passing the current value as the fallback keeps the grey default when the attribute
            // is absent from the layout.
            mDisableColor = typedArray.getColor(R.styleable.PartialCheckBox_disableColor, mDisableColor);
            typedArray.recycle();
        }
    }

    /**
     * Tint is chosen only here, so a later setEnabled call does not recolor the box until
     * setChecked runs again.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (isEnabled()) {
            setColorFilter(mMainColor);
        } else {
            setColorFilter(mDisableColor);
        }
        if (checked) {
            setImageResource(R.drawable.th_ic_vector_checked);
        } else {
            setImageResource(R.drawable.th_ic_vector_unchecked);
            // Overrides the tint set just above, so an unchecked box is always grey-toned even
            // when enabled, while a checked box uses the main color only if enabled.
            setColorFilter(mDisableColor);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }
}
