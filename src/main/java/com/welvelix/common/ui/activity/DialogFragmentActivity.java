package com.welvelix.common.ui.activity;

import android.os.Bundle;

/**
 * An activity that only hosts a dialog fragment. The dialog is shown once, on first creation; a
 * recreated activity finds it restored by the fragment manager.
 */
public abstract class DialogFragmentActivity extends ThemedBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the dialog; showing it again would stack a
        // second copy on top.
        if (savedInstanceState == null) {
            showDialogFragment();
        }
    }

    protected abstract void showDialogFragment();
}
