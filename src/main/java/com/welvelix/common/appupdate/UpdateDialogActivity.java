/*
 * Hosts the update dialog in an otherwise empty activity. onCreate sets a blank layout that
 * finishes the activity when tapped. Only on first creation does it read VersionInfo from the
 * intent and show the nested dialog fragment. That fragment's onDismiss calls dismissActivity
 * before the normal dismissal.
 */
package com.welvelix.common.appupdate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.appupdate.UpdateController.VersionInfo;

/**
 * A dialog activity that shows the update dialog.
 */
public class UpdateDialogActivity extends ThinkActivity {

    /**
     * Intent extra key holding the Parcelable VersionInfo read in onCreate.
     */
    public static String KEY_VERSION_INFO = "version_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window extend beyond the screen decorations; applied from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(linearLayout);

        // After recreation the fragment manager restores the fragment already shown, so showing it
        // again would stack a second dialog.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        VersionInfo versionInfo = intent.getParcelableExtra(KEY_VERSION_INFO);
        UpdateDialogFragmentInDialogActivity updateDialogFragment
                = UpdateDialogFragmentInDialogActivity.create(versionInfo);
        updateDialogFragment.show(getSupportFragmentManager(), "UpdateDialogFragmentInDialogActivity");
    }

    /**
     * Update dialog fragment that also dismisses the host activity when the dialog is dismissed.
     */
    public static class UpdateDialogFragmentInDialogActivity extends UpdateDialogFragment {
        public static UpdateDialogFragmentInDialogActivity create(VersionInfo versionInfo) {
            UpdateDialogFragmentInDialogActivity fragment = new UpdateDialogFragmentInDialogActivity();
            fragment.setArguments(buildArguments(versionInfo));
            return fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            dismissActivity();
            super.onDismiss(dialog);
        }
    }
}
