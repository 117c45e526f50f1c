/*
 * Stores the user's single current license as JSON, encrypted with a device-derived key, in the
 * LicenseProfile config, and rebuilds it from that entry on each read. saveUserLicenseInfo
 * compares the new license with the stored one, then writes or clears the entry.
 * notifyLicenseChanged then records a downgrade flag from the old and new license types and posts
 * a LicenseStatusChangedEvent on the default EventBus, after which a tracking event is sent.
 * getCachedLicenseInfo decrypts the entry and rebuilds the object through
 * parseLicenseInfoOfLicenseJson, so that parser and getLicenseInfoJsonString must agree on keys
 * and date format. A lazily created singleton holds the application context, config proxy and key,
 * while init hands setup to ThinkLicenseConfigure.
 */
package com.welvelix.license.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welvelix.common.ConfigProxy;
import com.welvelix.common.ThLog;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.model.LicenseInfos;
import com.welvelix.license.business.model.LicenseSourceType;
import com.welvelix.license.business.model.LicenseStatus;
import com.welvelix.license.business.model.LicenseType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkLicenseController {

    /**
     * Values stored under CFG_KEY_LICENSE_DOWNGRADED_FLAG, each naming the license kind that was
     * just replaced by Free. NONE (0) also covers every other change and is the default when
     * nothing was stored. The numbers are persisted, so changing them alters the meaning of flags
     * already saved.
     */
    public static final int LICENSE_DOWNGRADED_FLAG_NONE = 0;
    private static final int LICENSE_DOWNGRADED_FLAG_PRO_KEY_TO_FREE = 1;
    private static final int LICENSE_DOWNGRADED_FLAG_THINKSTORE_TO_FREE = 2;
    public static final int LICENSE_DOWNGRADED_FLAG_PLAY_SUBS_TO_FREE = 3;
    private static final int LICENSE_DOWNGRADED_FLAG_PLAY_IAB_TO_FREE = 5;
    public static final int LICENSE_DOWNGRADED_FLAG_TRIAL_TO_FREE = 4;

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3307060A342B1F040A01173A2419091B1D0B330B1315"));
    private static final String JSON_KEY_JSON_LICENSE_INFO = "license_info";
    /**
     * Keys of the stored license JSON, written by getLicenseInfoJsonString and read by
     * parseLicenseInfoOfLicenseJson; renaming one makes profiles saved earlier unreadable.
     */
    private static final String JSON_KEY_LICENSE_TYPE = "type"; // 授权类型对应的 key
    private static final String JSON_KEY_LICENSE_SOURCE_TYPE = "license_source_type"; // 授权来源
    private static final String JSON_KEY_LICENSE_STATUS = "status"; // 授权状态
    private static final String JSON_KEY_LICENSE_IS_TRIAL_LICENSE_CREATED = "is_trial_license_created"; // 是否曾经使用过一次性试用
    private static final String JSON_KEY_LICENSE_BEGIN_DATE = "begin_date"; // 授权开始时间
    private static final String JSON_KEY_LICENSE_END_DATE = "end_date"; // 授权结束时间
    private static final String JSON_KEY_LICENSE_PERIOD_MONTH = "license_period_month"; // 授权周期月

    /**
     * Written only for ProSubs licenses, and the parser reads all three with getString/getBoolean,
     * so each is required for a ProSubs profile to load.
     */
    private static final String JSON_KEY_LICENSE_PURCHASE_TOKEN = "purchase_token"; // 订阅授权 订阅 Token
    private static final String JSON_KEY_LICENSE_PURCHASE_STATE_VALID = "purchase_state_valid"; // 订阅授权 订阅状态是否有效
    private static final String JSON_KEY_LICENSE_SUBSCRIPTION_PRODUCT_ID = "subscription_product_id"; // 订阅授权 订阅 ID

    /**
     * Only CFG_KEY_LICENSE_INFO is stored encrypted by this class; the downgrade flag and refresh
     * timestamp are written as plain int and long values.
     */
    private static final String CONFIG_FILE_NAME = "LicenseProfile";
    private static final String CFG_KEY_LICENSE_INFO = "LicenseInfo";
    private static final String CFG_KEY_LICENSE_DOWNGRADED_FLAG = "LicenseDowngraded";
    private static final String KEY_REFRESH_LICENSE_TIMESTAMP = "RefreshLicenseTimestamp";

    /**
     * Decrypted once at class load and appended to the Android ID to build mProfileEncryptKey.
     */
    private static final String CONFIG_KEY_POSTFIX = ThinkSecurity.decryptWithDefaultKey("374244887599FAE6F0B212150B6E0F7B40E7846035AF71D4");

    private Context mAppContext;
    private ConfigProxy mConfigProxy;
    /** 用于加密保存授权信息的KEY（根据设备的 Android ID 生成）*/
    private String mProfileEncryptKey;
    private static ThinkLicenseController gInstance;

    /**
     * Private so that instances come only from getInstance.
     */
    private ThinkLicenseController(Context context) {
        // The application context is kept rather than the caller's context, so the singleton does
        // not hold on to an Activity.
        mAppContext = context.getApplicationContext();
        mConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);
        // The key combines the device's Android ID with CONFIG_KEY_POSTFIX, so reading a saved
        // profile depends on the Android ID being the same as when it was written.
        mProfileEncryptKey = StringUtils.nonNullString(AndroidUtils.getAndroidId(mAppContext)) + CONFIG_KEY_POSTFIX;
    }

    /**
     * 业务库需要初始化，否则无任何功能.
     */
    public void init(final ThinkLicenseConfigure.LicenseInitCallback initParamsCallback) {
        // Null is rejected before ThinkLicenseConfigure.init is reached.
        if (initParamsCallback == null) {
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }
        ThinkLicenseConfigure.init(initParamsCallback);
    }

    /**
     * 授权业务库是否初始化成功
     */
    public boolean isInitted() {
        return ThinkLicenseConfigure.isInitted();
    }

    /**
     * Double-checked lazy singleton; only the context from the first call is used, and later
     * context arguments are ignored.
     */
    public static ThinkLicenseController getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ThinkLicenseController.class) {
                if (gInstance == null) {
                    gInstance = new ThinkLicenseController(context);
                }
            }
        }
        return gInstance;
    }

    public void startFeedbackForLicenseIssue(Activity activity) {
        // Does nothing until init has succeeded.
        if (!isInitted()) {
            return;
        }
        ThinkLicenseConfigure.startFeedbackForLicenseIssue(activity);
    }

    /**
     * 从授权 JSON 中解析出 ThinkLicenseInfo 实例.
     */
    private LicenseInfos.ThinkLicenseInfo parseLicenseInfoOfLicenseJson(JSONObject licenseJsonObject) throws JSONException {
        // Returns null for null input and for any type other than ProLifetime, ProSubs, Trial or
        // Free. Missing required keys raise JSONException, which getCachedLicenseInfo catches and
        // turns into null.
        if (licenseJsonObject == null) {
            return null;
        }

        // Type, source and status are stored as their integer getValue() results and mapped back
        // with valueOf; all three keys are required.
        LicenseType licenseType = LicenseType.valueOf(licenseJsonObject.getInt(JSON_KEY_LICENSE_TYPE));
        int licenseSourceTypeInteger = licenseJsonObject.getInt(JSON_KEY_LICENSE_SOURCE_TYPE);
        LicenseStatus licenseStatus = LicenseStatus.valueOf(licenseJsonObject.getInt(JSON_KEY_LICENSE_STATUS));

        LicenseSourceType licenseSourceType = LicenseSourceType.valueOf(licenseSourceTypeInteger);
        // ProLifetime carries only source and status, so no dates or purchase fields are read for
        // it.
        if (licenseType == LicenseType.ProLifetime) {
            return createThinkProLifetimeLicenseInfo(licenseSourceType, licenseStatus);
        } else if (licenseType == LicenseType.ProSubs || licenseType == LicenseType.Trial) { // 订阅授权或者一次性试用授权
            // getLicenseInfoJsonString omits dates that are 0 or less, so the begin date is
            // optional and a missing one reads back as 0; the end date is required.
            String beginDateString = licenseJsonObject.optString(JSON_KEY_LICENSE_BEGIN_DATE, null);
            String endDateString = licenseJsonObject.getString(JSON_KEY_LICENSE_END_DATE);
            // A missing period reads as 0.
            int licensePeriodMonth = licenseJsonObject.optInt(JSON_KEY_LICENSE_PERIOD_MONTH, 0);
            LicenseInfos.PeriodThinkLicenseInfo thinkLicenseInfo;
            if (licenseType == LicenseType.ProSubs) {
                thinkLicenseInfo = createThinkProSubsLicenseInfo(licenseSourceType, licenseStatus);
                // The cast matches the subclass just created, so the subscription-only fields can
                // be filled.
                LicenseInfos.ProSubsThinkLicenseInfo proSubsThinkLicenseInfo = (LicenseInfos.ProSubsThinkLicenseInfo) thinkLicenseInfo;
                proSubsThinkLicenseInfo.purchaseToken = licenseJsonObject.getString(JSON_KEY_LICENSE_PURCHASE_TOKEN);
                proSubsThinkLicenseInfo.isPaymentStateValid = licenseJsonObject.getBoolean(JSON_KEY_LICENSE_PURCHASE_STATE_VALID);
                proSubsThinkLicenseInfo.subscriptionId = licenseJsonObject.getString(JSON_KEY_LICENSE_SUBSCRIPTION_PRODUCT_ID);
            } else {
                thinkLicenseInfo = createThinkTrialLicenseInfo(licenseSourceType, licenseStatus);
            }

            // Dates are set after the subclass branch because both subclasses share the
            // PeriodThinkLicenseInfo fields; unparseable text becomes 0.
            thinkLicenseInfo.beginDate = parseLicenseDatetimeString(beginDateString);
            thinkLicenseInfo.endDate = parseLicenseDatetimeString(endDateString);

            thinkLicenseInfo.licensePeriodMonth = licensePeriodMonth;
            return thinkLicenseInfo;
        } else if (licenseType == LicenseType.Free) {
            LicenseInfos.FreeThinkLicenseInfo thinkLicenseInfo = createThinkFreeLicenseInfo(licenseSourceType, licenseStatus);
            // A missing key means false, so profiles saved without this flag load as never having
            // created a trial.
            thinkLicenseInfo.isTrialLicenseCreated = licenseJsonObject.has(JSON_KEY_LICENSE_IS_TRIAL_LICENSE_CREATED) ?
                    licenseJsonObject.getBoolean(JSON_KEY_LICENSE_IS_TRIAL_LICENSE_CREATED) : false;
            return thinkLicenseInfo;
        }

        return null;
    }

    /**
     * Public factories set only source and status; callers fill in the remaining fields.
     */
    public static LicenseInfos.ProLifetimeThinkLicenseInfo createThinkProLifetimeLicenseInfo(LicenseSourceType licenseSourceType,
                                                                                             LicenseStatus licenseStatus) {
        LicenseInfos.ProLifetimeThinkLicenseInfo thinkLicenseInfo = new LicenseInfos.ProLifetimeThinkLicenseInfo();
        thinkLicenseInfo.licenseSourceType = licenseSourceType;
        thinkLicenseInfo.setLicenseStatus(licenseStatus);
        return thinkLicenseInfo;
    }

    /**
     * Default free license with source NONE and status OK.
     */
    public static LicenseInfos.FreeThinkLicenseInfo createThinkFreeLicenseInfo() {
        LicenseInfos.FreeThinkLicenseInfo thinkLicenseInfo = new LicenseInfos.FreeThinkLicenseInfo();
        thinkLicenseInfo.licenseSourceType = LicenseSourceType.NONE;
        thinkLicenseInfo.setLicenseStatus(LicenseStatus.OK);
        return thinkLicenseInfo;
    }

    private static LicenseInfos.FreeThinkLicenseInfo createThinkFreeLicenseInfo(LicenseSourceType licenseSourceType,
                                                                                LicenseStatus licenseStatus) {
        LicenseInfos.FreeThinkLicenseInfo thinkLicenseInfo = new LicenseInfos.FreeThinkLicenseInfo();
        thinkLicenseInfo.licenseSourceType = licenseSourceType;
        thinkLicenseInfo.setLicenseStatus(licenseStatus);
        return thinkLicenseInfo;
    }

    public static LicenseInfos.ProSubsThinkLicenseInfo createThinkProSubsLicenseInfo() {
        LicenseInfos.ProSubsThinkLicenseInfo thinkLicenseInfo = new LicenseInfos.ProSubsThinkLicenseInfo();
        // 默认生成的订阅 授权属于 Play Iab
        thinkLicenseInfo.licenseSourceType = LicenseSourceType.PLAY_PRO_IAB;
        thinkLicenseInfo.setLicenseStatus(LicenseStatus.OK);
        return thinkLicenseInfo;
    }

    /**
     * Private overload used by the parser to keep the stored source and status.
     */
    private LicenseInfos.ProSubsThinkLicenseInfo createThinkProSubsLicenseInfo(LicenseSourceType licenseSourceType,
                                                                               LicenseStatus licenseStatus) {
        LicenseInfos.ProSubsThinkLicenseInfo thinkLicenseInfo = new LicenseInfos.ProSubsThinkLicenseInfo();
        thinkLicenseInfo.licenseSourceType = licenseSourceType;
        thinkLicenseInfo.setLicenseStatus(licenseStatus);
        return thinkLicenseInfo;
    }

    private LicenseInfos.TrialThinkLicenseInfo createThinkTrialLicenseInfo(LicenseSourceType licenseSourceType,
                                                                           LicenseStatus licenseStatus) {
        LicenseInfos.TrialThinkLicenseInfo thinkLicenseInfo = new LicenseInfos.TrialThinkLicenseInfo();
        thinkLicenseInfo.licenseSourceType = licenseSourceType;
        thinkLicenseInfo.setLicenseStatus(licenseStatus);
        return thinkLicenseInfo;
    }

    /**
     * 用于事件通知的模型类
     */
    public static class LicenseStatusChangedEvent {

        /**
         * Either side may be null: the before value is null when nothing was stored, and the after
         * value is null when the profile was cleared.
         */
        private LicenseInfos.ThinkLicenseInfo mThinkLicenseInfoBefore;
        private LicenseInfos.ThinkLicenseInfo mThinkLicenseInfo;

        LicenseStatusChangedEvent(LicenseInfos.ThinkLicenseInfo thinkLicenseInfoBefore, LicenseInfos.ThinkLicenseInfo thinkLicenseInfo) {
            mThinkLicenseInfoBefore = thinkLicenseInfoBefore;
            mThinkLicenseInfo = thinkLicenseInfo;
        }

        public LicenseInfos.ThinkLicenseInfo getThinkLicenseInfoBefore() {
            return mThinkLicenseInfoBefore;
        }

        public LicenseInfos.ThinkLicenseInfo getThinkLicenseInfo() {
            return mThinkLicenseInfo;
        }
    }

    /**
     * 转换保存的日期时间字符串
     */
    private static long parseLicenseDatetimeString(String dateTimeString) {
        // Null, empty or unparseable text all map to 0, the same value the writer treats as having
        // no date and leaves out.
        if (dateTimeString == null || TextUtils.isEmpty(dateTimeString)) {
            return 0;
        }
        // A new SimpleDateFormat is built per call because that class is not thread-safe. Parsing
        // and formatting both use the default time zone and whole seconds, so e.g. a stored end of
        // N*1000+500 ms reads back as N*1000.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date date = df.parse(dateTimeString);
            return date.getTime();
        } catch (ParseException e) {
            gDebug.e("ParseException:", e);
        }
        return 0;
    }

    /**
     * 将日期时间值格式化为字符串
     */
    private static String getLicenseDatetimeLabel(long datetime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return df.format(datetime);
    }

    /**
     * Clears only the license entry; the downgrade flag and refresh timestamp stay, and no change
     * event is posted.
     */
    public void resetSavedUserLicenseProfile() {
        mConfigProxy.setValue(mAppContext, CFG_KEY_LICENSE_INFO, null);
    }

    /**
     * 保存用户授权信息
     */
    public void saveUserLicenseInfo(LicenseInfos.ThinkLicenseInfo newThinkLicenseInfo) {
        // The stored value is decrypted and parsed again for the comparison; an unreadable stored
        // value counts as null.
        LicenseInfos.ThinkLicenseInfo oldThinkLicenseInfo = getCachedLicenseInfo();
        if (oldThinkLicenseInfo == null && newThinkLicenseInfo == null) {
            return;
        }

        // Relies on ThinkLicenseInfo.equals; an equal license means no write, no downgrade flag
        // update, no event and no tracking.
        if (oldThinkLicenseInfo != null && oldThinkLicenseInfo.equals(newThinkLicenseInfo)) {
            return;
        }

        if (newThinkLicenseInfo == null) {
            mConfigProxy.setValue(mAppContext, CFG_KEY_LICENSE_INFO, null);
        } else {
            String jsonStringToSave = getLicenseInfoJsonString(newThinkLicenseInfo);
            if (jsonStringToSave != null) {
                // Only the encrypted form is stored; getCachedLicenseInfo reverses it with the
                // same key.
                mConfigProxy.setValue(mAppContext, CFG_KEY_LICENSE_INFO, encryptedCfgKeyValue(jsonStringToSave));
            }
        }

        // Runs after the write, so event subscribers that call getCachedLicenseInfo see the new
        // license.
        notifyLicenseChanged(oldThinkLicenseInfo, newThinkLicenseInfo);
        // The tracked value is the old type, "_to_", then the new type, with "empty" for a missing
        // side, e.g. "empty_to_" followed by the new type for a first save.
        EasyTracker.getInstance().sendEvent("license_change", EasyTracker.EventParamBuilder.value(
                (oldThinkLicenseInfo != null ? oldThinkLicenseInfo.getLicenseType() : "empty") + "_to_" +
                        (newThinkLicenseInfo != null ? newThinkLicenseInfo.getLicenseType() : "empty")));
    }

    /**
     * 是否是 Pro 授权
     *
     * @return 是否是 Pro 授权
     */
    public boolean isProLicense() {
        // Each call decrypts and parses the stored profile again; no in-memory copy is kept.
        LicenseInfos.ThinkLicenseInfo thinkLicenseInfo = getCachedLicenseInfo();
        return thinkLicenseInfo != null && LicenseType.isProLicenseType(thinkLicenseInfo.getLicenseType());
    }

    public LicenseInfos.ThinkLicenseInfo getCachedLicenseInfo() {
        // A missing entry, a null decryption result and a JSON error all end in null, so callers
        // cannot tell an absent profile from a damaged one.
        String cfgValue = mConfigProxy.getValue(mAppContext, CFG_KEY_LICENSE_INFO, null);
        if (cfgValue == null) {
            return null;
        }

        String jsonStringLicenseInfo = decryptedCfgKeyValue(cfgValue);
        if (jsonStringLicenseInfo == null) {
            return null;
        }

        LicenseInfos.ThinkLicenseInfo thinkLicenseInfo = null;
        try {
            JSONObject licenseJson = new JSONObject(jsonStringLicenseInfo);
            thinkLicenseInfo = parseLicenseInfoOfLicenseJson(licenseJson);
        } catch (JSONException e) {
            gDebug.e(e);
        }
        return thinkLicenseInfo;
    }

    private String getLicenseInfoJsonString(LicenseInfos.ThinkLicenseInfo thinkLicenseInfo) {
        if (thinkLicenseInfo == null) {
            return null;
        }

        JSONObject license = new JSONObject();

        try {
            // Type, source and status are always written, and type-specific fields follow; any
            // other subclass gets only these three keys.
            license.put(JSON_KEY_LICENSE_TYPE, thinkLicenseInfo.getLicenseType().getValue());
            license.put(JSON_KEY_LICENSE_SOURCE_TYPE, thinkLicenseInfo.licenseSourceType.getValue());
            license.put(JSON_KEY_LICENSE_STATUS, thinkLicenseInfo.getLicenseStatus().getValue());
            if (thinkLicenseInfo instanceof LicenseInfos.PeriodThinkLicenseInfo) {
                LicenseInfos.PeriodThinkLicenseInfo periodThinkLicenseInfo = (LicenseInfos.PeriodThinkLicenseInfo) thinkLicenseInfo;
                license.put(JSON_KEY_LICENSE_PERIOD_MONTH, periodThinkLicenseInfo.licensePeriodMonth);
                // Dates are stored as formatted text rather than milliseconds, so precision drops
                // to whole seconds.
                if (periodThinkLicenseInfo.beginDate > 0) {
                    license.put(JSON_KEY_LICENSE_BEGIN_DATE, getLicenseDatetimeLabel(periodThinkLicenseInfo.beginDate));
                }
                if (periodThinkLicenseInfo.endDate > 0) {
                    license.put(JSON_KEY_LICENSE_END_DATE, getLicenseDatetimeLabel(periodThinkLicenseInfo.endDate));
                }
                if (thinkLicenseInfo instanceof LicenseInfos.ProSubsThinkLicenseInfo) {
                    LicenseInfos.ProSubsThinkLicenseInfo proSubsThinkLicenseInfo = (LicenseInfos.ProSubsThinkLicenseInfo) thinkLicenseInfo;
                    license.put(JSON_KEY_LICENSE_PURCHASE_TOKEN, proSubsThinkLicenseInfo.purchaseToken);
                    license.put(JSON_KEY_LICENSE_PURCHASE_STATE_VALID, proSubsThinkLicenseInfo.isPaymentStateValid);
                    license.put(JSON_KEY_LICENSE_SUBSCRIPTION_PRODUCT_ID, proSubsThinkLicenseInfo.subscriptionId);
                }
            } else if (thinkLicenseInfo instanceof LicenseInfos.FreeThinkLicenseInfo) {
                license.put(JSON_KEY_LICENSE_IS_TRIAL_LICENSE_CREATED,
                        ((LicenseInfos.FreeThinkLicenseInfo) thinkLicenseInfo).isTrialLicenseCreated);
            }

            return license.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private String encryptedCfgKeyValue(String rawJsonString) {
        return ThinkSecurity.encrypt(mProfileEncryptKey, rawJsonString);
    }

    private String decryptedCfgKeyValue(String cipherText) {
        return ThinkSecurity.decrypt(mProfileEncryptKey, cipherText);
    }

    /**
     * Stored unencrypted. notifyLicenseChanged sets it on each notified change, and callers may
     * also set it directly.
     */
    public void setLicenseDowngradedFlag(int value) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_LICENSE_DOWNGRADED_FLAG, value);
    }

    public int getLicenseDowngradedFlag() {
        return mConfigProxy.getValue(mAppContext, CFG_KEY_LICENSE_DOWNGRADED_FLAG, LICENSE_DOWNGRADED_FLAG_NONE);
    }

    /**
     * Returns 0 when never set; this class only stores the value and does not compare it with the
     * current time.
     */
    public long getRefreshLicenseTimestamp() {
        return mConfigProxy.getValue(mAppContext, KEY_REFRESH_LICENSE_TIMESTAMP, 0L);
    }

    /**
     * Returns ConfigProxy's result for the write.
     */
    public boolean setRefreshLicenseTimestamp(long timestamp) {
        return mConfigProxy.setValue(mAppContext, KEY_REFRESH_LICENSE_TIMESTAMP, timestamp);
    }

    /**
     * 通知有关授权状态的变化 同时存储授权状态变更后台一些需要持久化的状态.
     */
    private void notifyLicenseChanged(LicenseInfos.ThinkLicenseInfo thinkLicenseInfoBefore, LicenseInfos.ThinkLicenseInfo thinkLicenseInfo) {
        // Downgrade flags are chosen only when both sides exist, so saving the first license or
        // clearing the profile resets the flag to NONE.
        if (thinkLicenseInfoBefore != null && thinkLicenseInfo != null) {
            gDebug.i("notifyLicenseChanged, " + thinkLicenseInfoBefore.getLicenseType() + "(" + thinkLicenseInfoBefore.licenseSourceType + ") -> " +
                    thinkLicenseInfo.getLicenseType() + "(" + thinkLicenseInfo.licenseSourceType + ")");
            LicenseType licenseTypeBefore = thinkLicenseInfoBefore.getLicenseType();
            LicenseType licenseType = thinkLicenseInfo.getLicenseType();
            // For ProLifetime to Free, the flag depends on the old source: PLAY_PRO_KEY gives 1,
            // THINK_STORE 2 and PLAY_PRO_IAB 5. Any other source throws IllegalArgumentException
            // out of saveUserLicenseInfo after the new profile is written and before the event is
            // posted.
            if (licenseTypeBefore == LicenseType.ProLifetime && licenseType == LicenseType.Free) {
                if (thinkLicenseInfoBefore.licenseSourceType == LicenseSourceType.PLAY_PRO_KEY) {
                    setLicenseDowngradedFlag(LICENSE_DOWNGRADED_FLAG_PRO_KEY_TO_FREE);
                } else if (thinkLicenseInfoBefore.licenseSourceType == LicenseSourceType.THINK_STORE) {
                    setLicenseDowngradedFlag(LICENSE_DOWNGRADED_FLAG_THINKSTORE_TO_FREE);
                } else if (thinkLicenseInfoBefore.licenseSourceType == LicenseSourceType.PLAY_PRO_IAB) {
                    setLicenseDowngradedFlag(LICENSE_DOWNGRADED_FLAG_PLAY_IAB_TO_FREE);
                } else {
                    throw new IllegalArgumentException("Unexpected licenseSourceType: " + thinkLicenseInfoBefore.licenseSourceType);
                }
            } else if (licenseTypeBefore == LicenseType.ProSubs && licenseType == LicenseType.Free) {
                setLicenseDowngradedFlag(LICENSE_DOWNGRADED_FLAG_PLAY_SUBS_TO_FREE);
            } else if (licenseTypeBefore == LicenseType.Trial && licenseType == LicenseType.Free) {
                setLicenseDowngradedFlag(LICENSE_DOWNGRADED_FLAG_TRIAL_TO_FREE);
            } else {
                // Any other pair, including upgrades and Free to Free with different fields,
                // clears a flag left by an earlier downgrade.
                setLicenseDowngradedFlag(LICENSE_DOWNGRADED_FLAG_NONE);
            }
        } else {
            setLicenseDowngradedFlag(LICENSE_DOWNGRADED_FLAG_NONE);
        }


        // 发送变更通知
        EventBus.getDefault().post(new LicenseStatusChangedEvent(thinkLicenseInfoBefore, thinkLicenseInfo));
    }
}
