/*
 * Holds the app's theme registry, which init fills from the supplied theme specs, the initial
 * theme resource ids and a ThemeConfiguration. Specs are kept both in a list for ordered iteration
 * and in a SparseArray keyed by themeId for lookup. The current theme id comes from the
 * ThemeConfiguration callback. Until init has run, the getters return zero, null or an empty
 * collection, and isThemeInitialized reports false.
 */
package com.welvelix.common.business;

import android.content.Context;
import android.util.SparseArray;

import com.welvelix.common.activity.ThinkActivityManager;

import java.util.ArrayList;
import java.util.List;

public class ThThemeManager {


    /**
     * Immutable description of one theme: its id, which is the lookup key, plus the color and the
     * normal and transparent theme resource values.
     */
    public static class ThemeSpec {
        public final int themeId;
        public final int themeColorResId;
        public final int theme;
        public final int transparentTheme;

        /**
         * This constructor is package-private, so code outside this package builds specs through
         * LightThemeSpec.
         */
        ThemeSpec(int themeId, int themeColorResId, int theme, int transparentTheme) {
            this.themeId = themeId;
            this.themeColorResId = themeColorResId;
            this.theme = theme;
            this.transparentTheme = transparentTheme;
        }
    }

    private List<ThemeSpec> mAppThemesList = new ArrayList<>();
    private SparseArray<ThemeSpec> mAppThemesMap = new SparseArray<>();

    public boolean isValidThemeId(int themeId) {
        return mAppThemesMap.get(themeId) != null;
    }

    public boolean isThemeInitialized() {
        return mIsThemeInitialized;
    }

    public int getAppInitTheme() {
        return mAppInitTheme;
    }

    public int getAppInitTransparentTheme() {
        return mAppInitTransparentTheme;
    }

    public ThemeSpec getAppDefaultThemeSpec() {
        return mAppDefaultThemeSpec;
    }

    /**
     * Returns the internal list itself, so any change a caller makes also changes the registry.
     */
    public List<ThemeSpec> getThemeSpecs() {
        return mAppThemesList;
    }

    public ThemeSpec getTheme(int themeId) {
        return mAppThemesMap.get(themeId);
    }

    private ThemeConfiguration mAppThemeConfiguration;

    private int mAppInitTheme;
    private int mAppInitTransparentTheme;
    private ThemeSpec mAppDefaultThemeSpec;
    /**
     * Written last in init; because it is volatile, a thread that reads true also sees the fields
     * set before it.
     */
    private volatile boolean mIsThemeInitialized = false;

    public static class AppThemeSpecsInfo {
        List<ThemeSpec> appThemesList;
        ThemeSpec appDefaultThemeSpec;

        public AppThemeSpecsInfo(List<ThemeSpec> appThemesList, ThemeSpec appDefaultThemeSpec) {
            this.appThemesList = appThemesList;
            this.appDefaultThemeSpec = appDefaultThemeSpec;
        }
    }

    public static class ApplicationInitThemeResIds {
        int appInitTheme;
        int appInitTransparentTheme;

        public ApplicationInitThemeResIds(int appInitTheme, int appInitTransparentTheme) {
            this.appInitTheme = appInitTheme;
            this.appInitTransparentTheme = appInitTransparentTheme;
        }
    }

    private static ThThemeManager gInstance;

    public static ThThemeManager getInstance() {
        if (gInstance == null) {
            synchronized (ThThemeManager.class) {
                if (gInstance == null) {
                    gInstance = new ThThemeManager();
                }
            }
        }
        return gInstance;
    }

    public synchronized void init(ApplicationInitThemeResIds applicationInitThemeResIds, AppThemeSpecsInfo appThemeSpecsInfo,
                           ThemeConfiguration appThemeConfiguration) {
        mAppInitTheme = applicationInitThemeResIds.appInitTheme;
        mAppInitTransparentTheme = applicationInitThemeResIds.appInitTransparentTheme;
        // With duplicate themeIds, the map keeps the later spec while the list keeps both.
        for (ThemeSpec themeSpec : appThemeSpecsInfo.appThemesList) {
            mAppThemesMap.put(themeSpec.themeId, themeSpec);
            mAppThemesList.add(themeSpec);
        }

        mAppDefaultThemeSpec = appThemeSpecsInfo.appDefaultThemeSpec;

        mAppThemeConfiguration = appThemeConfiguration;

        mIsThemeInitialized = true;
    }

    private ThThemeManager() {
    }

    public interface ThemeConfiguration {
        int getAppThemeId(Context context);
    }

    public void notifyThemeChanged() {
        ThinkActivityManager.getInstance().notifyRecreate();
    }

    public int getAppThemeId(Context context) {
        // Without a configuration, as before init, the id is 0.
        if (mAppThemeConfiguration != null) {
            return mAppThemeConfiguration.getAppThemeId(context);
        }

        return 0;
    }

    /**
     * Adds nothing to ThemeSpec; its public constructor is what lets other packages create specs.
     */
    public static class LightThemeSpec extends ThemeSpec {

        public LightThemeSpec(int themeId, int themeColorResId, int theme, int transparentTheme) {
            super(themeId, themeColorResId, theme, transparentTheme);
        }
    }
}
