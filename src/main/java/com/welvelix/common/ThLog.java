/*
 * Wraps Android logcat and a logback setup behind per-module logger instances that filter messages
 * by one global level and a per-module switch. Static setup (init with a ThLogConfig, or
 * initConfigure) stores folders and file switches. The first time either file switch is on, it
 * resets the logback context and attaches zip-archiving rolling file appenders, behind async
 * queues, to two named loggers: one for debug output and one for events. Instances from
 * createModuleLogger, createCommonLogger or fromClass capture a module config and tag, and each
 * level method routes a "[tag] message" string to logback when debug file logging is on, to logcat
 * otherwise, and to an optional remote logger. Tag names must be set before logback is configured
 * and before instances are created, because both read gDebugLogTagName and gEventLogTagName at
 * that moment.
 */
package com.welvelix.common;

import android.util.Log;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.welvelix.common.log.ThSizeAndTimeBasedFNATP;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志类
 */
public class ThLog {

    private static final String HEX = "0123456789ABCDEF";
    /**
     * Built by parsing a fixed hex literal with hexToByte and turning it into a String with the
     * platform default charset; its bytes are the repeating key that xor uses to encode and decode
     * tags.
     */
    private static final String STATIC_STR_KEY = new String(hexToByte("676F6F645F6776"));

    private static final String DEFAULT_DEBUG_LOG_FILE_NAME = "debug_log.txt";
    private static final String DEFAULT_EVENT_LOG_FILE_NAME = "event_log.txt";
    /**
     * Parsed by logback as a file size. Once the active file reaches it, the triggering policy
     * rolls over to the next %i index within the same month.
     */
    private static final String DEFAULT_ROLLING_FILE_MAX_SIZE = "5mb";
    /**
     * Counted in the rolling pattern's period. With the monthly %d{yyyy-MM} patterns below,
     * archives older than twelve periods are deleted.
     */
    private static final int ROLLING_FILES_MAX_COUNT_CLEAN = 12;

    /**
     * 用于记录事件的日志开关
     */
    public volatile static boolean gEnableEventLogcat = false;

    /**
     * 是否开启调试日志收集开关
     */
    private volatile static boolean gEnableDebugLogFile = false;
    /**
     * 是否开启事件日志收集开关
     */
    private volatile static boolean gEnableEventLogFile = false;

    /**
     * When non-null, every log_* method and sendIssue forward to it in addition to local output.
     */
    private static ThRemoteLogger gRemoteLogger = null;
    /**
     * Used as both the logback logger name and the logcat tag. Each instance looks it up once, in
     * its constructor, while the logcat calls read it each time.
     */
    private static String gDebugLogTagName = "ThLog";
    private static String gEventLogTagName = "ThEvent";

    /**
     * Levels ascend, and a call at level L is emitted only while gLogLevel <= L. For example, with
     * gLogLevel = LEVEL_INFO (3), i() passes, but d() returns because 3 > 2. LEVEL_OFF (6) is
     * above LEVEL_ERROR (5), so it silences every level method.
     */
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_OFF = 6;

    /**
     * Marks int parameters meant to hold the LEVEL_* constants; nothing checks the value at
     * runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LogLevelValue {
    }

    /**
     * Starts at OFF, so no level method prints until setLogLevel or enableAllLogLevels runs.
     */
    private volatile static int gLogLevel = LEVEL_OFF;

    /**
     * Set after the first configureLogback call and never cleared, so folder paths passed later do
     * not reconfigure logback.
     */
    private static volatile boolean gIsFileLogInit = false;
    private static String gDebugLogFilesFolderPath = null;
    private static String gEventLogFilesFolderPath = null;

    /**
     * 抛出异常：没有找到类对应的调试方法
     */
    private static boolean gExceptionWhenNoThLogFoundOfClass = false;

    /**
     * The same object held in gLogModuleConfigs, shared by every instance of that module, so
     * setModuleEnabled toggles them all at once. It is null when the module was not registered,
     * which keeps isModuleLogEnabled false.
     */
    private ThLogModuleConfig mThLogModuleConfig;
    private String mTag;

    private static final String MODULE_NAME_COMMON = "Common";

    /**
     * 日志模块的类级别的配置集合
     */
    private static Map<String, ThLogModuleConfig> gLogModuleConfigs = new HashMap<>(3);

    /**
     * 调试日志输出类
     */
    private Logger mDebugLogger = null;
    /**
     * 活动日志输出类
     */
    private Logger mEventFileLogger = null;

    /**
     * Mutable on/off switch for one module. It is volatile so a toggle made on one thread is seen
     * by loggers running on other threads.
     */
    private static class ThLogModuleConfig {
        private volatile boolean mEnableLog = false;

        public ThLogModuleConfig(boolean enableLog) {
            mEnableLog = enableLog;
        }

        public void setEnableLog(boolean enableLog) {
            mEnableLog = enableLog;
        }
    }

    /**
     * initLogger fetches loggers by the current base tag names, so those names must already be set
     * by setDebugLogBaseTagName/init.
     */
    private ThLog(ThLogModuleConfig moduleConfig, String tag) {
        mThLogModuleConfig = moduleConfig;
        mTag = createLogTag(tag);
        initLogger(mTag);
    }

    /**
     * 配置日志生成的文件夹及是否保持日志记录到文件系统</br>
     * </p><b>注意</b>：文件记录为异步进行。</p>
     *
     * @param debugLogFilesFolderPath 调试日志文件夹路径
     * @param eventLogFilesFolderPath 事件日志（活动日志）文件夹路径
     * @param enableDebugLogFile      是否开启调试日志文件
     * @param enableEventLogFile      是否开启事件日志（活动日志）文件
     */
    public static synchronized void initConfigure(String debugLogFilesFolderPath, String eventLogFilesFolderPath, boolean enableDebugLogFile, boolean enableEventLogFile) {
        // Paths are stored before configLogbackLoggerIfNeeded reads them. If logback was
        // configured by an earlier call, the new paths have no effect.
        gDebugLogFilesFolderPath = debugLogFilesFolderPath;
        gEventLogFilesFolderPath = eventLogFilesFolderPath;
        gEnableDebugLogFile = enableDebugLogFile;
        gEnableEventLogFile = enableEventLogFile;
        // 收集运行时日志，需要单独收集。否则不需要进行配置。
        if (gEnableDebugLogFile || gEnableEventLogFile) {
            // Builds both the debug and the event file outputs in one pass, even when only one
            // switch is on.
            configLogbackLoggerIfNeeded();
        }
    }

    /**
     * 设置调试日志标签名称</br>
     *
     * @param debugLogBaseTagName 基本的调试日志标签名称
     */
    public static synchronized void setDebugLogBaseTagName(String debugLogBaseTagName) {
        // A null argument is ignored, keeping the previous name.
        if (debugLogBaseTagName != null) {
            gDebugLogTagName = debugLogBaseTagName;
        }
    }

    /**
     * 设置事件(活动)日志标签名称</br>
     *
     * @param eventLogBaseTagName 基本的事件(活动)日志标签名称
     */
    public static synchronized void setEventLogBaseTagName(String eventLogBaseTagName) {
        if (eventLogBaseTagName != null) {
            gEventLogTagName = eventLogBaseTagName;
        }
    }

    /**
     * 解密明文识别码</br>
     *
     * @param logTag 密文识别码
     * @return 返回解密后的明文识别码
     */
    public static String getDecryptedLogTag(String logTag) {
        // Reverses getEncryptedLogTag: each hex pair becomes a byte, each byte is XORed with the
        // key byte at the same index modulo the key length, and the result is decoded as UTF-8.
        return new String(xor(hexToByte(logTag), STATIC_STR_KEY.getBytes()), Charset.forName("UTF-8"));
    }

    /**
     * 加密明文识别码</br>
     *
     * @param logTag 明文识别码
     * @return 返回加密后的识别码
     */
    public static String getEncryptedLogTag(String logTag) {
        // Every Java platform must support UTF-8, so the null branch is not expected in practice.
        try {
            return byteToHex(xor(logTag.getBytes("UTF-8"), STATIC_STR_KEY.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 没有找到配置类的日志辅助类时是否抛出异常
     */
    public static void setExceptionWhenNoThLogFoundOfClass(boolean throwExceptionWhenNoThLogFoundOfClass) {
        ThLog.gExceptionWhenNoThLogFoundOfClass = throwExceptionWhenNoThLogFoundOfClass;
    }

    /**
     * 异或算法
     */
    private static byte[] xor(byte[] srcBytes, byte[] keyBytes) {
        // The output has the same length as the source, and the key repeats. With a 5-byte source
        // and a 3-byte key, the key indices used are 0, 1, 2, 0, 1. Applying it twice with the
        // same key restores the source.
        byte[] xor = new byte[srcBytes.length];
        for (int i = 0; i < srcBytes.length; i++) {
            xor[i] = (byte) (srcBytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return xor;
    }

    /**
     * 16进制转换为 byte[] 形式
     */
    private static byte[] hexToByte(String string) {
        // An odd-length string drops its last character, because length / 2 rounds down. A pair
        // that fails to parse is reported via printStackTrace and left as 0, and parsing
        // continues. For example, "FF" parses to 255, and byteValue gives -1.
        byte[] bytes = new byte[string.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = Integer.valueOf(string.substring(2 * i, 2 * i + 2), 16).byteValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * byte[] 转换为16进制形式
     */
    private static String byteToHex(byte[] raw) {
        // A null input returns null.
        if (raw == null)
            return null;
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            // Masking before shifting keeps the sign bit out. For b = -1 (0xFF), (b & 0xF0) >> 4 =
            // 15 gives 'F' and b & 0x0F = 15 gives 'F', so the output is "FF". This is uppercase,
            // which hexToByte parses back.
            hex.append(HEX.charAt((b & 0xF0) >> 4)).append(HEX.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * 配置日志
     */
    private static void configureLogback(String debugLogFilesFolderPath, String eventLogFilesFolderPath) {
        // assume SLF4J is bound to logback-classic in the current environment
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        if (lc == null) {
            return;
        }

        // Clears any earlier logback configuration and appenders, so only the ones built below
        // stay attached.
        lc.reset();
        initGlobalRootLogger(lc, debugLogFilesFolderPath);
        initEventLogger(lc, eventLogFilesFolderPath);
    }

    /**
     * Gives the debug logger two outputs: logcat synchronously, and the rolling file through an
     * async queue. The file appender is started before it is wrapped.
     */
    private static void initGlobalRootLogger(LoggerContext lc, String debugLogFilesFolderPath) {
        RollingFileAppender<ILoggingEvent> rollingFileAppender = getDebugLogRollingFileAppender(lc, debugLogFilesFolderPath);
        rollingFileAppender.start();

        AsyncAppender asyncAppender = new AsyncAppender();
        // A threshold of 0 keeps AsyncAppender from dropping lower-level events when its 1024-slot
        // queue fills; callers wait for space instead.
        asyncAppender.setDiscardingThreshold(0);
        asyncAppender.setQueueSize(1024);
        asyncAppender.addAppender(rollingFileAppender);
        asyncAppender.start();

        PatternLayoutEncoder logcatPatternLayoutEncoder = new PatternLayoutEncoder();
        logcatPatternLayoutEncoder.setContext(lc);
        // The message already starts with "[tag] " from formattedLogMessage. The logcat tag is
        // taken from the logger name, that is gDebugLogTagName.
        logcatPatternLayoutEncoder.setPattern("[%level], %msg%n");
        logcatPatternLayoutEncoder.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(lc);
        logcatAppender.setEncoder(logcatPatternLayoutEncoder);
        logcatAppender.start();

        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(gDebugLogTagName);
        // TRACE lets every call through logback, because level filtering already happened in ThLog
        // against gLogLevel.
        logger.setLevel(Level.TRACE);
        logger.addAppender(logcatAppender);
        logger.addAppender(asyncAppender);
    }

    /**
     * Receives every formatted message that passes ThLog's filters. Verbose, info and event
     * messages all arrive through i(), always under the debug tag name.
     */
    public interface ThRemoteLogger {
        void d(String tag, String message);

        void e(String tag, String message);

        void w(String tag, String message);

        void i(String tag, String message);

        void sendIssue(String message, String stackTrace);
    }

    /**
     * Passing null turns remote forwarding off.
     */
    public static void setRemoteLogger(ThRemoteLogger remoteLogger) {
        gRemoteLogger = remoteLogger;
    }

    public static boolean isRemoteLoggerEnabled() {
        return gRemoteLogger != null;
    }

    private static RollingFileAppender<ILoggingEvent> getDebugLogRollingFileAppender(LoggerContext lc, String debugLogFilesFolderPath) {
        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<ILoggingEvent>();

        rollingFileAppender.setAppend(true);
        rollingFileAppender.setContext(lc);

        // Output goes to debug_log.txt in the folder. Rollovers are archived as
        // log.<yyyy-MM>.<i>.zip, where the .zip suffix makes logback compress them and %i counts
        // size-based rolls within one month, starting at 0.
        String debugLogTargetFilePath = debugLogFilesFolderPath + "/" + DEFAULT_DEBUG_LOG_FILE_NAME;
        rollingFileAppender.setFile(debugLogTargetFilePath);

        ThSizeAndTimeBasedFNATP<ILoggingEvent> triggeringPolicy = new ThSizeAndTimeBasedFNATP<ILoggingEvent>();
        triggeringPolicy.setMaxFileSize(DEFAULT_ROLLING_FILE_MAX_SIZE);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
        rollingPolicy.setFileNamePattern(debugLogFilesFolderPath + "/log.%d{yyyy-MM}.%i.zip");
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
        // 默认：保留一年的日志
        rollingPolicy.setMaxHistory(ROLLING_FILES_MAX_COUNT_CLEAN);
        // The policy needs its parent appender to find the active file. The policy is started
        // here, and the appender is started by the caller after this returns.
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(lc);
        rollingPolicy.start();

        rollingFileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        // File lines carry a timestamp and level, then the "[tag] message" text.
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} [%level],%msg%n");
        encoder.setContext(lc);
        encoder.start();

        rollingFileAppender.setEncoder(encoder);

        return rollingFileAppender;
    }

    /**
     * Mirrors getDebugLogRollingFileAppender, but uses event_log file names, the stock
     * SizeAndTimeBasedFNATP, and a pattern without the level.
     */
    private static RollingFileAppender<ILoggingEvent> getEventRollingFileAppender(LoggerContext lc, String eventLogFilesFolderPath) {
        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<ILoggingEvent>();

        rollingFileAppender.setAppend(true);
        rollingFileAppender.setContext(lc);

        String eventLogTargetFilePath = eventLogFilesFolderPath + "/" + DEFAULT_EVENT_LOG_FILE_NAME;
        rollingFileAppender.setFile(eventLogTargetFilePath);

        SizeAndTimeBasedFNATP<ILoggingEvent> triggeringPolicy = new SizeAndTimeBasedFNATP<ILoggingEvent>();
        triggeringPolicy.setMaxFileSize(DEFAULT_ROLLING_FILE_MAX_SIZE);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
        rollingPolicy.setFileNamePattern(eventLogFilesFolderPath + "/event_log.%d{yyyy-MM}.%i.zip");
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
        // 默认：保留一年的日志
        rollingPolicy.setMaxHistory(ROLLING_FILES_MAX_COUNT_CLEAN);
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(lc);
        rollingPolicy.start();

        rollingFileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %msg%n");
        encoder.setContext(lc);
        encoder.start();

        rollingFileAppender.setEncoder(encoder);

        return rollingFileAppender;
    }

    /**
     * 初始化事件日志收集器
     *
     * @param lc                    logback context
     * @param eventFilesFolderPath  事件日志文件夹
     */
    private static void initEventLogger(LoggerContext lc, String eventFilesFolderPath) {
        // The event logger gets only file output. Event logcat output is written directly by
        // log_event, gated by gEnableEventLogcat.
        RollingFileAppender<ILoggingEvent> rollingFileAppender = getEventRollingFileAppender(lc, eventFilesFolderPath);
        rollingFileAppender.start();

        AsyncAppender asyncAppender = new AsyncAppender();
        asyncAppender.setDiscardingThreshold(0);
        asyncAppender.setQueueSize(1024);
        asyncAppender.addAppender(rollingFileAppender);
        asyncAppender.start();

        // When the event tag name equals the debug tag name, which ThLogConfig.Builder does by
        // default, this is the same logback logger as the debug one. It then carries the logcat,
        // debug-file and event-file appenders together.
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(gEventLogTagName);
        logger.setLevel(Level.TRACE);
        logger.addAppender(asyncAppender);
    }

    /**
     * 启用调试文件日志</br>
     */
    public static synchronized void enableDebugLogFile() {
        // Configuration reads the folder paths stored by initConfigure, so those must be set
        // first.
        gEnableDebugLogFile = true;
        configLogbackLoggerIfNeeded();
    }

    /**
     * 禁用调试日志文件</br>
     * </p><b>注意：此方法仅禁用文件日志，但是已经进行初始化后的就不进行反初始化</b></p>
     */
    public static synchronized void disableDebugLogFileLog() {
        // Only flips the switch: log_* methods then write to logcat directly, and the logback
        // appenders stay attached.
        gEnableDebugLogFile = false;
    }

    /**
     * 启用事件日志文件</br>
     */
    public static synchronized void enableEventLogFile() {
        gEnableEventLogFile = true;
        configLogbackLoggerIfNeeded();
    }

    /**
     * 禁用事件日志文件</br>
     * </p><b>注意：此方法仅禁用文件日志，但是已经进行初始化后的就不进行反初始化</b></p>
     */
    public static synchronized void disableEventLogFile() {
        gEnableEventLogFile = false;
    }

    /**
     * 日志配置初始化</br>
     */
    private static synchronized void configLogbackLoggerIfNeeded() {
        // Being static and synchronized, concurrent enable calls configure logback only once.
        if (!gIsFileLogInit) {
            configureLogback(gDebugLogFilesFolderPath, gEventLogFilesFolderPath);
            gIsFileLogInit = true;
        }
    }

    /**
     * 初始化logger
     *
     * @param tag 标签、标记
     */
    private void initLogger(String tag) {
        // Every instance shares the same two logback loggers, named by the base tags; instances
        // differ only by the "[tag]" prefix that formattedLogMessage adds.
        mDebugLogger = LoggerFactory.getLogger(gDebugLogTagName);
        mEventFileLogger = LoggerFactory.getLogger(gEventLogTagName);
    }

    /**
     * 创建log的tag字符串
     *
     * @param cls 模块类的Class
     * @return 使用模块类的简单类名的模块tag
     */
    public static String createLogTag(Class<?> cls) {
        // For a class com.x.Foo, this yields "Foo".
        return createLogTag(cls.getSimpleName());
    }

    /**
     * 启用所有级别日志，包括Verbose、Debug、Info、Warn、Error</br>
     */
    public static void enableAllLogLevels() {
        setLogLevel(LEVEL_VERBOSE);
    }

    /**
     * 禁用所有级别日志，包括Debug、Info、Warn、Error</br>
     */
    public static void disableAllLogLevels() {
        setLogLevel(LEVEL_OFF);
    }

    /**
     * 设置当前日志等级
     */
    public static void setLogLevel(@LogLevelValue int logLevel) {
        // No range check is made. Values below 1 behave like VERBOSE, and values above 6 behave
        // like OFF, since each level method compares with >.
        gLogLevel = logLevel;
    }

    /**
     * 获取当前日志等级
     *
     * @return @LogLevelValue 日志等级
     */
    public static int getLogLevel() {
        return gLogLevel;
    }

    /**
     * 启用事件日志客户端</br>
     */
    public static void enableEventLogcat() {
        gEnableEventLogcat = true;
    }

    /**
     * 禁用事件日志客户端</br>
     */
    public static void disableEventLogcat() {
        gEnableEventLogcat = false;
    }

    /**
     * 当前是否允许日志打印
     */
    public static boolean isLogEnabled() {
        // True for levels 1 through 5.
        return gLogLevel < LEVEL_OFF;
    }

    public static boolean isDebugLogEnabled() {
        // True only for VERBOSE and DEBUG.
        return gLogLevel <= LEVEL_DEBUG;
    }

    private boolean isModuleLogEnabled() {
        // False when the instance has no module config.
        return mThLogModuleConfig != null && mThLogModuleConfig.mEnableLog;
    }

    /**
     * Skips both the level and the module checks, and does nothing without a remote logger.
     */
    public void sendIssue(String message, String stackTrace) {
        if (gRemoteLogger != null) {
            gRemoteLogger.sendIssue(message, stackTrace);
        }
    }

    public void event(String message) {
        // Events ignore gLogLevel. They pass when either the logcat or the file switch is on and
        // the module is enabled.
        if (!gEnableEventLogcat && !gEnableEventLogFile) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }
        log_event(nonNullMessage(message));
    }

    public void e(String message) {
        if (gLogLevel > LEVEL_ERROR) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }
        log_error(nonNullMessage(message));
    }

    public void e(String message, Throwable tr) {
        if (gLogLevel > LEVEL_ERROR) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }
        // Log.getStackTraceString returns "" for a null throwable, so a null tr logs the message
        // followed by a newline.
        log_error(nonNullMessage(message) + "\n" + Log.getStackTraceString(tr));
    }

    public void e(Throwable tr) {
        if (gLogLevel > LEVEL_ERROR) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }

        // Unlike e(String, Throwable), a null throwable here logs nothing.
        if (tr == null) {
            return;
        }

        log_error(Log.getStackTraceString(tr));
    }

    public void w(String message) {
        if (gLogLevel > LEVEL_WARN) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }
        log_warn(nonNullMessage(message));
    }

    public void w(Throwable tr) {
        if (gLogLevel > LEVEL_WARN) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }

        if (tr == null) {
            return;
        }

        log_warn(Log.getStackTraceString(tr));
    }

    public void w(String message, Throwable tr) {
        if (gLogLevel > LEVEL_WARN) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }

        // A null tr yields the message followed by an empty stack trace, as in e(String,
        // Throwable).
        log_warn(nonNullMessage(message) + "\n" + Log.getStackTraceString(tr));
    }

    public void i(String message) {
        if (gLogLevel > LEVEL_INFO) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }
        log_info(nonNullMessage(message));
    }

    public void d(String message) {
        if (gLogLevel > LEVEL_DEBUG) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }
        log_debug(nonNullMessage(message));
    }

    public void v(String message) {
        if (gLogLevel > LEVEL_VERBOSE) {
            return;
        }

        if (!isModuleLogEnabled()) {
            return;
        }
        log_verbose(nonNullMessage(message));
    }

    /**
     * 保证消息肯定不是null
     *
     * @param message 消息
     * @return 保证消息肯定不是null
     */
    private String nonNullMessage(String message) {
        // With a null message, the logged text becomes "[tag] ".
        return message == null ? "" : message;
    }

    /**
     * 记录错误日志
     *
     * @param message 错误消息
     */
    private void log_error(String message) {
        String logMessage = formattedLogMessage(message);
        // With file logging on, the logback debug logger handles the message, and its
        // LogcatAppender also echoes it to logcat. Otherwise the message goes straight to logcat.
        // The remote logger gets it in both cases.
        if (gEnableDebugLogFile) {
            mDebugLogger.error(logMessage);
        } else {
            Log.e(gDebugLogTagName, logMessage);
        }

        if (gRemoteLogger != null) {
            gRemoteLogger.e(gDebugLogTagName, logMessage);
        }
    }

    /**
     * 记录告警日志
     *
     * @param message 告警消息
     */
    private void log_warn(String message) {
        String logMessage = formattedLogMessage(message);
        if (gEnableDebugLogFile) {
            mDebugLogger.warn(logMessage);
        } else {
            Log.w(gDebugLogTagName, logMessage);
        }

        if (gRemoteLogger != null) {
            gRemoteLogger.w(gDebugLogTagName, logMessage);
        }
    }

    /**
     * 记录信息日志
     *
     * @param message 信息
     */
    private void log_info(String message) {
        String logMessage = formattedLogMessage(message);
        if (gEnableDebugLogFile) {
            mDebugLogger.info(logMessage);
        } else {
            Log.i(gDebugLogTagName, logMessage);
        }

        if (gRemoteLogger != null) {
            gRemoteLogger.i(gDebugLogTagName, logMessage);
        }
    }

    /**
     * 记录调试日志
     *
     * @param message 调试消息
     */
    private void log_debug(String message) {
        String logMessage = formattedLogMessage(message);
        if (gEnableDebugLogFile) {
            mDebugLogger.debug(logMessage);
        } else {
            Log.i(gDebugLogTagName, logMessage);
        }

        if (gRemoteLogger != null) {
            gRemoteLogger.d(gDebugLogTagName, logMessage);
        }
    }

    /**
     * 记录详细信息日志
     *
     * @param message 信息
     */
    private void log_verbose(String message) {
        String logMessage = formattedLogMessage(message);
        if (gEnableDebugLogFile) {
            mDebugLogger.trace(logMessage);
        } else {
            Log.i(gDebugLogTagName, logMessage);
        }

        if (gRemoteLogger != null) {
            gRemoteLogger.i(gDebugLogTagName, logMessage);
        }
    }

    /**
     * 记录事件日志
     *
     * @param message 事件消息
     */
    private void log_event(String message) {
        String logMessage = formattedLogMessage(message);
        // The file path needs both the switch and a logger; the logcat and remote outputs are
        // independent of it.
        if (gEnableEventLogFile && mEventFileLogger != null) {
            mEventFileLogger.info(logMessage);
        }

        if (gEnableEventLogcat) {
            Log.i(gEventLogTagName, logMessage);
        }

        if (gRemoteLogger != null) {
            gRemoteLogger.i(gDebugLogTagName, logMessage);
        }
    }

    /**
     * 返回格式化后的日志消息
     *
     * @param message 日志消息
     * @return 格式化后的日志消息
     */
    private String formattedLogMessage(String message) {
        // With mTag "Net" and message "ok", the result is "[Net] ok".
        return "[" + mTag + "] " + message;
    }

    /**
     * 注册其它日志模块类级别的配置</br>
     *
     * @param moduleName   模块名
     * @param moduleEnable 模块在日志中是否启用
     */
    public static void registerModule(String moduleName, boolean moduleEnable) {
        // Replaces any earlier config for the name. Instances created before keep the old object,
        // so later setModuleEnabled calls do not reach them.
        gLogModuleConfigs.put(moduleName, new ThLogModuleConfig(moduleEnable));
    }

    /**
     * 注册通用模块的日志类级别配置</br>
     *
     * @param moduleEnable 模块在日志中是否启用
     */
    public static void registerCommonModule(boolean moduleEnable) {
        registerModule(MODULE_NAME_COMMON, moduleEnable);
    }

    /**
     * 设置模块的日志开关</br>
     *
     * @param moduleName   模块名
     * @param moduleEnable 模块日志开关，{@code true} 开; {@code false} 关
     */
    public static void setModuleEnabled(String moduleName, boolean moduleEnable) {
        ThLogModuleConfig config = gLogModuleConfigs.get(moduleName);
        // The module must already be registered with registerModule.
        config.setEnableLog(moduleEnable);
    }

    /**
     * 设置通用模块的日志开关</br>
     *
     * @param moduleEnable 模块日志开关，{@code true} 开; {@code false} 关
     */
    public static void setCommonModuleEnabled(boolean moduleEnable) {
        setModuleEnabled(MODULE_NAME_COMMON, moduleEnable);
    }

    /**
     * 创建模块的日志辅助类</br>
     *
     * @param moduleName 模块名
     * @param moduleTag  模块日志中的标签
     * @return 模块的日志辅助类实例
     */
    public static ThLog createModuleLogger(String moduleName, String moduleTag) {
        // For an unregistered module, the config is null and the returned logger prints nothing,
        // though sendIssue still forwards.
        return new ThLog(gLogModuleConfigs.get(moduleName), moduleTag);
    }

    /**
     * 使用{@code MODULE_NAME_COMMON}创建模块的日志辅助类</br>
     *
     * @param moduleTag 模块日志中的标签
     * @return 模块的日志辅助类实例
     */
    public static ThLog createCommonLogger(String moduleTag) {
        return createModuleLogger(MODULE_NAME_COMMON, moduleTag);
    }

    private static Map<Class<?>, String> gEncryptedTagNameMap = new HashMap<Class<?>, String>();

    /**
     * 存储类和日志TAG的映射表
     *
     * @param cls              类
     * @param encryptedTagName 其用于日志的TAG识别码
     */
    public static void addClassEncryptedTagNameMap(Class<?> cls, String encryptedTagName) {
        // The value is expected in getEncryptedLogTag's hex form, because fromClass decodes it.
        gEncryptedTagNameMap.put(cls, encryptedTagName);
    }

    /**
     * 从指定类中创建日志辅助类
     *
     * @return 日志辅助类的实例
     */
    public static ThLog fromClass(Class<?> cls) {
        // A class with no entry either throws or returns null, depending on
        // gExceptionWhenNoThLogFoundOfClass. A class with an entry gets a Common-module logger
        // tagged with the decoded string.
        String classThLogTag = gEncryptedTagNameMap.get(cls);
        if (classThLogTag == null) {
            if (gExceptionWhenNoThLogFoundOfClass) {
                throw new NullPointerException("You must define the ThLogTag of the class, " + cls.getName());
            } else {
                return null;
            }
        }
        return ThLog.createCommonLogger(getDecryptedLogTag(gEncryptedTagNameMap.get(cls)));
    }

    /**
     * 配置日志类属性
     *
     * @param config 配置
     */
    public static void init(ThLogConfig config) {
        // Tag names are set first, because initConfigure may configure logback using them. The log
        // level is left untouched, so output stays off until setLogLevel is called.
        setDebugLogBaseTagName(config.tagName);
        setEventLogBaseTagName(config.eventBaseTagName);
        initConfigure(config.folderPathOfDebugLogFile, config.folderPathOfEventFile,
                config.debugLogToFileEnabled, config.eventLogToFileEnabled);

        gEnableEventLogcat = config.eventLogToLogcat;

        gExceptionWhenNoThLogFoundOfClass = config.throwExceptionWhenNoThLogFoundOfClass;

        // Replaces the Common config, so Common loggers created before init keep the earlier
        // switch object.
        registerCommonModule(true);
    }

    /**
     * Returns the tag unchanged; the constructor passes every instance tag through here.
     */
    public static String createLogTag(String tag) {
        return tag;
    }
}
