/*
 * Shows a non-cancellable guide dialog whose title area runs a looping slide animation, and
 * finishes the host activity when that dialog goes away. The activity's showDialogFragment
 * displays the nested fragment. The fragment builds the dialog from the shared
 * PermissionConfigCallback and loads two animations. From the title-view callback it stores the
 * app-screen and lock-icon views and chains the animations through their listeners. onStart starts
 * the loop with a delayed Runnable and onStop cancels it, so the two calls must stay paired.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvelix.common.permissionguide.PermissionConfigCallback;
import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    protected void showDialogFragment() {
        HowToDoDialogFragment.newInstance().showSafely(this, "HowToDoDialogFragment");
    }

    public static class HowToDoDialogFragment extends ThinkDialogFragment {

        /**
         * Assigned only inside the title-view callback. onStart, onStop, the Runnable and both
         * listeners dereference it, so they rely on that callback having already run.
         */
        private View mAppScreenView;
        /**
         * Hidden while the slide-down plays and shown again when the slide-up ends.
         */
        private ImageView mLockIconImageView;

        /**
         * Both animations are loaded in onCreateDialog before the builder runs, because
         * setupAnimation, called from the title-view callback, attaches listeners to them.
         */
        private Animation mSlideDown;
        private Animation mSlideUp;

        /**
         * Starts one cycle. The slide-down ends by starting the slide-up, and the slide-up ends by
         * reposting this Runnable, so the loop repeats until onStop removes it.
         */
        private final Runnable mTriggerAnimation = new Runnable() {
            @Override
            public void run() {
                mAppScreenView.startAnimation(mSlideDown);
            }
        };

        public static HowToDoDialogFragment newInstance() {
            HowToDoDialogFragment fragment = new HowToDoDialogFragment();
            // Back presses and outside touches will not cancel the dialog.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Finishing the host closes the activity along with its dialog. getActivity() returns
            // null once the fragment is detached, hence the check.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final PermissionConfigCallback callback = PermissionController.getInstance().getPermissionConfigCallback();
            // Only the second message part is formatted with the app name.
            String appName = callback.getAppName();

            // Use <br>, not \n
            String message = getString(R.string.dialog_msg_miui_how_to_anti_killed_1) + "<br>"
                    + getString(R.string.dialog_msg_miui_how_to_anti_killed_2, appName);

            mSlideDown = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anti_killed_slide_down);
            mSlideUp = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anti_killed_slide_up);

            return new Builder(getContext())
                    .setTitleView(R.layout.dialog_title_anti_killed_miui, new Builder.ViewInflateCallback() {
                        @Override
                        public void onViewInflated(View titleView) {
                            ImageView iconPanelImageView = titleView.findViewById(R.id.iv_background_panel);
                            // Tints the panel behind the icons with the configured slide
                            // background colour.
                            iconPanelImageView.setColorFilter(callback.getSlidesBackgroundColor());

                            mLockIconImageView = titleView.findViewById(R.id.iv_lock_icon);
                            ImageView appIconImageView = titleView.findViewById(R.id.iv_app_icon);
                            appIconImageView.setImageDrawable(callback.getAppIcon());
                            ImageView homeScreenImageView = titleView.findViewById(R.id.iv_app);
                            homeScreenImageView.setImageDrawable(callback.getMainScreenDrawable());

                            mAppScreenView = titleView.findViewById(R.id.v_app_screen);
                            // Listeners are attached only after both views they touch have been
                            // assigned.
                            setupAnimation();
                        }
                    })
                    .setImageTitleSize(ImageTitleSize.BIG)
                    .setTitle(R.string.dialog_title_how_to_anti_killed)
                    .setMessage(Html.fromHtml(message))
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }

        private void setupAnimation() {
            mSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLockIconImageView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAppScreenView.startAnimation(mSlideUp);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mSlideUp.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLockIconImageView.setVisibility(View.VISIBLE);

                    // The first cycle waits 2000 ms from onStart and later ones wait 3000 ms,
                    // giving: 2 s pause, slide down, slide up, 3 s pause, slide down, and so on.
                    mAppScreenView.postDelayed(mTriggerAnimation, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            mAppScreenView.postDelayed(mTriggerAnimation, 2000);
        }

        @Override
        public void onStop() {
            // Removing the pending trigger stops the loop. Without it, the Runnable could fire
            // after the stop, and a later onStart would post a second one, running two overlapping
            // cycles.
            mAppScreenView.clearAnimation();
            mAppScreenView.removeCallbacks(mTriggerAnimation);
            super.onStop();
        }
    }
}
