/*
 * Shows a looping tap-and-enable guide inside a RelativeLayout, built from an inflated layout.
 * startAnimation posts doAnimation to the view's queue. doAnimation builds a first AnimatorSet
 * (ripple alpha, hand fade-in, first hand move) and keeps it in mAnimatorSet. When that set ends,
 * its listener builds and starts a second set: the grant view and intro view cross-fade, the hand
 * moves on, the toggle's progress is driven while the hand fades, and the grant view fades out.
 * The second set's end calls startAnimation again, so the cycle repeats until stopAnimation clears
 * mShouldAnimate.
 */
package com.welvelix.common.permissionguide.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.permissionguide.R;
import com.welvelix.common.runtimepermissionguide.ui.view.RippleView;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

public class PermissionGuideTapAndEnableAnimView extends RelativeLayout {

    private View mPermissionIntroView;
    private View mGrantView;
    private ImageView mHandView;
    private ToggleView mToggleView;
    private RippleView mRippleView;

    /**
     * Holds only the first-stage set. It is null before the first cycle and after resetAnimation.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Converts dp offsets to pixels, e.g. -60 * density on a density-2 screen gives -120 px.
     */
    private float mDensity;
    /**
     * Set true only in init and false only in stopAnimation, so once stopped this instance never
     * animates again.
     */
    private boolean mShouldAnimate;

    public PermissionGuideTapAndEnableAnimView(Context context) {
        super(context);
        init(context);
    }

    public PermissionGuideTapAndEnableAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PermissionGuideTapAndEnableAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its children. Every other method uses these
     * fields, so the casts here fix which view types the layout ids must hold.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_permissions_guide_tap_enable, this);
        mPermissionIntroView = findViewById(R.id.v_permission_intro);
        mGrantView = findViewById(R.id.v_grant_permission);
        mToggleView = (ToggleView) findViewById(R.id.toggle_permission);
        mRippleView = (RippleView) findViewById(R.id.ripple_desc_permission);
        mHandView = (ImageView) findViewById(R.id.iv_hand);

        mDensity = getResources().getDisplayMetrics().density;

        mShouldAnimate = true;
    }

    public void setText(CharSequence des, CharSequence tap1, CharSequence tap2) {
        TextView desTV = (TextView) findViewById(R.id.tv_desc);
        TextView tap1TV = (TextView) findViewById(R.id.tv_tap_one);
        TextView tap2TV = (TextView) findViewById(R.id.tv_tap_two);


        desTV.setText(des);
        tap1TV.setText(tap1);
        tap2TV.setText(tap2);
    }

    /**
     * Posting defers doAnimation to the UI thread's queue, so the loop's own end callback starts
     * the next cycle outside the animator callback that triggered it.
     */
    public void startAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                doAnimation();
            }
        });
    }

    private void doAnimation() {
        if (!mShouldAnimate) {
            return;
        }

        // Cancels any pending first stage before a new one is built. Without this, two first
        // stages could each launch a second stage.
        resetAnimation();

        // Restores the starting state, because the previous cycle ended with the intro view at
        // alpha 0 and the hand at alpha 0.
        mPermissionIntroView.setAlpha(1);
        mHandView.setAlpha(0);

        ValueAnimator handFadeIn = ValueAnimator.ofFloat(0, 1);
        handFadeIn.setDuration(400);
        handFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mHandView.setAlpha(value);
            }
        });

        // Runs 0 to 255 over 250 ms, passed to setHlAlpha as an int.
        ValueAnimator rippleOut = ValueAnimator.ofInt(0, 255);
        rippleOut.setDuration(250);
        rippleOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleView.setHlAlpha((int) animation.getAnimatedValue());
            }
        });
        rippleOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRippleView.mShouldDrawStroke = true;
            }
        });

        // Moves the hand from its origin to (-60dp, -40dp), decelerating. At density 3 it ends at
        // (-180, -120) px.
        ValueAnimator firstTapAnim = ValueAnimator.ofFloat(0f, 1f);
        firstTapAnim.setDuration(1000);
        firstTapAnim.setInterpolator(new DecelerateInterpolator(2));
        firstTapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The offsets are computed once, when the listener is created, from mDensity.
            float startX = -60 * mDensity;
            float startY = -40 * mDensity;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                mHandView.setTranslationX(startX * value);
                mHandView.setTranslationY(startY * value);
            }
        });

        mAnimatorSet = new AnimatorSet();
        // The stages run back to back: 250 + 400 + 1000 = 1650 ms before the second stage starts.
        mAnimatorSet.playSequentially(rippleOut, handFadeIn, firstTapAnim);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mGrantView.setVisibility(VISIBLE);
                mGrantView.bringToFront();
                // Clears any translation so the cross-fade starts from the grant view's laid-out
                // position.
                mGrantView.setTranslationY(0);
                mToggleView.init();
                mRippleView.mShouldDrawRipple = true;

                // Cross-fades over 400 ms. At value 0.25 the grant view is at alpha 0.25 and the
                // intro view at 0.75, and the same value goes to setFraction on the ripple.
                ValueAnimator grantViewTransform = ValueAnimator.ofFloat(0, 1);
                grantViewTransform.setDuration(400);
                grantViewTransform.setInterpolator(new AccelerateInterpolator());
                grantViewTransform.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        mGrantView.setAlpha(value);
                        mRippleView.setFraction(value);
                        mPermissionIntroView.setAlpha(1 - value);
                    }
                });
                grantViewTransform.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRippleView.mShouldDrawStroke = false;
                    }
                });

                ValueAnimator grantViewMove = ValueAnimator.ofFloat(0, 1);
                grantViewMove.setDuration(1100);
                grantViewMove.setInterpolator(new DecelerateInterpolator(2));
                grantViewMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // dx and dy equal the first tap's end offset, so the hand continues from where
                    // firstTapAnim left it. It ends at (76-60, -120-40) = (16dp, -160dp).
                    float xDelta = 76 * mDensity;
                    float yDelta = -120 * mDensity;
                    float dx = -60 * mDensity;
                    float dy = -40 * mDensity;
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        mHandView.setTranslationX(xDelta * value + dx);
                        mHandView.setTranslationY(yDelta * value + dy);
                    }
                });

                // Drives toggle progress from 0 to 1 while the hand alpha falls from 1 to 0.
                ValueAnimator toggleAnim = ValueAnimator.ofFloat(0f, 1f);
                toggleAnim.setDuration(500);
                toggleAnim.setInterpolator(new AccelerateInterpolator());
                toggleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        mToggleView.setProgress(value);
                        mHandView.setAlpha(1 - value);
                    }
                });
                toggleAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mToggleView.setIsMoving();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mToggleView.mIsEnding = true;
                        // The hand is already invisible at this point, so returning it to its
                        // origin does not show a jump before the next cycle.
                        mHandView.setTranslationX(0);
                        mHandView.setTranslationY(0);
                        mGrantView.setVisibility(VISIBLE);
                    }
                });

                // Fades the grant view out after a 150 ms delay. The second stage totals 400 +
                // 1100 + 500 + 150 + 500 = 2650 ms.
                ObjectAnimator grantViewAlphaOut = ObjectAnimator.ofFloat(mGrantView, View.ALPHA, 1, 0);
                grantViewAlphaOut.setDuration(500);
                grantViewAlphaOut.setStartDelay(150);

                AnimatorSet grantViewAnim = new AnimatorSet();
                grantViewAnim.playSequentially(grantViewTransform, grantViewMove, toggleAnim, grantViewAlphaOut);
                grantViewAnim.addListener(new AnimatorListenerAdapter() {
                    // Loops by posting a new cycle. grantViewAnim is never stored in a field, so
                    // stopAnimation() cannot cancel it; only the mShouldAnimate check in
                    // doAnimation() ends the loop.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startAnimation();
                    }
                });
                grantViewAnim.start();
            }
        });

        mAnimatorSet.start();
    }

    /**
     * Cancels only the stored first stage. A second stage that is already playing runs to its end,
     * and the cycle it then posts returns at the flag check.
     */
    public void stopAnimation() {
        mShouldAnimate = false;
        resetAnimation();
    }

    private void resetAnimation() {
        if (mAnimatorSet != null) {
            // Listeners are removed before cancel because cancel calls onAnimationEnd, which would
            // otherwise start the second stage.
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }
}
