/*
 * Static UI helpers: masking an email for display, opening a file or URI in another app's viewer,
 * closing a tagged dialog fragment, and opening system settings or an app's details page. The
 * viewer helper is the only one that retries. When no app handles the given MIME type, it calls
 * itself once more with the wildcard type.
 */
package com.welvelix.common.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.MimeTypeUtils;

import java.io.File;

@SuppressWarnings("unused")
public class ThinkUiUtils {

    /**
     * Masks an email address from the specified email with "*".
     *
     * @return The masked email address if input email address is valid.
     * Empty String if the specified email address is invalid.
     */
    public static String maskAccountEmailAddress(String accountEmailAddress) {
        // Stays empty unless splitting on '@' gives exactly two parts. "a@b@c" gives three, and
        // "a@" gives one because trailing empty parts are dropped.
        String emailAddress = "";

        if (accountEmailAddress != null) {
            String[] items = accountEmailAddress.split("@");
            if (items.length == 2) {
                StringBuilder sbAccountName = new StringBuilder();
                String strAccountName = items[0];
                for (int i = 0; i < strAccountName.length(); i++) {
                    if (i == 0) {
                        sbAccountName.append(strAccountName, 0, 1);
                    } else {
                        sbAccountName.append("*");
                    }
                }
                emailAddress += sbAccountName;
                emailAddress += "@";
                emailAddress += items[1];
            }
        }

        return emailAddress;
    }

    /**
     * 启动第三方查看器
     * @param activity  当前activity
     * @param pathOrUri 以/开头的绝对路径作为文件处理，否则为完整的URI
     * @param mimeType  mimeType, 如"image/*"
     * @return true表示启动成功
     */
    public static boolean start3rdPartyViewer(Activity activity, String pathOrUri, String mimeType) {
        // Defaults: no target package, a retry with any type allowed, and requestCode 0, which
        // means plain startActivity.
        return start3rdPartyViewer(activity, pathOrUri, mimeType, null, true, 0);
    }

    public static boolean start3rdPartyViewer(Activity activity, String pathOrUri, String mimeType, String targetPackageName, boolean anyTypeViewerIfTargetViewerNotFound, int requestCode) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri uri;
            // Text starting with "/" is treated as a file path and converted by
            // AndroidUtils.getFileUri; anything else is parsed as a full URI.
            if (pathOrUri.startsWith("/")) {
                final File file = new File(pathOrUri);
                uri = AndroidUtils.getFileUri(activity, file);
            } else {
                uri = Uri.parse(pathOrUri);
            }

            intent.setDataAndType(uri, mimeType);

            if (!TextUtils.isEmpty(targetPackageName)) {
                intent.setPackage(targetPackageName);
            }

            // NEW_TASK is added only when no result is awaited, because a result cannot be
            // delivered back across a new task.
            if (requestCode <= 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // Lets the viewer read a content URI it was given without holding its own permission
            // for it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught. The retry drops the target package, and it
            // cannot repeat, because its MIME type is MIME_TYPE_ALL, which fails this check.
            if (!TextUtils.isEmpty(mimeType) &&!mimeType.equals(MimeTypeUtils.MIME_TYPE_ALL) && anyTypeViewerIfTargetViewerNotFound) {
                return start3rdPartyViewer(activity, pathOrUri, MimeTypeUtils.MIME_TYPE_ALL, null, true, requestCode);
            }
        }
        return false;
    }

    /**
     * Does nothing if no fragment has the tag. A ThinkDialogFragment is closed through its own
     * dismissSafely, and other dialogs have any dismiss exception swallowed.
     */
    public static void dismissDialogFragment(FragmentActivity activity, String tag) {
        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment == null) {
            return ;
        }

        if (dialogFragment instanceof ThinkDialogFragment) {
            ((ThinkDialogFragment)dialogFragment).dismissSafely(activity);
        } else {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Opens the system details page for the package through a "package:" URI. A missing settings
     * handler is not caught here and reaches the caller.
     */
    public static void showInstalledAppDetails(Activity activity, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        activity.startActivity(intent);
    }

    public static void openSetting(Activity activity) {
        Intent intentSettings = new Intent(Settings.ACTION_SETTINGS);
        intentSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intentSettings);
    }
}
