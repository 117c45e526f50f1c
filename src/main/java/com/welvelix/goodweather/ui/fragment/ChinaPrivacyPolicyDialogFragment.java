package com.welvelix.goodweather.ui.fragment;

/**
 * The app's privacy policy consent dialog, with the base class's layout and behaviour.
 */
public class ChinaPrivacyPolicyDialogFragment extends BaseChinaPrivacyPolicyDialogFragment {

    /**
     * Takes no arguments, so every instance is set up alike.
     */
    public static ChinaPrivacyPolicyDialogFragment newInstance() {
        return new ChinaPrivacyPolicyDialogFragment();
    }
}
