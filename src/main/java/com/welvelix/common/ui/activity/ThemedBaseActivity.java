/*
 * Replaces an activity's placeholder init theme with the app's chosen theme before creation, once
 * the theme manager is initialized. Only activities whose configured theme is the init theme or
 * the transparent init theme are changed, so any other theme set through setTheme is kept. The
 * theme comes from the stored app theme id, falling back to the default spec when that id has no
 * spec or the spec lacks the needed variant.
 */
package com.welvelix.common.ui.activity;

import android.os.Bundle;

import com.welvelix.common.business.ThThemeManager;
import com.welvelix.common.ui.mvp.presenter.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;

public abstract class ThemedBaseActivity<P extends Presenter> extends PresentableBaseActivity<P> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThThemeManager themeManager = ThThemeManager.getInstance();
        if (themeManager.isThemeInitialized()) {
            // Use AppTheme only the Activity uses Init Theme
            int themeId = getConfiguredThemeResId();
            if ((themeId == themeManager.getAppInitTheme() || themeId == themeManager.getAppInitTransparentTheme())) {
                setupTheme();
            }
            // Never to set theme if activity set other theme with Activity#setTheme
        }

        // setupTheme runs before super.onCreate so that the new theme is already set when the base
        // class creates the window.
        super.onCreate(savedInstanceState);
    }

    protected void setupTheme() {
        ThThemeManager themeManager = ThThemeManager.getInstance();
        ThThemeManager.ThemeSpec themeSpec = themeManager.getTheme(themeManager.getAppThemeId(getApplicationContext()));
        if (themeSpec == null) {
            themeSpec = themeManager.getAppDefaultThemeSpec();
        }

        if (themeSpec != null) {
            // Transparency is decided from the configured id before any setTheme call below
            // replaces it.
            boolean isTransparent = getConfiguredThemeResId() == themeManager.getAppInitTransparentTheme();
            if (isTransparent) {
                // A value of 0 or less means the spec has no such variant. Example: a spec with
                // transparentTheme 0 falls back to the default spec's transparent theme, and if
                // that is also 0 or missing, no theme is set and the init theme stays.
                if (themeSpec.transparentTheme > 0) {
                    setTheme(themeSpec.transparentTheme);
                } else {
                    themeSpec = themeManager.getAppDefaultThemeSpec();
                    if (themeSpec != null && themeSpec.transparentTheme > 0) {
                        setTheme(themeSpec.transparentTheme);
                    }
                }
            } else {
                if (themeSpec.theme > 0) {
                    setTheme(themeSpec.theme);
                } else {
                    themeSpec = themeManager.getAppDefaultThemeSpec();
                    if (themeSpec != null && themeSpec.theme > 0) {
                        setTheme(themeSpec.theme);
                    }
                }
            }
        }
    }
}
