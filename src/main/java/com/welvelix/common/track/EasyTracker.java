/*
 * Fans out analytics calls to a set of TrackHandler instances held by one process-wide singleton.
 * init records the Application, initialises each configured handler once and registers it in both
 * the page-view list and the event list. After that, each public tracking method checks that an
 * Application is set, forwards the call to one of the two lists and may write a debug log line.
 * sendEvent also filters event ids through an optional whitelist and blacklist. Two one-time
 * events are posted two seconds after init and after an activity resume, and their sent flags are
 * stored in SharedPreferences so that later launches skip them.
 */
package com.welvelix.common.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.constants.ThTrackAdNetwork;
import com.welvelix.common.track.constants.ThTrackAdType;
import com.welvelix.common.track.constants.ThTrackPaymentType;
import com.welvelix.common.track.handler.TrackHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("WeakerAccess,unused")
public class EasyTracker {
    /**
     * Shared logger for the debug lines written when a log switch is on, and for the error that
     * check() reports.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("220E1C1D0B151704040A16"));

    /**
     * Handlers that receive page views, activity lifecycle calls, user properties, and purchase,
     * order, ad, register and login tracking; addPVHandler keeps the entries unique.
     */
    private List<TrackHandler> mPVTrackHandlers;
    /**
     * Handlers that receive sendEvent, onEnterMainPage and user properties; addEventHandler keeps
     * the entries unique, and after init this list holds the same handlers as the page-view list.
     */
    private List<TrackHandler> mEventTrackHandlers;

    /**
     * Records which handlers have had init(Application) called, so a handler listed twice in the
     * config is initialised only once.
     */
    private List<TrackHandler> mInitedTrackHandlers;

    private Application mApplication;

    private boolean mShowEventLog;
    private boolean mShowViewLog;

    private boolean mEnableEventWhitelistMode;
    /**
     * When non-null, only event ids contained in this set get past sendEvent; null turns the
     * filter off. The caller's set is stored by reference, so later changes to it take effect.
     */
    private Set<String> mWhitelistEvent;

    /**
     * When non-null, event ids in this set are dropped; it is checked after the whitelist, so an
     * id must pass both.
     */
    private Set<String> mBlacklistEvent;

    private LocalConfig mLocalConfig;

    /**
     * Reads and writes the two persisted first-open flags in a private preferences file. Each call
     * fetches the preferences from mApplication, so it can only be used once an Application is
     * set.
     */
    private class LocalConfig {
        private static final String CONFIG_FILE_NAME = "th_easytracker";
        private static final String HAS_SEND_FIRST_OPEN_EVENT = "has_send_first_open_event";
        private static final String HAS_SEND_FIRST_UI_OPEN_EVENT = "has_send_first_ui_open_event";

        public boolean hasSendFirstOpenEvent() {
            SharedPreferences sp = mApplication.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(HAS_SEND_FIRST_OPEN_EVENT, false);
        }

        public boolean hasSendFirstUIOpenEvent() {
            SharedPreferences sp = mApplication.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(HAS_SEND_FIRST_UI_OPEN_EVENT, false);
        }

        public void setSendFirstOpenEvent(boolean hasSend) {
            SharedPreferences sp = mApplication.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(HAS_SEND_FIRST_OPEN_EVENT, hasSend);
            // apply updates the in-memory value at once and writes to disk in the background, so a
            // read right after this already sees true.
            editor.apply();
        }

        public void setSendFirstUIOpenEvent(boolean hasSend) {
            SharedPreferences sp = mApplication.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(HAS_SEND_FIRST_UI_OPEN_EVENT, hasSend);
            editor.apply();
        }
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock after creation, and the
     * inner one stops two threads that both saw null from creating two instances.
     */
    public static EasyTracker getInstance() {
        if (gInstance == null) {
            synchronized (EasyTracker.class) {
                if (gInstance == null) {
                    gInstance = new EasyTracker();
                }
            }
        }
        return gInstance;
    }

    /**
     * Must run before any tracking call, because check() rejects every call until mApplication is
     * set. mApplication is assigned first because initHandler passes it to each handler's init.
     * The log switches then replace any earlier values, and the first-open event is scheduled
     * last.
     */
    public void init(InitConfig initConfig) {
        mApplication = initConfig.mApplication;

        for (TrackHandler trackHandler : initConfig.mTrackHandlers) {
            initHandler(trackHandler);
            addPVHandler(trackHandler);
            addEventHandler(trackHandler);
        }

        mShowEventLog = initConfig.mShowEventLog;
        mShowViewLog = initConfig.mShowViewLog;

        sendFirstOpenEventIfNeeded();
    }

    /**
     * Passing null turns the whitelist off.
     */
    public void setEventWhitelist(Set<String> eventWhitelist) {
        mWhitelistEvent = eventWhitelist;
    }

    public void setEventBlacklist(Set<String> eventBlacklist) {
        mBlacklistEvent = eventBlacklist;
    }

    public void setUserProperties(List<Pair<String, String>> userPropertyPairList) {
        // Each handler receives the properties once, even when it is in both lists, as handlers
        // added through init always are.
        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.setUserProperties(userPropertyPairList);
        }

        for (TrackHandler trackHandler : mEventTrackHandlers) {
            if (!mPVTrackHandlers.contains(trackHandler)) {
                trackHandler.setUserProperties(userPropertyPairList);
            }
        }
    }

    /**
     * Only event handlers are notified, yet the log line depends on the view-log switch, not the
     * event-log switch.
     */
    public void onEnterMainPage() {
        if (!check()) {
            return;
        }
        for (TrackHandler trackHandler : mEventTrackHandlers) {
            trackHandler.onEnterMainPage();
        }
        if (mShowViewLog) {
            gDebug.d("sendEnterMainPageEvent");
        }
    }

    /**
     * Returns early when no Application is set, when a whitelist exists without the id, or when a
     * blacklist contains it; otherwise every event handler receives the id and the same parameters
     * map, which may be null. Example: with whitelist {a, b} and blacklist {b}, a is sent while b
     * and c are dropped.
     */
    public void sendEvent(String eventId, Map<String, String> parameters) {
        if (!check()) {
            return;
        }

        // These drop messages are logged even when mShowEventLog is false.
        if (mWhitelistEvent != null && !mWhitelistEvent.contains(eventId)) {
            gDebug.d("EventWhitelist is enabled. Event is not in white list:  Don't track. Event: " + eventId);
            return;
        }

        if (mBlacklistEvent != null && mBlacklistEvent.contains(eventId)) {
            gDebug.d("EventBlacklist is enabled. Event is in black list. Don't track. Event: " + eventId);
            return;
        }

        for (TrackHandler trackHandler : mEventTrackHandlers) {
            trackHandler.sendEvent(eventId, parameters);
        }

        if (mShowEventLog) {
            gDebug.d("sendEvent, eventId: " + eventId + ", parameters: " + getParametersOutput(parameters));
        }
    }

    /**
     * 发送PV事件，使用view's name作为页面Tag，发送页面事件
     * @param pageName 页面路径 或者 页面id
     */
    public void sendView(String pageName) {
        sendView(pageName, null);
    }

    /**
     * 发送PV事件，使用view's name作为页面Tag，发送页面事件
     * @param pageName 页面路径 或者 页面id
     * @param referrer 前一个页面路径或者页面id
     */
    public void sendView(String pageName, String referrer) {
        if (!check()) {
            return;
        }

        // Handlers take a view name and an optional simple view name; the referrer is not one.
        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.sendView(pageName, null);
        }

        if (mShowViewLog) {
            gDebug.d("sendView, viewName: " + pageName);
        }
    }

    /**
     * Forwards to the page-view handlers only; when the view log is on, activity must be non-null
     * because its class name is read.
     */
    public void activityCreate(Activity activity) {
        if (!check()) {
            return;
        }

        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.activityCreate(activity);
        }
        if (mShowViewLog) {
            gDebug.d("activityCreate, activity: " + activity.getClass().getName());
        }
    }

    public void activityStart(Activity activity) {
        if (!check()) {
            return;
        }

        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.activityStart(activity);
        }

        if (mShowViewLog) {
            gDebug.d("activityStart, activity: " + activity.getClass().getName());
        }
    }

    public void activityStop(Activity activity) {
        if (!check()) {
            return;
        }

        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.activityStop(activity);
        }
        if (mShowViewLog) {
            gDebug.d("activityStop, activity: " + activity.getClass().getName());
        }
    }

    public void activityResume(Activity activity) {
        if (!check()) {
            return;
        }

        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.activityResume(activity);
        }
        if (mShowViewLog) {
            gDebug.d("activityResume, activity: " + activity.getClass().getName());
        }

        // Runs on every resume, but once the flag has been stored the check inside returns without
        // posting anything.
        sendFirstUIOpenEventIfNeeded();
    }

    public void activityPause(Activity activity) {
        if (!check()) {
            return;
        }

        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.activityPause(activity);
        }
        if (mShowViewLog) {
            gDebug.d("activityPause, activity: " + activity.getClass().getName());
        }
    }

    /**
     * 跟踪支付行为
     * @param dealId 订单号
     * @param paymentType 支付方式
     * @param currency ISO_4217 3位货币码
     * @param amount 金额
     */
    public void trackPurchase(String dealId, ThTrackPaymentType paymentType, String currency, float amount) {
        if (!check()) {
            return;
        }

        // Purchase, order, ad, register and login calls go to the page-view list; they pass
        // through neither the event filters nor the log switches.
        for (TrackHandler handler : mPVTrackHandlers) {
            handler.trackPurchase(dealId, paymentType, currency, amount);
        }
    }

    /**
     * 跟踪生成订单行为
     * @param dealId 订单号
     * @param currency ISO_4217 3位货币码
     * @param amount 金额
     */
    public void trackOrder(String dealId, String currency, float amount) {
        if (!check()) {
            return;
        }

        for (TrackHandler handler : mPVTrackHandlers) {
            handler.trackOrder(dealId, currency, amount);
        }
    }

    /**
     * 跟踪广告显示行为
     * @param adNetwork 广告网络
     * @param adId 广告ID
     * @param adType 广告类型
     */
    public void trackAdShow(ThTrackAdNetwork adNetwork, String adId, ThTrackAdType adType) {
        if (!check()) {
            return;
        }

        for (TrackHandler handler : mPVTrackHandlers) {
            handler.trackAdShow(adNetwork, adId, adType);
        }
    }

    /**
     * 跟踪广告点击行为
     * @param adNetwork 广告网络
     * @param adId 广告ID
     * @param adType 广告类型
     */
    public void trackAdClick(ThTrackAdNetwork adNetwork, String adId, ThTrackAdType adType) {
        if (!check()) {
            return;
        }
        for (TrackHandler handler : mPVTrackHandlers) {
            handler.trackAdClick(adNetwork, adId, adType);
        }
    }

    /**
     * 注册行为
     * @param registId
     */
    public void trackRegister(String registId) {
        if (!check()) {
            return;
        }

        for (TrackHandler handler : mPVTrackHandlers) {
            handler.trackRegister(registId);
        }
    }

    /**
     * 登录行为
     * @param id
     */
    public void trackLogin(String id) {
        if (!check()) {
            return;
        }

        for (TrackHandler handler : mPVTrackHandlers) {
            handler.trackLogin(id);
        }
    }

    /**
     * Carries the values init reads. Its fields are package-visible, and the private constructor
     * leaves InitConfigBuilder as the only way to get one. The defaults (event log on, view log
     * off) match the tracker's own constructor.
     */
    public static class InitConfig {
        List<TrackHandler> mTrackHandlers = new ArrayList<>();

        Application mApplication;

        boolean mShowEventLog = true;
        boolean mShowViewLog = false;

        private InitConfig() {
        }
    }

    public static class InitConfigBuilder {
        private InitConfig mInitConfig = new InitConfig();

        /**
         * Duplicates are kept here; init drops them later through its contains checks.
         */
        public InitConfigBuilder addHandler(TrackHandler trackHandler) {
            mInitConfig.mTrackHandlers.add(trackHandler);
            return this;
        }

        public InitConfigBuilder addHandlers(TrackHandler[] trackHandlers) {
            // A null array is ignored and leaves the list unchanged.
            if (trackHandlers != null) {
                Collections.addAll(mInitConfig.mTrackHandlers, trackHandlers);
            }
            return this;
        }

        public InitConfigBuilder logConfig(boolean showEventLog, boolean showViewLog) {
            mInitConfig.mShowEventLog = showEventLog;
            mInitConfig.mShowViewLog = showViewLog;
            return this;
        }

        public InitConfigBuilder setApplication(Application application) {
            mInitConfig.mApplication = application;
            return this;
        }

        /**
         * Throws IllegalArgumentException unless at least one handler and an Application were
         * given. It returns the builder's own config object, so builder calls made after build
         * still change that same instance.
         */
        public InitConfig build() {
            if (mInitConfig.mTrackHandlers.size() <= 0) {
                throw new IllegalArgumentException("Please add at least one TrackHandler");
            }

            if (mInitConfig.mApplication == null) {
                throw new IllegalArgumentException("Please set Application");
            }

            return mInitConfig;
        }
    }

    public static class UserPropertyBuilder {
        /**
         * Repeated property names are kept as separate pairs in insertion order, and build hands
         * out this same list rather than a new one.
         */
        private List<Pair<String, String>> mUserPropertyPairList;

        public UserPropertyBuilder() {
            mUserPropertyPairList = new ArrayList<>();
        }

        public UserPropertyBuilder add(String userPropertyName, String userPropertyValue) {
            mUserPropertyPairList.add(new Pair<>(userPropertyName, userPropertyValue));
            return this;
        }

        public UserPropertyBuilder add(String userPropertyName, int userPropertyValue) {
            return add(userPropertyName, String.valueOf(userPropertyValue));
        }

        public UserPropertyBuilder add(String userPropertyName, boolean userPropertyValue) {
            return add(userPropertyName, String.valueOf(userPropertyValue));
        }

        public List<Pair<String, String>> build() {
            return mUserPropertyPairList;
        }
    }

    public static class EventParamBuilder {
        /**
         * Backed by a HashMap, so a repeated key keeps its last value and the order of pairs in
         * log output is not fixed.
         */
        private Map<String, String> mParamMap;

        public EventParamBuilder() {
            mParamMap = new HashMap<>();
        }

        public EventParamBuilder add(String key, String value) {
            mParamMap.put(key, value);
            return this;
        }

        public EventParamBuilder add(String key, int value) {
            return add(key, String.valueOf(value));
        }

        public EventParamBuilder add(String key, long value) {
            return add(key, String.valueOf(value));
        }

        public EventParamBuilder add(String key, boolean value) {
            return add(key, String.valueOf(value));
        }

        public Map<String, String> build() {
            return mParamMap;
        }

        /**
         * Each shortcut builds a one-entry map; count takes a String, so callers convert numbers
         * themselves.
         */
        public static Map<String, String> value(String value) {
            return new EventParamBuilder()
                    .add("value1", value)
                    .build();
        }

        public static Map<String, String> reason(String reason) {
            return new EventParamBuilder()
                    .add("reason", reason)
                    .build();
        }

        public static Map<String, String> count(String count) {
            return new EventParamBuilder()
                    .add("count", count)
                    .build();
        }
    }

    /**
     * Formats parameters for the debug log. With more than one entry, a leading newline puts every
     * pair on its own line: {a=1, b=2} gives a newline, then "a => 1" and "b => 2", each ending in
     * a newline, while {a=1} gives only "a => 1" and a newline. A null map prints null; an empty
     * map prints an empty string.
     */
    private String getParametersOutput(Map<String, String> parameters) {
        if (parameters == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        if (parameters.size() > 1) {
            sb.append("\n");
        }

        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            sb.append(entry.getKey());
            sb.append(" => ");
            sb.append(entry.getValue());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Initialised when the class loads, so it is null before getInstance first runs.
     */
    private static EasyTracker gInstance = null;

    /**
     * Private, so getInstance is the only way to get the tracker. LocalConfig reads mApplication
     * only when its methods are called, so it can be created here before any Application exists.
     */
    private EasyTracker() {
        mPVTrackHandlers = new ArrayList<>();
        mEventTrackHandlers = new ArrayList<>();
        mInitedTrackHandlers = new ArrayList<>();

        mShowEventLog = true;
        mShowViewLog = false;

        mEnableEventWhitelistMode = false;
        mLocalConfig = new LocalConfig();
    }

    @Deprecated
    public void setApplication(Application application) {
        mApplication = application;
    }

    @Deprecated
    public boolean addHandler(TrackHandler trackHandler) {
        boolean addPVResult = addPVHandler(trackHandler);
        boolean addEventResult = addEventHandler(trackHandler);
        return addPVResult || addEventResult;
    }

    @Deprecated
    public void logConfig(boolean showEventLog, boolean showViewLog) {
        mShowEventLog = showEventLog;
        mShowViewLog = showViewLog;
    }

    /**
     * contains compares with equals, so two handlers that are equal to each other are initialised
     * only once.
     */
    private void initHandler(TrackHandler handler) {
        if (!mInitedTrackHandlers.contains(handler)) {
            handler.init(mApplication);
            mInitedTrackHandlers.add(handler);
        }
    }

    private boolean addPVHandler(TrackHandler handler) {
        if (!mPVTrackHandlers.contains(handler)) {
            mPVTrackHandlers.add(handler);
            return true;
        }
        return false;
    }

    private boolean addEventHandler(TrackHandler handler) {
        if (!mEventTrackHandlers.contains(handler)) {
            mEventTrackHandlers.add(handler);
            return true;
        }
        return false;
    }

    private void sendFirstUIOpenEventIfNeeded() {
        if (!mLocalConfig.hasSendFirstUIOpenEvent()) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread. The flag is checked both before posting and
            // inside the Runnable: resumes within two seconds each post a Runnable, and because
            // apply updates the in-memory value at once, only the first Runnable to run sends the
            // event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLocalConfig.hasSendFirstUIOpenEvent()) {
                        sendEvent("th_first_ui_open", null);
                        mLocalConfig.setSendFirstUIOpenEvent(true);
                    }
                }
            }, 2000);
        }
    }

    private void sendFirstOpenEventIfNeeded() {
        if (!mLocalConfig.hasSendFirstOpenEvent()) {
            // Same pattern as the UI-open event, posted after init. The event still goes through
            // sendEvent, so a whitelist without th_first_open drops it, yet the flag is still set
            // to true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLocalConfig.hasSendFirstOpenEvent()) {
                        sendEvent("th_first_open", null);
                        mLocalConfig.setSendFirstOpenEvent(true);
                    }
                }
            }, 2000);
        }
    }


    /**
     * Gate for every public tracking call: it logs an error and returns false until init or
     * setApplication has supplied an Application.
     */
    private boolean check() {
        if (mApplication == null) {
            gDebug.e("Set application first");
            return false;
        }
        return true;
    }
}
