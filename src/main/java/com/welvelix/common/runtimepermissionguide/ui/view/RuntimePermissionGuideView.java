/*
 * Inflates a permission-guide layout and loops a scripted demo over its parts. First, a highlight
 * outline fades in, then a hand image appears and slides up-left. When that set ends, a second set
 * starts. It cross-fades the intro view into a grant view while a ripple grows, moves the hand
 * further, slides a toggle on and fades the grant view out. The second set's end calls
 * startAnimation again, and each cycle begins by cancelling the stored first set. stopAnimation
 * clears the flag that every cycle checks, which ends the loop.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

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

public class RuntimePermissionGuideView extends RelativeLayout{

    private View mPermissionIntroView;
    private View mGrantView;
    private ToggleView mToggleView;
    private RippleView mRippleView;
    private ImageView mHandView;

    /**
     * Set true only in init; no shown method sets it back, so once stopAnimation runs,
     * startAnimation does nothing for this instance.
     */
    private boolean mShouldAnimate;
    private float mDensity;

    /**
     * Holds only the first-phase set; the second-phase set built in its end listener is local and
     * not kept.
     */
    private AnimatorSet mAnimatorSet;

    public RuntimePermissionGuideView(Context context) {
        super(context);

        init(context);
    }

    public RuntimePermissionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RuntimePermissionGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's views directly to this view, so the
        // lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.view_runtime_permissions_guide, this);

        mPermissionIntroView = findViewById(R.id.v_permission_intro);
        mGrantView = findViewById(R.id.v_grant_permission);
        mToggleView = (ToggleView) findViewById(R.id.toggle_permission);
        mRippleView = (RippleView) findViewById(R.id.ripple_desc_permission);
        mHandView = (ImageView) findViewById(R.id.iv_hand);

        // Used to turn dp distances into pixels for the hand translations.
        mDensity = getResources().getDisplayMetrics().density;

        mShouldAnimate = true;
    }

    public void setText(String desc, String permission) {
        TextView tvDesc = (TextView) findViewById(R.id.tv_desc);
        TextView tvPermission = (TextView) findViewById(R.id.tv_permission);

        tvDesc.setText(desc);
        tvPermission.setText(permission);
    }

    /**
     * Posting defers the work to the UI thread's queue, after any pending layout, instead of
     * starting inside the caller's frame.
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
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise start the second phase.
        resetAnimation();

        // Restores the starting state, since the previous cycle left the intro view faded out.
        mPermissionIntroView.setAlpha(1);
        mHandView.setAlpha(0);


        ValueAnimator handFadeIn = ValueAnimator.ofFloat(0, 1);
        handFadeIn.setDuration(400);
        handFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mHandView.setAlpha((Float) animator.getAnimatedValue());
            }
        });

        // Drives the outline's alpha from invisible to opaque; the start listener turns the
        // outline on before the first value arrives.
        ValueAnimator rippleAlpha = ValueAnimator.ofInt(0, 255);
        rippleAlpha.setDuration(250);
        rippleAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mRippleView.setHlAlpha((Integer) valueAnimator.getAnimatedValue());
            }
        });
        rippleAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRippleView.mShouldDrawStroke = true;
            }
        });

        ValueAnimator handPress1 = ValueAnimator.ofFloat(0, 1);
        handPress1.setDuration(1000);
        handPress1.setInterpolator(new DecelerateInterpolator(2f));
        handPress1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Example: at density 2 the hand moves to (-120, -80) px, up and to the left.
            float distanceX = -60 * mDensity, distanceY = -40 * mDensity;
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animated fraction already follows the decelerate curve, so the hand slows as
                // it arrives.
                float fraction = animator.getAnimatedFraction();
                mHandView.setTranslationX(distanceX * fraction);
                mHandView.setTranslationY(distanceY * fraction);
            }
        });

        mAnimatorSet = new AnimatorSet();
        // Runs outline, hand fade-in and hand move one after another, 250 + 400 + 1000 = 1650 ms
        // in total.
        mAnimatorSet.playSequentially(rippleAlpha, handFadeIn, handPress1);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Brings the grant view on top of its siblings and clears any leftover vertical
                // offset before it fades in.
                mGrantView.setVisibility(VISIBLE);
                mGrantView.bringToFront();
                mGrantView.setTranslationY(0);

                // Returns the toggle to its gray, unmoved look for this cycle.
                mToggleView.init();

                mRippleView.mShouldDrawRipple = true;

                // One value drives three things, so the grant view fades in, the ripple grows and
                // fades, and the intro view fades out together.
                ValueAnimator grantAlpha = ValueAnimator.ofFloat(0, 1);
                grantAlpha.setDuration(400);
                grantAlpha.setInterpolator(new AccelerateInterpolator());
                grantAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float value = (Float) animator.getAnimatedValue();
                        mGrantView.setAlpha(value);
                        mRippleView.setFraction(value);
                        mPermissionIntroView.setAlpha(1 - value);
                    }
                });
                grantAlpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The outline stays on through the ripple and is hidden once the
                        // cross-fade finishes.
                        mRippleView.mShouldDrawStroke = false;
                    }
                });

                ValueAnimator handPress2 = ValueAnimator.ofFloat(0, 1);
                handPress2.setDuration(1100);
                handPress2.setInterpolator(new DecelerateInterpolator(2f));
                handPress2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    // The base is where the first hand move ended, so the hand continues without a
                    // jump; at fraction 1 it reaches (16, -160) dp.
                    float distanceX = 76 * mDensity, distanceY = -120 * mDensity;
                    float baseX = -60 * mDensity, baseY = -40 * mDensity;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = animator.getAnimatedFraction();
                        mHandView.setTranslationX(baseX + distanceX * fraction);
                        mHandView.setTranslationY(baseY + distanceY * fraction);
                    }
                });

                // Progress 0→1 slides the toggle knob across while the hand fades out.
                ValueAnimator toggleAlpha = ValueAnimator.ofFloat(0, 1);
                toggleAlpha.setDuration(500);
                toggleAlpha.setInterpolator(new AccelerateInterpolator());
                toggleAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float floatValue = animator.getAnimatedFraction();
                        mToggleView.setProgress(floatValue);
                        mHandView.setAlpha(1 - floatValue);
                    }
                });
                toggleAlpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Switches the toggle to its active colors and progress 0 just before the
                        // first update.
                        mToggleView.setIsMoving();
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Stops the toggle's ripple while keeping the active colors, and returns
                        // the hand, now transparent, to its resting offset.
                        mToggleView.mIsEnding = true;
                        mHandView.setTranslationX(0);
                        mHandView.setTranslationY(0);
                        mGrantView.setVisibility(VISIBLE);
                    }
                });

                // Fades the grant view out after a 150 ms pause; the next cycle fades it back in.
                ObjectAnimator hidePermissionView = ObjectAnimator.ofFloat(mGrantView, ALPHA, 1, 0);
                hidePermissionView.setDuration(500);
                hidePermissionView.setStartDelay(150);

                AnimatorSet animatorSet1 = new AnimatorSet();
                // Second phase lasts 400 + 1100 + 500 + 150 + 500 = 2650 ms.
                animatorSet1.playSequentially(grantAlpha, handPress2, toggleAlpha, hidePermissionView);
                animatorSet1.addListener(new

                        AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Its end re-posts the whole cycle, which gives the loop.
                                // doAnimation() returns early once mShouldAnimate is false.
                                startAnimation();
                            }
                        }

                );
                // Because this set is not stored, stopAnimation during this phase lets it finish;
                // the loop then ends in doAnimation's flag check.
                animatorSet1.start();
            }
        });
        mAnimatorSet.start();
    }

    public void stopAnimation() {
        mShouldAnimate = false;
        resetAnimation();
    }

    /**
     * The null check lets this run more than once, including before any animation has started.
     */
    private void resetAnimation() {
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }
}
