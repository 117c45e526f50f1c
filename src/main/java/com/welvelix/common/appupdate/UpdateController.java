/*
 * Decides whether, when and how to offer an app update, based on an update entry in the app's
 * remote config and a small persisted store of check times, skipped versions and
 * background-downloaded APKs. The host must call init with an UpdateInitParamCallback first;
 * nearly every entry point throws IllegalStateException otherwise. checkNewVersion,
 * checkUpdateByClick and checkUpdateByPushNotification parse the remote entry into a VersionInfo
 * through getLatestVersion, compare it with the installed version code and the skip record, then
 * show a dialog or a notification. The dialog's buttons call back into onPositiveButtonClick and
 * onSkipButtonClick. The outcome of a download started here is reported through
 * onDownloadApkComplete, onDownloadApkCancelled and onDownloadApkFailed.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ConfigProxy;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.RemoteConfigKey;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.ui.MarketHost;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Singleton reached through getInstance; every value that must survive a restart is kept in a
 * ConfigProxy store named by CONFIG_FILE_NAME.
 */
public class UpdateController {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("321F0B052B023508011B16300B1A021D"));

    private static final String CONFIG_FILE_NAME = "UpdateController";
    private static final String NOTIFICATION_CHANNEL_UPDATE = "update_channel";

    /**
     * Wall-clock milliseconds of the last doCheck call, read by check only when the frequency mode
     * is Daily.
     */
    private static final String CFG_KEY_LAST_CHECK_TIME = "LastCheckTime";
    /**
     * This and the next four keys describe one background-downloaded APK; only
     * onDownloadApkComplete writes them, in DownloadBackground mode, and resetUpdateInfo clears
     * them.
     */
    private static final String CFG_KEY_DOWNLOADED_APK_VERSION_CODE = "DownloadedApkVersionCode";
    private static final String CFG_KEY_DOWNLOADED_APK_VERSION_NAME = "DownloadedApkVersionName";
    private static final String CFG_KEY_DOWNLOADED_APK_VERSION_DESCRIPTION = "DownloadedApkVersionDescription";
    private static final String CFG_KEY_DOWNLOADED_APK_FILE_PATH = "DownloadedApkFilePath";
    private static final String CFG_KEY_DOWNLOADED_APK_MIN_SKIPPABLE_VERSION_CODE = "DownloadedApkMinSkippableVersionCode";
    /**
     * Highest version code the user chose to skip; resetUpdateInfo never clears it, so any version
     * at or below it stays hidden from doCheck and push checks.
     */
    private static final String CFG_KEY_SKIPPED_LATEST_VERSION_CODE = "SkippedLatestVersionCode";

    /**
     * Joins descriptions into one stored string; for example {"Faster", "Smaller"} is stored as
     * "Faster|Smaller|".
     */
    private static final String DESCRIPTION_SEPARATOR = "|";
    /**
     * String.split takes a regex in which a bare "|" means alternation, so it is escaped;
     * splitting "Faster|Smaller|" gives two elements because split drops trailing empty strings.
     */
    private static final String DESCRIPTION_SEPARATOR_RE = "\\" + DESCRIPTION_SEPARATOR;

    // Key names for AppRemoteConfig
    private static final String REMOTE_CONFIG_KEY_APP_UPDATE = "com_AppUpdate";
    private static final String JSON_KEY_LATEST_VERSION_CODE = "LatestVersionCode";
    private static final String JSON_KEY_LATEST_VERSION_NAME = "LatestVersionName";
    private static final String JSON_KEY_LATEST_VERSION_DESCRIPTION = "LatestVersionDescription";
    /**
     * Locale variants are tried from most to least specific: language plus country, then language
     * only, then the plain key.
     */
    private static final String JSON_KEY_LATEST_VERSION_DESCRIPTION_LANGUAGE_PREFIX = "LatestVersionDescription" + "_"; // eg: LatestVersionDescription_en_US

    private static final String JSON_KEY_LATEST_VERSION_UPDATE_MODE = "LatestVersionUpdateMode";
    private static final String JSON_KEY_LATEST_VERSION_OPEN_URL = "LatestVersionOpenUrl";
    private static final String JSON_KEY_LATEST_VERSION_DOWNLOAD_URL = "LatestVersionDownloadUrl";
    private static final String JSON_KEY_LATEST_VERSION_APK_MD5 = "LatestVersionApkMd5";
    private static final String JSON_KEY_LATEST_VERSION_MIN_ANDROID_VERSION_CODE = "LatestVersionMinAndroidVersionCode";
    private static final String JSON_KEY_LATEST_VERSION_MIN_SKIPPABLE_VERSION_CODE = "LatestVersionMinSkippableVersionCode";
    private static final String JSON_KEY_LATEST_VERSION_UNSKIPPABLE_MODE = "LatestVersionUnskippableMode";
    private static final String JSON_KEY_LATEST_VERSION_IMAGE_URL = "LatestVersionImageUrl";
    private static final String JSON_KEY_LATEST_VERSION_TITLE = "LatestVersionTitle";
    private static final String JSON_KEY_LATEST_VERSION_TITLE_LANGUAGE_PREFIX = "LatestVersionTitle" + "_";
    private static final String JSON_KEY_LATEST_VERSION_FREQUENCY_MODE = "LatestVersionFrequencyMode";
    private static final String JSON_KEY_BACK_KEY_EXIT_ENABLED = "BackKeyExitEnabled";


    /**
     * Compared ignoring case; ForceUpdate only takes effect through isForceUpdate, which also
     * needs a positive minSkippableVersionCode that the installed version is below.
     */
    public interface UnSkippableMode {
        String ShowNextTime = "ShowNextTime"; // default
        String ForceUpdate = "ForceUpdate";
    }

    /**
     * Compared ignoring case in check; any value other than Daily, including an unknown one, is
     * treated like Launch.
     */
    public interface FrequencyMode {
        String Launch = "Launch";
        String Daily = "Daily"; // default
    }

    /**
     * getName is the text matched case-insensitively against the remote entry, while parceling
     * uses name(); the two are equal for every constant, so both routes round-trip.
     */
    public enum UpdateMode {
        OpenUrl("OpenUrl"), // Launch url, open with browser or market.
        DownloadForeground("DownloadForeground"), // Download with UI and install
        DownloadBackground("DownloadBackground"); // Download without UI, then ask user to install

        private String mName;
        UpdateMode(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Carries one update offer between this controller, the dialog fragment or activity and the
     * download services; it is Parcelable so it can travel as an Intent extra.
     */
    public static class VersionInfo implements Parcelable {
        public long versionCode;
        public String versionName;
        public String[] descriptions;
        public UpdateMode updateMode;
        /**
         * isVersionSkippable allows a skip when the installed code is at least this value, so the
         * default 0 lets every installed version skip.
         */
        public long minSkippableVersionCode = 0; // Current versions lower than this can not skip the update
        public String openUrl; // For Open update mode
        public String downloadUrl; // For download update mode
        public String MD5; // For download update mode
        public String apkFilePath; // For download update mode
        public String imageUrl;
        public String title;
        public String unskippableMode;
        public String frequencyMode;
        public long minAndroidVersionCode;
        public boolean backKeyExitEnabled;

        public VersionInfo() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them, including title before
         * imageUrl; a field added to one method must go to the same position in the other.
         */
        public VersionInfo(Parcel in) {
            versionCode = in.readLong();
            versionName = in.readString();
            descriptions = in.createStringArray();

            String updateModeName = in.readString();
            if (updateModeName != null) {
                // valueOf throws for an unknown name; the name written by writeToParcel is always
                // a constant's name() or null.
                updateMode = UpdateMode.valueOf(updateModeName);
            }

            minSkippableVersionCode = in.readLong();
            openUrl = in.readString();
            downloadUrl = in.readString();
            MD5 = in.readString();
            apkFilePath = in.readString();
            title = in.readString();
            imageUrl = in.readString();
            unskippableMode = in.readString();
            frequencyMode = in.readString();
            minAndroidVersionCode = in.readLong();
            // The boolean travels as an int, 1 for true and 0 for false.
            backKeyExitEnabled = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(versionCode);
            dest.writeString(versionName);
            dest.writeStringArray(descriptions);
            // A null mode is written as a null string and read back as a null mode.
            dest.writeString(updateMode == null ? null : updateMode.name());
            dest.writeLong(minSkippableVersionCode);
            dest.writeString(openUrl);
            dest.writeString(downloadUrl);
            dest.writeString(MD5);
            dest.writeString(apkFilePath);
            dest.writeString(title);
            dest.writeString(imageUrl);
            dest.writeString(unskippableMode);
            dest.writeString(frequencyMode);
            dest.writeLong(minAndroidVersionCode);
            dest.writeInt(backKeyExitEnabled ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // Used for debug logging; it prints only the number of descriptions, not their text.
            return "versionCode: " + versionCode
                    + "\nversionName: " + versionName
                    + "\ndescriptions: " + (descriptions == null ? 0 : descriptions.length)
                    + "\nupdateMode: " + updateMode
                    + "\nminSkippableVersionCode: " + minSkippableVersionCode
                    + "\nopenUrl: " + openUrl
                    + "\ndownloadUrl: " + downloadUrl
                    + "\nimageUrl: " + imageUrl
                    + "\ntitle: " + title
                    + "\nunskippableMode: " + unskippableMode
                    + "\nfrequencyMode: " + frequencyMode
                    + "\nMD5: " + MD5;
        }

        /**
         * Lets the platform rebuild a VersionInfo from an Intent extra or fragment arguments.
         */
        public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
            @Override
            public VersionInfo createFromParcel(Parcel in) {
                return new VersionInfo(in);
            }

            @Override
            public VersionInfo[] newArray(int size) {
                return new VersionInfo[size];
            }
        };
    }

    // Background download single instance
    private static volatile boolean gIsDownloadingBackground = false;
    
    private static UpdateController gInstance = null;
    
    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from creating two instances.
     */
    public static UpdateController getInstance() {
        if (gInstance == null) {
            synchronized (UpdateController.class) {
                if (gInstance == null) {
                    gInstance = new UpdateController();
                }
            }
        }
        return gInstance;
    }
    
    /**
     * Backing store for every CFG_KEY_* value.
     */
    private ConfigProxy mConfigProxy;
    /**
     * Null until init; loadImage quietly does nothing while it is null.
     */
    private UpdateInitParamCallback mInitParamCallback;

    private UpdateController() {
        mConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);
    }

    /**
     * A later call replaces the previous callback.
     */
    public void init(UpdateInitParamCallback initParamCallback) {
        mInitParamCallback = initParamCallback;
    }

    public boolean isInited() {
        return mInitParamCallback != null;
    }

    UpdateInitParamCallback getInitParamCallback() {
        return mInitParamCallback;
    }

    /**
     * Returns null when the key is missing, so the caller can fall back to a less specific key; an
     * empty array gives a non-null empty result, which stops that fallback.
     */
    private static String[] getDescription(ThJSONObject jsonObject, String jsonKey) {
        ThJSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
        if (jsonArray == null) {
            return null;
        }
        String[] descriptions = new String[jsonArray.length()];
        for (int index = 0; index < jsonArray.length(); ++index) {
            descriptions[index] = jsonArray.getString(index);
        }
        return descriptions;
    }

    /**
     * Builds a VersionInfo from the remote config entry, or returns null when the config is not
     * ready or the entry is missing. With performRefresh it first asks the remote config
     * controller to refresh. Missing fields get defaults: version code 0, OpenUrl mode,
     * ShowNextTime and Daily.
     */
    private static VersionInfo getLatestVersion(boolean performRefresh) {
        if (performRefresh) {
            AppRemoteConfigController.getInstance().refresh();
        }

        if (!AppRemoteConfigController.getInstance().isReady()) {
            return null;
        }

        VersionInfo result = new VersionInfo();
        ThJSONObject jsonObject = AppRemoteConfigController.getInstance().getJsonObject(new RemoteConfigKey(REMOTE_CONFIG_KEY_APP_UPDATE), null);
        gDebug.d("Update data: " + jsonObject);
        if (jsonObject == null) {
            return null;
        }
        // A missing code becomes 0, which is never above an installed version code, so callers
        // then offer no update.
        result.versionCode = jsonObject.getLong(JSON_KEY_LATEST_VERSION_CODE, 0);
        result.versionName = jsonObject.getString(JSON_KEY_LATEST_VERSION_NAME, null);
        result.minAndroidVersionCode = jsonObject.getLong(JSON_KEY_LATEST_VERSION_MIN_ANDROID_VERSION_CODE, 0);
        result.backKeyExitEnabled = jsonObject.getBooleanWithYesOrNo(JSON_KEY_BACK_KEY_EXIT_ENABLED, false);

        Locale locale = CustomLocaleUtils.getLocale();
        if (locale != null) {
            // For a locale with language "en" and country "US", this looks up
            // LatestVersionDescription_en_US, then LatestVersionDescription_en, then
            // LatestVersionDescription.
            result.descriptions = getDescription(jsonObject, JSON_KEY_LATEST_VERSION_DESCRIPTION_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase());
            if (result.descriptions == null) {
                result.descriptions = getDescription(jsonObject, JSON_KEY_LATEST_VERSION_DESCRIPTION_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase());
            }
        }
        if (result.descriptions == null) {
            result.descriptions = getDescription(jsonObject, JSON_KEY_LATEST_VERSION_DESCRIPTION);
        }
        if (result.descriptions != null && result.descriptions.length > 0) {
            for (int i = 0; i < result.descriptions.length; ++i) {
                // Trims surrounding whitespace from each description line.
                result.descriptions[i] = result.descriptions[i].trim();
            }
         }

        String updateModeName = jsonObject.getString(JSON_KEY_LATEST_VERSION_UPDATE_MODE, null);
        // Matched ignoring case, so "downloadforeground" selects DownloadForeground; a missing or
        // unrecognised value falls through to OpenUrl.
        if (UpdateMode.OpenUrl.getName().equalsIgnoreCase(updateModeName)) {
            result.updateMode = UpdateMode.OpenUrl;
        } else if (UpdateMode.DownloadForeground.getName().equalsIgnoreCase(updateModeName)) {
            result.updateMode = UpdateMode.DownloadForeground;
        } else if (UpdateMode.DownloadBackground.getName().equalsIgnoreCase(updateModeName)) {
            result.updateMode = UpdateMode.DownloadBackground;
        } else {
            result.updateMode = UpdateMode.OpenUrl;
        }

        result.openUrl = jsonObject.getString(JSON_KEY_LATEST_VERSION_OPEN_URL, null);

        result.downloadUrl = jsonObject.getString(JSON_KEY_LATEST_VERSION_DOWNLOAD_URL, null);
        result.MD5 = jsonObject.getString(JSON_KEY_LATEST_VERSION_APK_MD5, null);

        // Read as an int and widened into the long field; a missing value leaves 0, which lets
        // every installed version skip.
        result.minSkippableVersionCode = jsonObject.getInt(JSON_KEY_LATEST_VERSION_MIN_SKIPPABLE_VERSION_CODE, 0);
        result.unskippableMode = jsonObject.getString(JSON_KEY_LATEST_VERSION_UNSKIPPABLE_MODE, UnSkippableMode.ShowNextTime);

        result.imageUrl = jsonObject.getString(JSON_KEY_LATEST_VERSION_IMAGE_URL, null);


        result.frequencyMode = jsonObject.getString(JSON_KEY_LATEST_VERSION_FREQUENCY_MODE, FrequencyMode.Daily);

        if (locale != null) {
            result.title = jsonObject.getString(JSON_KEY_LATEST_VERSION_TITLE_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase(), null);
            if (result.title == null) {
                result.title = jsonObject.getString(JSON_KEY_LATEST_VERSION_TITLE_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase(), null);
            }
        }
        if (result.title == null) {
            result.title = jsonObject.getString(JSON_KEY_LATEST_VERSION_TITLE, null);
        }

        // Only logs the bad combination and still returns the result; isForceUpdate checks the
        // same condition, so such an entry never forces an update.
        if (UnSkippableMode.ForceUpdate.equalsIgnoreCase(result.unskippableMode) && result.minSkippableVersionCode <= 0) {
            gDebug.e(JSON_KEY_LATEST_VERSION_UNSKIPPABLE_MODE + " " + UnSkippableMode.ForceUpdate + " can not work without " + JSON_KEY_LATEST_VERSION_UNSKIPPABLE_MODE);
        }
        gDebug.d(result.toString());

        return result;
    }

    /**
     * Forgets the background-downloaded APK record and deletes its file; LastCheckTime and the
     * skipped version code are left untouched.
     */
    private static void resetUpdateInfo(Context context, ConfigProxy configProxy) {
        configProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_VERSION_CODE, 0L);
        configProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_VERSION_NAME, null);
        configProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_VERSION_DESCRIPTION, null);
        configProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_MIN_SKIPPABLE_VERSION_CODE, 0L);
        // The path has to be read before it is cleared below; otherwise the file could no longer
        // be found to delete.
        String apkFilePath = configProxy.getValue(context, CFG_KEY_DOWNLOADED_APK_FILE_PATH, null);
        if (apkFilePath != null) {
            File apkFile = new File(apkFilePath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
        configProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_FILE_PATH, null);
    }

    /**
     * Return true if a downloaded apk is available and the install dialog is shown
     */
    private boolean checkBackgroundDownloadedApk(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }

        // Three checks must all pass before the stored APK is offered: a recorded path, a file at
        // that path, and a version code above the installed one; any failure wipes the record.
        String downloadedApkFilePath = mConfigProxy.getValue(activity, CFG_KEY_DOWNLOADED_APK_FILE_PATH, null);
        if (TextUtils.isEmpty(downloadedApkFilePath)) {
            gDebug.i("No DownloadedApkFilePath, reset update info.");
            resetUpdateInfo(activity, mConfigProxy);
            return false;
        }
        else {
            if (!new File(downloadedApkFilePath).exists()) {
                gDebug.i("DownloadedApkFile does not exist, reset update info, DownloadedApkFilePath=" + downloadedApkFilePath);
                resetUpdateInfo(activity, mConfigProxy);
                return false;
            }
        }

        long downloadedVersionCode = mConfigProxy.getValue(activity, CFG_KEY_DOWNLOADED_APK_VERSION_CODE, 0L);
        int currentVersionCode = mInitParamCallback.getVersionCode();

        // For example, a stored 105 with 105 installed means the update is already in place, so
        // the record and file are discarded.
        if (downloadedVersionCode <= currentVersionCode) {
            gDebug.i("DownloadedApk version is not bigger than current version, downloadedApkVersionCode=" + downloadedVersionCode + ", currentVersionCode=" + currentVersionCode);
            resetUpdateInfo(activity, mConfigProxy);
            return false;
        } else {
            gDebug.i("DownloadedApk for update is available, " + currentVersionCode + " -> " + downloadedVersionCode);
            VersionInfo versionInfo = new VersionInfo();
            // DownloadBackground makes the positive button install the file at apkFilePath instead
            // of downloading again.
            versionInfo.updateMode = UpdateMode.DownloadBackground; // Must be DownloadBackground
            versionInfo.versionCode = downloadedVersionCode;
            versionInfo.versionName = mConfigProxy.getValue(activity, CFG_KEY_DOWNLOADED_APK_VERSION_NAME, null);
            // Uses the skip threshold saved at download time, so the skip rule matches the entry
            // the APK came from.
            versionInfo.minSkippableVersionCode = mConfigProxy.getValue(activity, CFG_KEY_DOWNLOADED_APK_MIN_SKIPPABLE_VERSION_CODE, 0L);

            String descriptionStr = mConfigProxy.getValue(activity, CFG_KEY_DOWNLOADED_APK_VERSION_DESCRIPTION, null);
            if (descriptionStr != null) {
                // Turns the joined string back into lines, for example "Faster|Smaller|" into
                // {"Faster", "Smaller"}.
                versionInfo.descriptions = descriptionStr.split(DESCRIPTION_SEPARATOR_RE);
            }

            versionInfo.apkFilePath = downloadedApkFilePath;

            showUpdateDialog(activity, versionInfo);
            return true;
        }
    }

    /**
     * User-started check: refreshes the config, shows a toast when nothing newer exists, and
     * ignores the skip record and the frequency limit.
     */
    public void checkUpdateByClick(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }
        Context context = activity.getApplicationContext();

        int currentVersionCode = mInitParamCallback.getVersionCode();
        gDebug.d("Check new version. Current version: " + currentVersionCode);
        UpdateController.VersionInfo latestVersion = getLatestVersion(true);
        if (latestVersion == null) {
            return;
        }
        gDebug.d("Version from GTM: " + latestVersion.versionCode + ", " + latestVersion.versionName);
        if (latestVersion.versionCode <= currentVersionCode) {
            gDebug.d("No new version found");
            Toast.makeText(activity, activity.getString(R.string.dialog_content_no_newer_version), Toast.LENGTH_LONG).show();
            return;
        }
        gDebug.i("Got new version from GTM, " + latestVersion.versionCode + "-" + latestVersion.versionName);

        // Before check update, we should reset info and delete all apk files.
        resetUpdateInfo(context, mConfigProxy);
        // Removes every file in the download folder, not only the one recorded in the store.
        FileUtils.deleteRecursively(new File(buildDownloadFolderPath(context)));


        // Now we have new version, to qucik make user install new version, we can downgrade the update mode.
        if (latestVersion.updateMode == UpdateMode.DownloadBackground) {
            gDebug.w("Change updateMode from DownloadBackground to DownloadForeground");
            // Without this, positive-button handling would look for an already-downloaded file at
            // apkFilePath, which a fresh offer does not have.
            latestVersion.updateMode = UpdateMode.DownloadForeground;
        }
        // A user-started check never forces an update, whatever the remote entry says.
        latestVersion.unskippableMode = UnSkippableMode.ShowNextTime; // Set unskippableMode to default if user actually clicked check update.
        // Sets the threshold to the offered version, which is always above the installed one here;
        // for example 100 installed and 105 offered gives 100 >= 105, false, so skipping this
        // dialog records nothing.
        latestVersion.minSkippableVersionCode = latestVersion.versionCode;

        showUpdateDialog(activity, latestVersion);
    }

    /**
     * Reads the cached config without refreshing and asks the host to preload the title image only
     * when an image URL exists and the Android version meets the entry's minimum.
     */
    public void preloadTitleImage(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }

        UpdateController.VersionInfo latestVersion = getLatestVersion(false);
        if (latestVersion == null) {
            return;
        }
        if (TextUtils.isEmpty(latestVersion.imageUrl)){
            return;
        }
        gDebug.d("Preload title image");
        //Check if android is too old
        if (Build.VERSION.SDK_INT < latestVersion.minAndroidVersionCode) {
            gDebug.d("Current support min android version code is " + latestVersion.minAndroidVersionCode  + ", skip preload title image.");
            return;
        }
        mInitParamCallback.preloadImage(latestVersion.imageUrl);
    }

    /**
     * Launch-time check: uses the cached config and drops offers whose minimum Android version is
     * above this device, then applies the frequency limit before doCheck.
     */
    private void check(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }
        Context context = activity.getApplicationContext();

        int currentVersionCode = mInitParamCallback.getVersionCode();
        gDebug.d("Check new version. Current version: " + currentVersionCode);
        UpdateController.VersionInfo latestVersion = getLatestVersion(false);
        if (latestVersion == null) {
            return;
        }

        //Check if android is too old
        if (Build.VERSION.SDK_INT < latestVersion.minAndroidVersionCode) {
            gDebug.d("Current support min android version code is " + latestVersion.minAndroidVersionCode  + ", skip check update.");
            return;
        }

        // Frequency limit
        if (FrequencyMode.Daily.equalsIgnoreCase(latestVersion.frequencyMode)) {
            long lastCheckTime = mConfigProxy.getValue(context, CFG_KEY_LAST_CHECK_TIME, -1L);
            long timeDiff = System.currentTimeMillis() - lastCheckTime;
            // 24 * 3600 * 1000 is 86,400,000 ms, one day; a check runs if none was recorded (-1),
            // if more than a day passed, or if the clock moved backwards and made the difference
            // negative.
            if (lastCheckTime <= 0 || timeDiff > 24 * 3600 * 1000 || timeDiff < 0) {
                doCheck(activity, context, currentVersionCode, latestVersion);
            }
        } else if (FrequencyMode.Launch.equalsIgnoreCase(latestVersion.frequencyMode)) {
            // Always check
            doCheck(activity, context, currentVersionCode, latestVersion);
        } else {
            doCheck(activity, context, currentVersionCode, latestVersion);
        }
    }

    /**
     * Records the check time before comparing versions, so under Daily even a check that finds
     * nothing waits a day before the next.
     */
    private void doCheck(Activity activity, Context context, int currentVersionCode, VersionInfo latestVersion) {
        mConfigProxy.setValue(context, CFG_KEY_LAST_CHECK_TIME, System.currentTimeMillis());
        gDebug.d("Version from GTM: " + latestVersion.versionCode);
        if (latestVersion.versionCode <= currentVersionCode) {
            gDebug.d("No new version found");
            return;
        }
        long skippedVersionCode = mConfigProxy.getValue(context, CFG_KEY_SKIPPED_LATEST_VERSION_CODE, 0L);
        // A version at or below the skipped code is only logged; a higher one is offered even
        // after an earlier skip.
        if (latestVersion.versionCode <= skippedVersionCode) {
            gDebug.i("Version is skipped, skipped version code=" + skippedVersionCode);
        } else {
            gDebug.i("Got new version from GTM, " + latestVersion.versionCode + "-" + latestVersion.versionName);

            // Both modes start a fresh download or open a link, so any earlier background APK
            // record and files are discarded before the dialog.
            if (latestVersion.updateMode == UpdateMode.OpenUrl || latestVersion.updateMode == UpdateMode.DownloadForeground) {
                resetUpdateInfo(context, mConfigProxy);
                FileUtils.deleteRecursively(new File(buildDownloadFolderPath(context)));
                showUpdateDialog(activity, latestVersion);
            } else if (latestVersion.updateMode == UpdateMode.DownloadBackground) {
                String downloadedApkFilePath = mConfigProxy.getValue(activity, CFG_KEY_DOWNLOADED_APK_FILE_PATH, null);
                if (TextUtils.isEmpty(downloadedApkFilePath) || !(new File(downloadedApkFilePath).exists())) {
                    // No dialog on this path; once the background download completes and is
                    // recorded, a later checkNewVersion offers it through
                    // checkBackgroundDownloadedApk.
                    downloadApkBackground(activity, latestVersion);
                }
                else {
                    long downloadedVersionCode = mConfigProxy.getValue(activity, CFG_KEY_DOWNLOADED_APK_VERSION_CODE, 0L);
                    // A stored APK for a different version is left alone here and nothing is shown
                    // on this call.
                    if (downloadedVersionCode == latestVersion.versionCode) { // Just show dialog to install
                        gDebug.i("Apk of this version has already been downloaded, ask user to install it directly.");
                        latestVersion.apkFilePath = downloadedApkFilePath;
                        showUpdateDialog(activity, latestVersion);
                    }
                }
            } else {
                gDebug.e("Should not be here!");
            }
        }
    }

    /**
     * Shows the offer as a dialog fragment when the host is a FragmentActivity; otherwise it
     * starts UpdateDialogActivity with the VersionInfo as a parcel extra.
     */
    private void showUpdateDialog(Activity activity, VersionInfo updateVersionInfo) {
        // To support show in activity directly. So we don't extend Activity only.
        if (activity instanceof FragmentActivity) {
            UpdateDialogFragment.newInstance(updateVersionInfo)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(),"UpdateDialogFragment");
        } else {
            Intent intent = new Intent(activity, UpdateDialogActivity.class);
            intent.putExtra(UpdateDialogActivity.KEY_VERSION_INFO, updateVersionInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Refreshes the config and honours the skip record, but applies neither the frequency limit
     * nor the Android version check. A newer version clears earlier download state and appears as
     * a notification instead of a dialog, which is why no Activity is needed.
     */
    public void checkUpdateByPushNotification(Context context) {
        // No frequency limit here
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }
        Context applicationContext = context.getApplicationContext();

        int currentVersionCode = mInitParamCallback.getVersionCode();
        gDebug.d("Check new version. Current version: " + currentVersionCode);
        UpdateController.VersionInfo latestVersion = getLatestVersion(true);
        if (latestVersion == null) {
            return;
        }

        gDebug.d("Version from GTM: " + latestVersion.versionCode);
        if (latestVersion.versionCode <= currentVersionCode) {
            gDebug.d("No new version found");
            return;
        }

        long skippedVersionCode = mConfigProxy.getValue(applicationContext, CFG_KEY_SKIPPED_LATEST_VERSION_CODE, 0L);
        if (latestVersion.versionCode <= skippedVersionCode) {
            gDebug.i("Version is skipped, skipped version code=" + skippedVersionCode);
            return;
        } else {
            gDebug.i("Got new version from GTM, " + latestVersion.versionCode + "-" + latestVersion.versionName);
        }

        // Now inform user to update
        resetUpdateInfo(applicationContext, mConfigProxy);
        FileUtils.deleteRecursively(new File(buildDownloadFolderPath(applicationContext)));
        // Now we have new version, to qucik make user install new version, we can downgrade the update mode.
        if (latestVersion.updateMode == UpdateMode.DownloadBackground) {
            gDebug.w("Change updateMode from DownloadBackground to DownloadForeground");
            // The notification carries a fresh offer with no downloaded file, so the foreground
            // download path is used.
            latestVersion.updateMode = UpdateMode.DownloadForeground;
        }

        showNotification(context, latestVersion);
    }
    
    /**
     * A previously downloaded background APK takes priority; the remote entry is checked only when
     * no install dialog was shown for it.
     */
    public void checkNewVersion(Activity activity) {
        if (getInstance().checkBackgroundDownloadedApk(activity)) {
            // Do nothing
            return;
        } else {
            // Check new version and may pop up dialog
            getInstance().check(activity);
        }
    }

    /**
     * Tapping the notification opens UpdateDialogActivity with this VersionInfo. Request code 0
     * with FLAG_UPDATE_CURRENT means a later notification updates the extras of the same
     * PendingIntent.
     */
    private void showNotification(Context context, UpdateController.VersionInfo versionInfo) {
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(UpdateDialogActivity.KEY_VERSION_INFO, versionInfo);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On Android 8.0 and later a notification is only shown if its channel exists, so the
        // channel is created before posting.
        createUpdateChannel(context);

        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_UPDATE)
                .setSmallIcon(mInitParamCallback.getNotificationIconResId())
                .setColor(mInitParamCallback.getNotificationIconBgColor())
                .setContentTitle(mInitParamCallback.getAppName())
                .setContentText(context.getString(R.string.update_title_with_version, versionInfo.versionName))
                .setContentIntent(pendingIntent)
                .setTicker(context.getString(R.string.update_title_with_version, versionInfo.versionName))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true) // Remove notification after click.
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            gDebug.e("notificationManager is null");
            return;
        }
        // The fixed id makes each new update notification replace the previous one instead of
        // stacking.
        notificationManager.notify(160309, notification);
    }

    /**
     * Creating a channel with an id that already exists is allowed by the platform, so this runs
     * before every notification; the id string also serves as the visible channel name.
     */
    private void createUpdateChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel updateChannel = null;
        if (notificationManager != null) {
            updateChannel = new NotificationChannel(UpdateController.NOTIFICATION_CHANNEL_UPDATE,
                    UpdateController.NOTIFICATION_CHANNEL_UPDATE,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(updateChannel);
        }
    }
    
    /**
     * Acts on the mode: OpenUrl opens a link, DownloadForeground starts a download service, and
     * DownloadBackground launches the installer for the stored file. A missing fragment, activity
     * or version info ends the call without doing anything.
     */
    void onPositiveButtonClick(UpdateDialogFragment dialogFragment, UpdateController.VersionInfo versionInfo) {
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }
        if (versionInfo == null || dialogFragment == null) {
            return;
        }
        Activity activity = dialogFragment.getActivity();
        if (activity == null) {
            return;
        }
        if (versionInfo.updateMode == UpdateMode.OpenUrl) {
            String openUrl = versionInfo.openUrl;
            if (TextUtils.isEmpty(openUrl)) {
                // With no openUrl, the download URL is opened instead; with neither, the app's own
                // store page is opened below.
                openUrl = versionInfo.downloadUrl;
            }
            if (!TextUtils.isEmpty(openUrl)) {
                // Open with market if url is market or http://play.google.com/xxxx
                if (!MarketHost.openMarketUrl(activity, openUrl, true)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            dialogFragment.getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            gDebug.e("Exception when open url", e);
                        }
                }
            } else {
                MarketHost.goToMarket(activity, activity.getApplicationContext().getPackageName(), null,
                        null, null, true);
            }
        } else if (versionInfo.updateMode == UpdateMode.DownloadForeground) {
            // Both the URL and the MD5 must be present, or nothing is started and the dialog's
            // click has no effect.
            if (TextUtils.isEmpty(versionInfo.downloadUrl) || TextUtils.isEmpty(versionInfo.MD5)) {
                gDebug.e("No downloadUrl or md5 information for update");
                return;
            }
            // The file path is chosen here, before the service starts, so it travels inside the
            // VersionInfo passed to the service.
            versionInfo.apkFilePath = buildDownloadFilePath(activity.getApplicationContext(), versionInfo.downloadUrl);
            DownloadForegroundService4Update.startDownloadApk(activity.getApplicationContext(), versionInfo);
        } else if (versionInfo.updateMode == UpdateMode.DownloadBackground) {
            // It link to a downloaded apk, open it
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(AndroidUtils.getFileUri(activity, new File(versionInfo.apkFilePath)),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the installer read the file URI it is handed; if the launch throws for any
                // reason, the app's store page opens instead.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e("Exception happen. Probably missing permission. Go to market instead.", e);
                MarketHost.goToMarket(activity, activity.getApplicationContext().getPackageName(), null, null, null, true);
            }
        }
    }
    
    /**
     * Skippable when the installed code is at least the threshold: 100 installed with threshold
     * 103 is not skippable, while threshold 0 always is.
     */
    boolean isVersionSkippable(UpdateController.VersionInfo versionInfo) {
        if (mInitParamCallback == null) {
            throw new IllegalStateException("Not inited");
        }
        int currentVersionCode = mInitParamCallback.getVersionCode();
        gDebug.d("versionCode: " + currentVersionCode + ", minSkippableVersionCode: " + versionInfo.minSkippableVersionCode);
        return currentVersionCode >= versionInfo.minSkippableVersionCode;
    }

    /**
     * Forced only when all three hold: ForceUpdate mode, a positive threshold, and an installed
     * version below it; for example ForceUpdate with threshold 103 and 100 installed is forced.
     */
    boolean isForceUpdate(UpdateController.VersionInfo versionInfo) {
        return UnSkippableMode.ForceUpdate.equalsIgnoreCase(versionInfo.unskippableMode) &&
                versionInfo.minSkippableVersionCode > 0 &&
                !isVersionSkippable(versionInfo);
    }
    
    /**
     * Records the skip and clears download state only for a skippable version; otherwise nothing
     * is stored, so the same version is offered on the next check.
     */
    void onSkipButtonClick(UpdateDialogFragment dialogFragment, UpdateController.VersionInfo versionInfo) {
        gDebug.i("User clicked skip button");
        if (dialogFragment == null || dialogFragment.getActivity() == null) {
            gDebug.e("dialogFragment or activity is null");
            return;
        }
        Context applicationContext = dialogFragment.getActivity().getApplicationContext();
        if (isVersionSkippable(versionInfo)) {
            gDebug.i("Version is skippable, reset update info and delete downloaded file");
            // doCheck and the push check then ignore this version and any lower one.
            mConfigProxy.setValue(applicationContext, CFG_KEY_SKIPPED_LATEST_VERSION_CODE, versionInfo.versionCode);
            resetUpdateInfo(applicationContext, mConfigProxy);
            FileUtils.deleteRecursively(new File(buildDownloadFolderPath(applicationContext)));
        } else {
            gDebug.i("Version is not skippable, do nothing");
        }
    }
    
    /**
     * Prefers the external cache directory and falls back to internal cache when external storage
     * is unavailable; every update download lives in this folder, so deleting it removes them all.
     */
    private static String buildDownloadFolderPath(Context context) {
        File baseFolder = context.getExternalCacheDir();
        if (baseFolder == null) {
            baseFolder = context.getCacheDir();
        }
        String folderPath = baseFolder.getAbsolutePath() + File.separator + "update_download";
        return folderPath;
    }
    
    /**
     * Takes the file name from the URL, places it in the download folder, and returns the absolute
     * path of the file that FileUtils.getNewNameIfExists yields for it.
     */
    private static String buildDownloadFilePath(Context context, String fileUrl) {
        String baseFileName = FileUtils.getFileNameFromUrl(fileUrl);
        String filePath = buildDownloadFolderPath(context) + File.separator + baseFileName;
        File availableFile = FileUtils.getNewNameIfExists(new File(filePath));
        return availableFile.getAbsolutePath();
    }
    
    /**
     * The static flag stops a second background download starting while one is already running in
     * this process. It is cleared by the complete, cancelled and failed callbacks for
     * DownloadBackground mode, and starts out false again in a new process.
     */
    private static void downloadApkBackground(Context context, VersionInfo versionInfo) {
        if (gIsDownloadingBackground) {
            gDebug.i("Already being downloading apk background, skip it.");
            return;
        }
        gIsDownloadingBackground = true;
        versionInfo.apkFilePath = buildDownloadFilePath(context, versionInfo.downloadUrl);
        DownloadBackgroundService4Update.startDownloadApk(context, versionInfo);
    }

    /**
     * Foreground downloads are handed straight to the installer, falling back to the store page on
     * any exception. Background downloads are only recorded, so a later checkNewVersion can offer
     * the install dialog.
     */
    void onDownloadApkComplete(Context context, VersionInfo versionInfo) {
        if (versionInfo.updateMode == UpdateMode.DownloadForeground) {
            // Open the downloaded apk to install it
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(AndroidUtils.getFileUri(context, new File(versionInfo.apkFilePath)),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (Exception e) {
                gDebug.e("Exception happen. Probably missing permission. Go to market instead.", e);
                MarketHost.goToMarket(context, context.getApplicationContext().getPackageName(), null, null, null, true);
            }
        } else if (versionInfo.updateMode == UpdateMode.DownloadBackground) {
            mConfigProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_VERSION_CODE, versionInfo.versionCode);
            mConfigProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_VERSION_NAME, versionInfo.versionName);

            StringBuilder builder = null;
            // An absent or empty description list is stored as null, which
            // checkBackgroundDownloadedApk reads back as no descriptions.
            if (versionInfo.descriptions != null && versionInfo.descriptions.length > 0) {
                builder = new StringBuilder();
                for (String description : versionInfo.descriptions) {
                    builder.append(description);
                    builder.append(DESCRIPTION_SEPARATOR);
                }
            }
            mConfigProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_VERSION_DESCRIPTION, builder == null ? null : builder.toString());
            // checkBackgroundDownloadedApk later confirms a file still exists at this path before
            // offering it.
            mConfigProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_FILE_PATH, versionInfo.apkFilePath);
            mConfigProxy.setValue(context, CFG_KEY_DOWNLOADED_APK_MIN_SKIPPABLE_VERSION_CODE, versionInfo.minSkippableVersionCode);
            gIsDownloadingBackground = false;
        } else {
            gDebug.e("Unexpected update mode: " + versionInfo.updateMode);
        }
    }

    void onDownloadApkCancelled(VersionInfo versionInfo) {
        // Only DownloadBackground sets the flag in downloadApkBackground, so only that mode clears
        // it.
        if (versionInfo.updateMode == UpdateMode.DownloadBackground) {
            gIsDownloadingBackground = false;
        }
    }

    void onDownloadApkFailed(VersionInfo versionInfo) {
        // Clearing the flag lets the next doCheck start the background download again.
        if (versionInfo.updateMode == UpdateMode.DownloadBackground) {
            gIsDownloadingBackground = false;
        }
    }

    /**
     * Image loading is left to the host through the callback.
     */
    void loadImage(String url, ImageView imageView) {
        if (mInitParamCallback != null) {
            mInitParamCallback.loadImage(url, imageView);
        }
    }

    /**
     * Supplies the host app's details: the installed version code used in every comparison,
     * notification icon and colour, app name for the notification title, and image loading for the
     * dialog.
     */
    public interface UpdateInitParamCallback {
        boolean isInChinaMainLand();
        String getAppName();
        int getVersionCode();
        int getNotificationIconResId();
        int getNotificationIconBgColor();
        void loadImage(String url, ImageView imageView);
        void preloadImage(String url);
    }
}
