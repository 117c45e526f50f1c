package com.welvelix.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the locale chosen for the app's components. Until one is set, the system default applies
 * and contexts are left unchanged.
 */
public class CustomLocaleUtils {

    /**
     * Volatile so a locale set on one thread is seen by components created on another.
     */
    private static volatile Locale gLocale;

    public static void setLocale(Locale locale) {
        gLocale = locale;
    }

    public static Locale getLocale() {
        // Read once into a local so the null check and the return use the same value.
        Locale locale = gLocale;
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Wraps the base context of a component in one configured for the chosen locale.
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = gLocale;
        if (locale == null) {
            return context;
        }
        // The JVM default is changed too, so code that formats with Locale.getDefault matches the
        // resources.
        Locale.setDefault(locale);
        // A copy is configured, so the incoming context's own configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Puts the chosen locale into the context's resources, which a configuration change may have
     * reset to the system locale.
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context) {
        Locale locale = gLocale;
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Nothing to update when the resources already use the chosen locale.
        if (locale.equals(configuration.locale)) {
            return;
        }
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
