/*
 * Shows a list row with a key label and a value label, filled from stored strings plus optional
 * styling. The setters only record values in fields, and initData copies them onto the two text
 * views, applying a color, size or bold only when one was set.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class ThinkListItemViewTextKeyValue extends ThinkListItemView {
    private String mKey;
    private String mValue;

    /**
     * Zero means not set. initData skips any styling left at zero, so a color value of 0 is never
     * applied and the layout's own color stays.
     */
    private int mKeyTextColor = 0;
    private int mValueTextColor = 0;
    private float mValueTextSize = 0;
    private boolean mValueBold = false;

    public ThinkListItemViewTextKeyValue(Context context) {
        // Uses type -1 and leaves key and value null.
        this(context, -1, null, null);
    }

    public ThinkListItemViewTextKeyValue(Context context, int type) {
        super(context, type);
    }

    public ThinkListItemViewTextKeyValue(Context context, int type, String key, String value) {
        super(context, type);
        mKey = key;
        mValue = value;
    }

    @Override
    protected int getLayout() {
        return R.layout.th_thinklist_item_view_text_key_value;
    }

    @Override
    protected boolean isWholeViewClickable() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();

        TextView keyTextView = findViewById(R.id.th_tv_list_item_text_key);
        keyTextView.setText(mKey);
        if (mKeyTextColor != 0) {
            keyTextView.setTextColor(mKeyTextColor);
        }

        TextView textView = findViewById(R.id.th_tv_list_item_text_value);
        textView.setText(mValue);
        if (mValueTextColor != 0) {
            textView.setTextColor(mValueTextColor);
        }
        if (mValueTextSize != 0) {
            // The size is in density-independent pixels, so 14 gives the same physical size on any
            // screen density.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mValueTextSize);
        }
        if (mValueBold) {
            // Bold is only ever added, on top of the current typeface family.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }

    public void setKeyTextColor(int keyTextColor) {
        mKeyTextColor = keyTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        mValueTextColor = valueTextColor;
    }

    public void setValueTextBold(boolean isBold) {
        mValueBold = isBold;
    }

    public void setValueTextSizeInDip(float sizeInDip) {
        mValueTextSize = sizeInDip;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
