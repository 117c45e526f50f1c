/*
 * Holds the license dialogs as static nested DialogFragment classes built on ThinkDialogFragment
 * and its Builder. The concrete downgrade dialog reads its downgrade type from the fragment
 * arguments and picks the title, the message and the positive button from it. Its buttons either
 * send the user to the configured upgrade activity or clear the controller's downgraded flag. The
 * abstract dialogs fix only their text and buttons and leave a hook to subclasses: four of them
 * call onDialogClosed on every dismissal, and the already-purchased one calls
 * onContactUsButtonClicked. dismissDialogFragment closes a dialog fragment found by its tag.
 */
package com.welvelix.license.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.license.R;
import com.welvelix.license.business.ThinkLicenseConfigure;
import com.welvelix.license.business.ThinkLicenseController;

public class LicenseDialogs {

    public static class LicenseDowngradedDialogFragment extends ThinkDialogFragment {

        /**
         * Argument key; onCreateDialog reads the type back from the arguments bundle, so the type
         * survives fragment recreation.
         */
        private static final String ARGS_KEY_DOWNGRADE_TYPE = "downgradeType";

        @NonNull
        public static LicenseDowngradedDialogFragment newInstance(int type) {
            LicenseDowngradedDialogFragment fragment = new LicenseDowngradedDialogFragment();
            // Not cancelable, so a back press or a tap outside does not close it; the user has to
            // pick one of the two buttons.
            fragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putInt(ARGS_KEY_DOWNGRADE_TYPE, type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Assumes the fragment came from newInstance; without arguments getArguments() returns
            // null.
            final int downgradeType = getArguments().getInt(ARGS_KEY_DOWNGRADE_TYPE);

            String title;
            String message;

            final Builder builder = new Builder(getContext())
                    .setImageTitle(R.drawable.img_vector_dialog_title_license_free);
            // 3: play subscription downgraded to free, 4: trial expired
            if (downgradeType == 3) {
                title = getString(R.string.license_downgraded);
                message = getString(R.string.dialog_message_license_downgraded_play_subs_to_free);
            } else if (downgradeType == 4) {
                title = getString(R.string.trial_license_expired);
                message = getString(R.string.dialog_message_license_downgraded_trial_to_free);
            } else {
                // Any type other than 3 or 4 gets the generic downgraded title with the
                // store-to-free message.
                title = getString(R.string.license_downgraded);
                message = getString(R.string.dialog_message_license_downgraded_thinkstore_to_free);
            }

            builder.setTitle(title)
                    .setMessage(message);

            // Type 3 offers Renew and every other type offers Upgrade to Pro; both buttons open
            // the same upgrade activity returned by ThinkLicenseConfigure.
            if (downgradeType == 3) {
                builder.setPositiveButton(R.string.renew, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Activity activity = getActivity();
                        Intent intent = new Intent(activity, ThinkLicenseConfigure.getLicenseUpgradeActivity());
                        // The activity is null once the fragment is detached; then nothing is
                        // started, but the dialog is still dismissed.
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                        dismiss();
                    }
                });
            } else {
                builder.setPositiveButton(R.string.upgrade_to_pro, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Activity activity = getActivity();
                        Intent intent = new Intent(activity, ThinkLicenseConfigure.getLicenseUpgradeActivity());
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                        dismiss();
                    }
                });
            }

            builder.setNegativeButton(R.string.downgrade_to_free, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing Free resets the controller's downgraded flag to 0 before the dialog
                    // closes.
                    ThinkLicenseController.getInstance(getContext()).setLicenseDowngradedFlag(0);
                    dismiss();
                }
            });
            return builder.create();
        }
    }

    /**
     * Looks up the fragment by tag and does nothing when none is found.
     */
    public static void dismissDialogFragment(@NonNull FragmentActivity activity, @NonNull String tag) {
        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment == null) {
            return;
        }
        // ThinkDialogFragment instances use their own dismissSafely with the activity. Other
        // DialogFragments are dismissed directly, and any exception from that, such as one raised
        // after the activity saved its state, is swallowed.
        if (dialogFragment instanceof ThinkDialogFragment) {
            ((ThinkDialogFragment) dialogFragment).dismissSafely(activity);
        } else {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static abstract class GPUnavailableBaseDialogFragment extends ThinkDialogFragment {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // super runs first and then the subclass hook, so onDialogClosed follows the
            // fragment's own dismiss handling on every close, whatever caused it.
            super.onDismiss(dialog);
            onDialogClosed();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The Got it button has no listener of its own; a close through it still reaches
            // onDismiss and the hook.
            return new Builder(getActivity())
                    .setTitle(R.string.dialog_title_unavailable_gp_service)
                    .setMessage(R.string.dialog_message_unavailable_gp_service)
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }

        protected abstract void onDialogClosed();
    }

    public static abstract class GPBillingUnavailableBaseDialogFragment extends ThinkDialogFragment {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Same pattern as the service-unavailable dialog: every dismissal ends in
            // onDialogClosed.
            super.onDismiss(dialog);
            onDialogClosed();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Builder(getActivity())
                    .setTitle(R.string.dialog_title_gp_billing_unavailable)
                    .setMessage(R.string.dialog_message_gp_billing_unavailable)
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }

        protected abstract void onDialogClosed();
    }


    public static abstract class GPPriceLoadFailedBaseDialogFragment extends ThinkDialogFragment {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Same pattern again: each dismissal calls onDialogClosed after the superclass
            // handling.
            super.onDismiss(dialog);
            onDialogClosed();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Builder(getActivity())
                    .setTitle(R.string.dialog_title_load_price_error)
                    .setMessage(R.string.msg_price_load_error)
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }

        protected abstract void onDialogClosed();
    }

    public static abstract class PlayIabLicenseHasPurchasedBaseDialogFragment extends ThinkDialogFragment {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Unlike the sibling dialogs, dismissal here calls no hook; the only subclass callback
            // is the Contact us button.
            super.onDismiss(dialog);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            return new Builder(getContext())
                    .setMessage(R.string.dialog_message_already_purchase_iab_license)
                    .setPositiveButton(R.string.got_it, null)
                    .setNegativeButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the Contact us button reaches the subclass; Got it just closes
                            // the dialog.
                            onContactUsButtonClicked();
                        }
                    }).create();
        }

        protected abstract void onContactUsButtonClicked();
    }

    public static abstract class ProLicenseUpgradedBaseDialogFragment extends ThinkDialogFragment {
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Calls onDialogClosed after any dismissal of the upgraded dialog.
            onDialogClosed();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Builder(getContext())
                    .setImageTitle(R.drawable.img_vector_up_to_pro)
                    .setTitle(R.string.license_upgraded)
                    .setMessage(R.string.dialog_message_license_upgraded)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }

        protected abstract void onDialogClosed();
    }
}
