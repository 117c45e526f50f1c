package com.welvelix.common.ui.activity;

import android.os.Bundle;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

/**
 * A base activity. Tab behaviour like {@link android.app.TabActivity} is supported through {@link TabActivityDelegate}.
 */
abstract public class BaseActivity extends ThinkActivity {

    private TabActivityDelegate mTabActivityDelegate;
    private ThemeActivityDelegate mThemeActivityDelegate = new ThemeActivityDelegate();
    private int mConfiguredThemeResId;

    @Override
    public void setTheme(int resId) {
        // The delegate hook runs before the resource id is recorded, so it cannot see the new id
        // through getConfiguredThemeResId().
        if (needSetTheme()) {
            mThemeActivityDelegate.onSetTheme(this);
        }
        // Records the last id passed in, which lets subclasses tell which theme the activity was
        // declared or switched to.
        mConfiguredThemeResId = resId;
        super.setTheme(resId);
    }

    protected int getConfiguredThemeResId() {
        return mConfiguredThemeResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate() and before any content is set,
        // so this call has to come first.
        mThemeActivityDelegate.onPreCreate(this);
        super.onCreate(savedInstanceState);
        // Orientation is applied after super.onCreate(), and subclasses decide the portrait rule
        // through forcePortraitInPhones().
        mThemeActivityDelegate.onPostCreate(this, forcePortraitInPhones());

        // A tab delegate exists only when a subclass returns a non-null descriptor, and the null
        // checks in later callbacks depend on that.
        TabActivityDelegate.TabDescriptor tabDescriptor = getTabDescriptor();
        if (tabDescriptor != null) {
            mTabActivityDelegate = new TabActivityDelegate(this, tabDescriptor);
            mTabActivityDelegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mTabActivityDelegate != null) {
            mTabActivityDelegate.onStart();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tab state is written before the superclass saves its own state into the same bundle.
        if (mTabActivityDelegate != null) {
            mTabActivityDelegate.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Throws IllegalStateException when getTabDescriptor() returned null during onCreate, or when
     * called before onCreate.
     */
    public TabActivityDelegate getTabActivityDelegate() {
        if (mTabActivityDelegate == null) {
            throw new IllegalStateException("Call getTabActivityDelegate() only when getTabDescriptor returns valid value!");
        }

        return mTabActivityDelegate;
    }

    /**
     * Return false to skip the delegate hook; the theme id is still recorded and applied.
     */
    protected boolean needSetTheme() {
        return true;
    }

    /**
     * By default, force portrait in phones. The subclass can override it to disable this feature.
     *
     * @return true if needs to force portrait; false otherwise
     */
    protected boolean forcePortraitInPhones() {
        return true;
    }

    /**
     * Override this method and return a non-null tab descriptor to make this Activity behave like a
     * {@link android.app.TabActivity}
     */
    protected TabActivityDelegate.TabDescriptor getTabDescriptor() {
        return null;
    }
}
