/*
 * Callbacks a privacy dialog uses to report whether the user agreed or disagreed.
 */
package com.welvelix.goodweather.ui.activity;

public interface ChinaPrivacyDialogFragmentListener {
    void onDisagreePrivacyDialogClick();

    void onAgreePrivacyDialogClick();
}
