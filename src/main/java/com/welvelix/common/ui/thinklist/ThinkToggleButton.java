/*
 * Draws a switch from two images, a background and a sliding holder, tinted with on and off colors
 * read from XML attributes or resource defaults. turnOn and turnOff recolor both images, then move
 * the holder to the on or off end, either at once or over a 150 ms animation, and report the new
 * state to the registered listener. The stored on/off state and the in-progress flag are shared by
 * both methods, and the holder's two ends swap under right-to-left layout.
 */
package com.welvelix.common.ui.thinklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

public class ThinkToggleButton extends FrameLayout {

    private static final int ANIMATION_DURATION = 150; // millis
    /**
     * The holder can travel 42 - 22 = 20 dp, which is the distance startX and endX use.
     */
    private static final int TOTAL_WIDTH_DP = 42; // dp
    private static final int HOLDER_WIDTH_DP = 22; // dp

    public interface ThinkToggleButtonListener {
        void onStatusChanged(ThinkToggleButton thinkToggleButton, boolean isTurnedOn);
    }

    private ImageView mBackground;
    private ImageView mHolder;

    private ThinkToggleButtonListener mThinkToggleButtonListener;
    private boolean mIsTurnedOn = false;
    /**
     * Set while an animated turn runs. Further animated turns are ignored until it clears, while
     * turns without animation cancel the run.
     */
    private boolean mIsTurningWithAnimation = false;

    private int mHolderOnColor;
    private int mHolderOffColor;
    private int mBackgroundOnColor;
    private int mBackgroundOffColor;

    public ThinkToggleButton(Context context) {
        super(context);

        init(context, null);
    }

    public ThinkToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ThinkToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.th_toggle_button, this);
        mBackground = view.findViewById(R.id.v_bg);
        mHolder = view.findViewById(R.id.v_holder);

        // Attributes missing from the XML, or all of them when attrs is null, fall back to the
        // th_toggle_button color resources.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThinkToggleButton, 0, 0);
        try {
            mHolderOnColor = typedArray.getColor(R.styleable.ThinkToggleButton_colorHolderOn,
                    ContextCompat.getColor(getContext(), R.color.th_toggle_button_hold_on));
            mHolderOffColor = typedArray.getColor(R.styleable.ThinkToggleButton_colorHolderOff,
                    ContextCompat.getColor(getContext(), R.color.th_toggle_button_hold_off));
            mBackgroundOnColor = typedArray.getColor(R.styleable.ThinkToggleButton_colorBackgroundOn,
                    ContextCompat.getColor(getContext(), R.color.th_toggle_button_bg_on));
            mBackgroundOffColor = typedArray.getColor(R.styleable.ThinkToggleButton_colorBackgroundOff,
                    ContextCompat.getColor(getContext(), R.color.th_toggle_button_bg_off));
        } finally {
            // The finally block returns the TypedArray for reuse even if reading a color throws.
            typedArray.recycle();
        }
    }

    /**
     * Off position of the holder: x is 0 in left-to-right layout, or 20 dp converted to pixels in
     * right-to-left layout.
     */
    private float startX() {
        if (AndroidUtils.isRTL(getContext())) {
            return DensityUtils.dpToPx(getContext(), TOTAL_WIDTH_DP - HOLDER_WIDTH_DP);
        } else {
            return 0f;
        }
    }

    /**
     * On position, the mirror of startX: 20 dp in pixels for left-to-right, and 0 for
     * right-to-left.
     */
    private float endX() {
        if (AndroidUtils.isRTL(getContext())) {
            return 0f;
        } else {
            return DensityUtils.dpToPx(getContext(), TOTAL_WIDTH_DP - HOLDER_WIDTH_DP);
        }
    }

    public void setThinkToggleButtonListener(ThinkToggleButtonListener thinkToggleButtonListener) {
        mThinkToggleButtonListener = thinkToggleButtonListener;
    }

    public boolean isTurnedOn() {
        return mIsTurnedOn;
    }

    /**
     * Colors change at once in both paths. With animation, mIsTurnedOn only becomes true and the
     * listener only fires when the slide ends, so isTurnedOn reports the old state for up to 150
     * ms.
     */
    public void turnOn(boolean withAnimation) {
        if (withAnimation) {
            // Drops the call entirely if an animated turn, on or off, is already running, and the
            // caller gets no signal.
            if (mIsTurningWithAnimation) {
                return;
            }

            mHolder.setColorFilter(mHolderOnColor);
            mBackground.setColorFilter(mBackgroundOnColor);

            mHolder.animate().setDuration(ANIMATION_DURATION).x(endX()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag is set when the animation actually starts, not when start() is
                    // called.
                    mIsTurningWithAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsTurningWithAnimation = false;
                    mIsTurnedOn = true;

                    if (mThinkToggleButtonListener != null) {
                        mThinkToggleButtonListener.onStatusChanged(ThinkToggleButton.this, true);
                    }
                }
            }).start();

        } else {
            mHolder.setColorFilter(mHolderOnColor);
            mBackground.setColorFilter(mBackgroundOnColor);

            // Stops a running slide so it cannot later move the holder away, then jumps straight
            // to the on end.
            mHolder.animate().cancel();
            mIsTurningWithAnimation = false;
            mHolder.setX(endX());

            mIsTurnedOn = true;

            // Fires even when the button was already on, because no earlier state is checked.
            if (mThinkToggleButtonListener != null) {
                mThinkToggleButtonListener.onStatusChanged(ThinkToggleButton.this, true);
            }
        }
    }

    /**
     * Mirror of turnOn: it applies the off colors, moves the holder to startX and sets the state
     * to false.
     */
    public void turnOff(boolean withAnimation) {
        if (withAnimation) {
            if (mIsTurningWithAnimation) {
                return;
            }

            mHolder.setColorFilter(mHolderOffColor);
            mBackground.setColorFilter(mBackgroundOffColor);

            mHolder.animate().setDuration(ANIMATION_DURATION).x(startX()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsTurningWithAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsTurningWithAnimation = false;
                    mIsTurnedOn = false;

                    if (mThinkToggleButtonListener != null) {
                        mThinkToggleButtonListener.onStatusChanged(ThinkToggleButton.this, false);
                    }
                }
            }).start();

        } else {
            mHolder.setColorFilter(mHolderOffColor);
            mBackground.setColorFilter(mBackgroundOffColor);

            mHolder.animate().cancel();
            mIsTurningWithAnimation = false;
            mHolder.setX(startX());

            mIsTurnedOn = false;

            if (mThinkToggleButtonListener != null) {
                mThinkToggleButtonListener.onStatusChanged(ThinkToggleButton.this, false);
            }
        }
    }
}
