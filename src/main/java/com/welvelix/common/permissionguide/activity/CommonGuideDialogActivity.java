/*
 * Two show variants start the activity in a new task: one carries a numeric id, the other a ready
 * message and a restart flag. When the base class calls showDialogFragment, the text is taken from
 * the message extra or, failing that, mapped from the id to a string resource formatted with the
 * app name from PermissionController's config callback. The result is shown in
 * GuideDialogFragment. The restart hint can only come with the message variant, since the id
 * variant never sets that flag.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * Shows, on top of the settings screen just opened, a dialog that tells the user what to switch
 * on there. "SayWhat" picks the text; the activity finishes when the dialog is dismissed.
 */
public class CommonGuideDialogActivity extends DialogFragmentActivity {
    /**
     * The value of KEY_SAY_WHAT is also used by callers that start subclasses by class name with a
     * "SayWhat" extra, so changing the string breaks them.
     */
    private static final String KEY_SAY_WHAT = "SayWhat";
    private static final String KEY_MESSAGE = "Message";
    private static final String KEY_SHOW_RESTART = "ShowRestart";

    /**
     * The message extra stays unset here, so showDialogFragment falls back to getGuideMessage and
     * no restart hint is added.
     */
    public static void show(Activity activity, int sayWhat) {
        Intent intent = new Intent(activity, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SAY_WHAT, sayWhat);
        activity.startActivity(intent);
    }

    /**
     * Shows the given message; with showRestart it adds the hint to switch an already enabled
     * option off and on again.
     */
    public static void show(Activity activity, String message, boolean showRestart) {
        Intent intent = new Intent(activity, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_SHOW_RESTART, showRestart);
        activity.startActivity(intent);
    }

    @Override
    protected void showDialogFragment() {
        Intent intent = getIntent();
        String message = intent.getStringExtra(KEY_MESSAGE);
        // A message extra wins over the id; when both are missing the id defaults to 0, which maps
        // to the bind notification text.
        if (message == null) {
            message = getGuideMessage(intent.getIntExtra(KEY_SAY_WHAT, 0));
        }
        if (intent.getBooleanExtra(KEY_SHOW_RESTART, false)) {
            // The hint goes on a new line after the message, e.g. "Enable X" becomes "Enable X", a
            // line break, then the restart text.
            message += "\n" + getString(R.string.dialog_msg_restart_if_not_work);
        }
        GuideDialogFragment.newInstance(message).showSafely(this, "GuideDialogFragment");
    }

    /**
     * Maps an id to a string resource and formats it with the app name as its only argument; a
     * resource without a placeholder simply ignores the extra argument.
     */
    private String getGuideMessage(int sayWhat) {
        // Needs PermissionController's config callback to be set already; it supplies the name put
        // into the text.
        String appName = PermissionController.getInstance().getPermissionConfigCallback().getAppName();
        int messageResId;
        switch (sayWhat) {
            case 0:
                messageResId = R.string.dialog_msg_guide_bind_notification;
                break;
            case 1:
                messageResId = R.string.dialog_msg_guide_auto_start;
                break;
            case 4:
                messageResId = R.string.dialog_msg_guide_float_window;
                break;
            case 16:
                messageResId = R.string.dialog_msg_guide_huawei_protected_apps;
                break;
            case 17:
                messageResId = R.string.dialog_msg_guide_huawei_keep_running_after_lock;
                break;
            case 20:
                messageResId = R.string.dialog_msg_guide_huawei_app_launch;
                break;
            case 21:
                messageResId = R.string.dialog_msg_guide_huawei_run_in_background;
                break;
            case 32:
                messageResId = R.string.dialog_msg_guide_miui_float_window;
                break;
            case 33:
                messageResId = R.string.dialog_msg_guide_miui_lock_screen;
                break;
            case 34:
                messageResId = R.string.dialog_msg_guide_miui_background_start;
                break;
            case 35:
                messageResId = R.string.dialog_msg_guide_miui_permanent_notification;
                break;
            case 36:
                messageResId = R.string.dialog_msg_guide_notification_channel;
                break;
            case 37:
                messageResId = R.string.dialog_msg_guide_miui_battery_saver;
                break;
            case 38:
                messageResId = R.string.dialog_msg_guide_miui_lock_screen_notification;
                break;
            // Several ids share one text: 48, 64 and 96 all give the float window list text, so
            // getGuideMessage(64) returns dialog_msg_guide_float_window_list with the app name
            // filled in.
            case 48:
            case 64:
            case 96:
                messageResId = R.string.dialog_msg_guide_float_window_list;
                break;
            case 49:
            case 65:
                messageResId = R.string.dialog_msg_guide_auto_start_list;
                break;
            case 50:
                messageResId = R.string.dialog_msg_guide_call;
                break;
            case 66:
                messageResId = R.string.dialog_msg_guide_lock_screen_list;
                break;
            case 80:
                messageResId = R.string.dialog_msg_guide_samsung_unmonitored_apps;
                break;
            case 81:
                messageResId = R.string.dialog_msg_guide_samsung_app_power_saving;
                break;
            case 97:
                messageResId = R.string.dialog_msg_guide_meizu_background;
                break;
            case 128:
                messageResId = R.string.dialog_msg_guide_battery_optimization;
                break;
            default:
                // 3, 18 and any other id: the app is found in a list and switched on.
                messageResId = R.string.dialog_msg_find_and_enable;
                break;
        }
        return getString(messageResId, appName);
    }

    /**
     * Keeps its text in the arguments bundle, so a fragment recreated by the system shows the same
     * message.
     */
    public static class GuideDialogFragment extends ThinkDialogFragment {
        private static final String ARG_MESSAGE = "message";

        public static GuideDialogFragment newInstance(String message) {
            GuideDialogFragment fragment = new GuideDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Every dismissal comes here; finishing the host removes the activity, which has
            // nothing else to show.
            super.onDismiss(dialog);
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached, and then there is nothing to
            // finish.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Relies on the fragment being built through newInstance, which sets the arguments
            // read here.
            return new Builder(getContext())
                    .setTitle(R.string.dialog_title_how_to_enable)
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }
    }
}
