/*
 * The base class calls showDialogFragment, which adds one HowToDoDialogFragment. The fragment
 * builds a big image title from a layout filled with the background color, home screen drawable
 * and app icon supplied by PermissionController's config callback. Its message is two strings
 * joined as HTML, the second formatted with the app name. Finishing the host in onDismiss ties the
 * activity's life to the dialog's.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.welvelix.common.permissionguide.PermissionConfigCallback;
import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * Hosts a single non-cancelable guide dialog that shows how to lock the app in the recent apps
 * screen; the activity finishes as soon as that dialog is dismissed. Runs on EMUI up to SDK 26;
 * newer EMUI uses MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.
 */
public class HuaweiAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    protected void showDialogFragment() {
        HowToDoDialogFragment.newInstance().showSafely(this, "HowToDoDialogFragment");
    }

    public static class HowToDoDialogFragment extends ThinkDialogFragment {

        public static HowToDoDialogFragment newInstance() {
            HowToDoDialogFragment fragment = new HowToDoDialogFragment();
            // With setCancelable(false), back presses and taps outside do not close the dialog.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached; then nothing is finished.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // Held in a final local so the inflate callback below reads its colors and drawables
            // from the same instance.
            final PermissionConfigCallback callback = PermissionController.getInstance().getPermissionConfigCallback();
            String appName = callback.getAppName();

            // Use <br>, not \n
            String message = getString(R.string.dialog_msg_huawei_how_to_anti_killed_1) + "<br>"
                    + getString(R.string.dialog_msg_huawei_how_to_anti_killed_2, appName);

            // Html.fromHtml turns the <br> into a line break, while a plain newline would collapse
            // to a space as HTML whitespace.
            return new Builder(getContext())
                    .setTitleView(R.layout.dialog_title_anti_killed_huawei, new Builder.ViewInflateCallback() {
                        @Override
                        public void onViewInflated(View titleView) {
                            ImageView iconPanelImageView = titleView.findViewById(R.id.iv_background_panel);
                            // Tints the whole background panel image with the callback's slides
                            // color, behind the home screen picture and the app icon.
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
