/*
 * A WebView subclass that, when created from a FragmentActivity, answers page JavaScript alert,
 * confirm, prompt, before-unload and geolocation requests with the app's own dialogs. Construction
 * runs every context through getSafeWebContext, then init installs the chrome client and, on
 * Android 5.0 and 5.1, makes the view focusable. The chrome client keeps only a weak reference to
 * the activity and cancels or skips a request when the activity is gone or reports itself paused.
 * On destroy the view detaches from its parent, tears itself down and, on versions below KitKat,
 * clears a static field reached by reflection in the static block.
 */
package com.welvelix.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ThLog;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ThWebView extends WebView {
    private final static ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("290001283A061D0E0108333A05200E0A18"));

    /**
     * Set only on versions below KitKat, and only when the reflective lookup succeeds; it stays
     * null otherwise, so destroy skips clearing it.
     */
    private static Field sConfigCallback;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                // The class and field are looked up by name; any failure, for example a missing
                // class, is logged and leaves the field null.
                Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
                sConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback");
                // Needed because the field is not public; without it the set call in destroy would
                // throw IllegalAccessException.
                sConfigCallback.setAccessible(true);
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
    }

    public ThWebView(Context context) {
        // The original context, not the wrapped one, goes to init, so the FragmentActivity check
        // there still sees the activity.
        super(getSafeWebContext(context));
        init(context);
    }

    public ThWebView(Context context, AttributeSet attrs) {
        super(getSafeWebContext(context), attrs);
        init(context);
    }

    public ThWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getSafeWebContext(context), attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only on Android 5.0 and 5.1 is the context replaced by one built from an empty
     * Configuration; on any other version the argument is returned unchanged.
     */
    public static Context getSafeWebContext(Context context) {
        Context finalContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            finalContext = context.createConfigurationContext(new Configuration());
        }

        return finalContext;
    }

    private void init(Context context) {
        // A client is installed only for a FragmentActivity context, so a web view built from
        // another context keeps WebView's default JavaScript dialog behavior.
        if (context instanceof FragmentActivity) {
            setWebChromeClient(new BaseWebChromeClient((FragmentActivity) context));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    @Override
    public void destroy() {
        // Loading is stopped and the view detached before super.destroy, so the engine is torn
        // down while no longer shown or loading.
        stopLoading();

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        removeAllViews();
        super.destroy();

        try {
            if (sConfigCallback != null) {
                // A null target is used because the field is static; setting it to null drops
                // whatever it referenced. Any reflection failure here is rethrown unchecked rather
                // than logged.
                sConfigCallback.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows a single OK dialog with no title; the owner activity is set only when the context is
     * an Activity.
     */
    private static void showMessage(Context context, String message) {
        AlertDialog dlg = new ThinkDialogFragment.Builder(context)
                .setTitleVisibility(View.GONE)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
        if (context instanceof Activity) {
            dlg.setOwnerActivity((Activity) context);
        }
        dlg.show();
    }

    public static class BaseWebChromeClient extends WebChromeClient {
        /**
         * A weak reference keeps the client from holding the activity alive; each callback must
         * handle get returning null.
         */
        WeakReference<FragmentActivity> mActivityWeakReference;

        public BaseWebChromeClient(FragmentActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        protected FragmentActivity getActivity() {
            return mActivityWeakReference.get();
        }

        /**
         * Returning true on every path means the page's request is always settled here: cancelled
         * when the activity is gone or paused, otherwise confirmed right after the message dialog
         * opens, without waiting for the OK tap.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            FragmentActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }
            showMessage(activity, message);
            result.confirm();
            return true;
        }

        /**
         * The result is settled only by the user: OK confirms, Cancel cancels, and dismissing the
         * dialog by back or outside touch also cancels, so the page is never left waiting.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            FragmentActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }
            // The page URL is shown as a single-line title so the user can see which page is
            // asking.
            AlertDialog dlg = new ThinkDialogFragment.Builder(activity)
                    .setTitle(url)
                    .setTitleSingleLine(true)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .create();
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            dlg.setOwnerActivity(activity);
            dlg.show();

            return true;
        }

        /**
         * The edit box starts with the page's default value; OK returns the edited text to the
         * page, while Cancel or dismissal returns a cancel.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            FragmentActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }
            View dlgView = View.inflate(activity, R.layout.dialog_prompt, null);

            TextView tvMessage = dlgView.findViewById(R.id.tv_message);
            tvMessage.setText(message);

            final EditText etValue = dlgView.findViewById(R.id.et_value);
            etValue.setText(defaultValue);

            // The title comes from the new_folder string resource, whatever the page's prompt is
            // about.
            AlertDialog dlg = new ThinkDialogFragment.Builder(activity)
                    .setTitle(R.string.new_folder)
                    .setView(dlgView)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(etValue.getText().toString());
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .create();
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            dlg.setOwnerActivity(activity);
            dlg.show();

            return true;
        }

        /**
         * Like onJsAlert, the message dialog opens and the navigation is confirmed at once, so the
         * user cannot stop the page being left.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            FragmentActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }
            showMessage(activity, message);
            result.confirm();

            return true;
        }

        /**
         * Kept as a field so onGeolocationPermissionsHidePrompt can close the dialog opened by the
         * last show-prompt call; a second prompt overwrites the reference.
         */
        private AlertDialog mGeoPermissionDialog;

        /**
         * When the activity is gone or paused this returns without calling the callback, so the
         * page gets no answer for that request.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            FragmentActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }

            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    return;
                }
            }

            mGeoPermissionDialog = new ThinkDialogFragment.Builder(activity)
                    .setTitle(R.string.geo_location_title)
                    .setMessage(activity.getString(R.string.geo_location_message, origin))
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The third argument true asks WebView to remember the choice for this
                            // origin, so later requests from the same origin are answered without
                            // a prompt.
                            callback.invoke(origin, true, true);
                        }
                    })
                    .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, true);
                        }
                    })
                    .create();
            // Not cancelable, so back or outside touch cannot close it without an Accept or
            // Decline answer.
            mGeoPermissionDialog.setCancelable(false);
            mGeoPermissionDialog.setOwnerActivity(activity);
            mGeoPermissionDialog.show();
        }

        /**
         * Only a dialog that is still showing is dismissed; a dialog already answered is left
         * alone.
         */
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (mGeoPermissionDialog != null && mGeoPermissionDialog.isShowing()) {
                mGeoPermissionDialog.dismiss();
            }
        }
    }
}
