/*
 * Shows a non-cancellable guide dialog and finishes the host activity once the dialog is
 * dismissed. The nested fragment's message begins with a part formatted with the app name,
 * followed by one of two second parts chosen by platform version. The title view shows the tint
 * colour, main-screen drawable and app icon supplied by the shared PermissionConfigCallback.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.welvelix.common.permissionguide.PermissionConfigCallback;
import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class OppoAntiKilledGuideDialogActivity extends DialogFragmentActivity {
    @Override
    protected void showDialogFragment() {
        HowToDoDialogFragment.newInstance().showSafely(this, "HowToDoDialogFragment");
    }


    public static class HowToDoDialogFragment extends ThinkDialogFragment {

        public static HowToDoDialogFragment newInstance() {
            HowToDoDialogFragment fragment = new HowToDoDialogFragment();
            // Back presses and outside touches will not cancel the dialog.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Finishing the host closes the activity with its dialog. getActivity() is null after
            // detachment, hence the check.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // Declared final because the anonymous title-view callback reads the colour and both
            // drawables from it.
            final PermissionConfigCallback callback = PermissionController.getInstance().getPermissionConfigCallback();
            // The app name fills both the first part and whichever second part is chosen below.
            String appName = callback.getAppName();

            // Use <br>, not \n
            String message = getString(R.string.dialog_msg_oppo_how_to_anti_killed_1, appName) + "<br>";
            // Below Android 8.0 (API 26) the first variant is appended. For example, API 25 gets
            // _2_1, while API 26 and above get _2_2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                message += getString(R.string.dialog_msg_oppo_how_to_anti_killed_2_1, appName);
            } else {
                message += getString(R.string.dialog_msg_oppo_how_to_anti_killed_2_2, appName);
            }

            return new Builder(getContext())
                    .setTitleView(R.layout.dialog_title_anti_killed_oppo, new Builder.ViewInflateCallback() {
                        @Override
                        public void onViewInflated(View titleView) {
                            ImageView iconPanelImageView = titleView.findViewById(R.id.iv_background_panel);
                            // Tints the panel behind the images with the configured slide
                            // background colour.
                            iconPanelImageView.setColorFilter(callback.getSlidesBackgroundColor());
                            ImageView homeScreenImageView = titleView.findViewById(R.id.iv_app);
                            homeScreenImageView.setImageDrawable(callback.getMainScreenDrawable());
                            ImageView appIconImageView = titleView.findViewById(R.id.iv_app_icon);
                            appIconImageView.setImageDrawable(callback.getAppIcon());
                        }
                    })
                    .setImageTitleSize(ImageTitleSize.BIG)
                    .setTitle(R.string.dialog_title_how_to_anti_killed)
                    .setMessage(Html.fromHtml(message))
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }
    }
}
