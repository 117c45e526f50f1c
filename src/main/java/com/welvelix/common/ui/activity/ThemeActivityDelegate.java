/*
 * Applies window and orientation settings around activity creation. onPreCreate removes the title
 * bar, onPostCreate chooses the orientation, and onSetTheme does nothing.
 */
package com.welvelix.common.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.Window;

import com.welvelix.common.util.AndroidUtils;

public class ThemeActivityDelegate {
    public void onSetTheme(Activity activity) {
    }

    public void onPreCreate(Activity activity) {
        // A window feature must be requested before content is added, which is why BaseActivity
        // calls this before super.onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void onPostCreate(Activity activity, boolean forcePortrait) {
        try {
            // Tablets always get an unspecified orientation; phones are locked to portrait only
            // when forcePortrait is true, and otherwise keep their manifest setting.
            if (AndroidUtils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (forcePortrait) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
            // Only on API 26 is the exception logged and swallowed; on every other version it is
            // rethrown.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // Just try catch that for Android 8.0, the activity with transparent background cannot set orientation.
                Log.w("ThemeActivityDelegate", "Just try catch that for Android 8.0, the activity with transparent background cannot set orientation.");
                Log.w("ThemeActivityDelegate", e);
            } else {
                throw e;
            }
        }
    }
}
