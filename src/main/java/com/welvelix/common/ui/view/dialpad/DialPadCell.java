/*
 * Draws one dial-pad key: a ViewGroup holding a title that is either text or an image, an optional
 * smaller subtitle, and an integer code that its owner reads back. The setters create child views
 * lazily and style them from the theme current at that moment, so setTheme has to come before
 * setTitle or setSubtitle. onMeasure scales text to the cell's height and sizes the image to half
 * the cell. onLayout then centres the children, lifting the title when a subtitle exists so the
 * pair sits centred together.
 */
package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;

public class DialPadCell extends ViewGroup {

    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private TextView mSubtitleTextView;

    /**
     * Read only when the title and subtitle text views are first created; changing it later does
     * not restyle views that already exist.
     */
    private DialPadTheme mTheme;

    /**
     * Returned by getCode; DialPadView hands it to its listener on click and treats CODE_NONE as a
     * key that takes no taps.
     */
    private int mCode;

    public DialPadCell(Context context) {
        super(context);
    }

    public DialPadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialPadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTheme(DialPadTheme theme) {
        mTheme = theme;
        setBackgroundResource(theme.backgroundDrawableResId);
    }

    /**
     * The first call creates the text view with WRAP_CONTENT params and the theme's colour and
     * font; later calls only replace the text. mTheme must already be set, or the first call fails
     * on the null theme.
     */
    public void setTitle(String text) {
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(getContext());
            mTitleTextView.setTextColor(mTheme.titleColor);
            Typeface typeface = Typeface.create(mTheme.titleFont, Typeface.NORMAL);
            mTitleTextView.setTypeface(typeface);
            mTitleTextView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTitleTextView.setLayoutParams(lp);
            addView(mTitleTextView);
        }
        mTitleTextView.setText(text);
    }

    /**
     * The colour filter choice only counts on the call that creates the image view; later calls
     * swap the drawable but keep the filter state set first.
     */
    public void setTitleImageRes(@DrawableRes int drawableRes, boolean enableColorFilter) {
        if (mTitleImageView == null) {
            mTitleImageView = new ImageView(getContext());
            mTitleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (enableColorFilter) {
                mTitleImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
            }
            addView(mTitleImageView);
        }
        mTitleImageView.setImageResource(drawableRes);
    }

    public void setSubtitle(String text) {
        if (mSubtitleTextView == null) {
            mSubtitleTextView = new TextView(getContext());
            mSubtitleTextView.setTextColor(mTheme.subtitleColor);
            Typeface typeface = Typeface.create(mTheme.subtitleFont, Typeface.NORMAL);
            mSubtitleTextView.setTypeface(typeface);
            mSubtitleTextView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSubtitleTextView.setLayoutParams(lp);
            addView(mSubtitleTextView);
        }
        mSubtitleTextView.setText(text);
    }

    public void setCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * UNSPECIFIED uses the desired minimum, AT_MOST takes the larger of spec size and desired, and
     * EXACTLY or any other mode uses the spec size as given.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED: {
                result = desired;
                break;
            }
            case MeasureSpec.AT_MOST: {
                result = Math.max(specSize, desired);
                break;
            }
            case MeasureSpec.EXACTLY:
            default: {
                result = specSize;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        int measuredWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
        int measuredHeight = resolveMeasured(heightMeasureSpec, minimumHeight);

        if (mTitleTextView != null) {
            // Title text is half the cell height in pixels, so an 80 px tall cell gets 40 px text.
            // Measuring with 0, an UNSPECIFIED spec, lets the text view wrap its content at that
            // size.
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (measuredHeight * 0.50f));
            mTitleTextView.measure(0, 0);
        }
        if (mTitleImageView != null) {
            // The image is held to exactly half the cell on each axis, e.g. 50x40 in a 100x80
            // cell.
            mTitleImageView.measure(
                    MeasureSpec.makeMeasureSpec((int) (measuredWidth * 0.5f), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (measuredHeight * 0.5f), MeasureSpec.EXACTLY));
        }
        if (mSubtitleTextView != null) {
            // Subtitle text is 15% of the height, 12 px in an 80 px cell.
            mSubtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (measuredHeight * 0.15f));
            mSubtitleTextView.measure(0, 0);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // With a subtitle, the title moves up by half the subtitle's height, and the subtitle
        // overlaps the title's bottom by 30% of its own height. Example: in a 100 px tall cell
        // with a 60 px title and a 20 px subtitle, offsetY is -10, the title spans 10 to 70, and
        // the subtitle spans 64 to 84.
        if (mSubtitleTextView != null) {
            int offsetY = -(int) (mSubtitleTextView.getMeasuredHeight() / 2.0);
            // Bottom of the last laid out title view; the subtitle is placed relative to it
            int titleBottom = 0;
            if (mTitleTextView != null) {
                int innerL = (width - mTitleTextView.getMeasuredWidth()) / 2;
                int innerT = (height - mTitleTextView.getMeasuredHeight()) / 2 + offsetY;
                titleBottom = innerT + mTitleTextView.getMeasuredHeight();
                mTitleTextView.layout(innerL, innerT,
                        innerL + mTitleTextView.getMeasuredWidth(),
                        titleBottom);
            }
            // When both a text title and an image exist, both are laid out, and the image, handled
            // second, sets titleBottom.
            if (mTitleImageView != null) {
                int innerL = (width - mTitleImageView.getMeasuredWidth()) / 2;
                int innerT = (height - mTitleImageView.getMeasuredHeight()) / 2 + offsetY;
                titleBottom = innerT + mTitleImageView.getMeasuredHeight();
                mTitleImageView.layout(innerL, innerT,
                        innerL + mTitleImageView.getMeasuredWidth(),
                        titleBottom);
            }
            int innerL = (width - mSubtitleTextView.getMeasuredWidth()) / 2;
            int innerT = titleBottom - (int) (mSubtitleTextView.getMeasuredHeight() * 0.3);
            int innerBottom = innerT + mSubtitleTextView.getMeasuredHeight();
            mSubtitleTextView.layout(innerL, innerT,
                    innerL + mSubtitleTextView.getMeasuredWidth(),
                    innerBottom);
        } else {
            // Without a subtitle, each title view is centred on both axes.
            if (mTitleTextView != null) {
                int innerL = (width - mTitleTextView.getMeasuredWidth()) / 2;
                int innerT = (height - mTitleTextView.getMeasuredHeight()) / 2;
                mTitleTextView.layout(innerL, innerT,
                        innerL + mTitleTextView.getMeasuredWidth(),
                        innerT + mTitleTextView.getMeasuredHeight());
            }
            if (mTitleImageView != null) {
                int innerL = (width - mTitleImageView.getMeasuredWidth()) / 2;
                int innerT = (height - mTitleImageView.getMeasuredHeight()) / 2;
                mTitleImageView.layout(innerL, innerT,
                        innerL + mTitleImageView.getMeasuredWidth(),
                        innerT + mTitleImageView.getMeasuredHeight());
            }
        }
    }
}
