/*
 * Carries the settings that ThLog.init reads through package-private fields. Builder fills one
 * instance, and build() requires tagName and defaults the event tag name to it. Fields left unset
 * keep Java defaults: every switch false and every path null.
 */
package com.welvelix.common;

/**
 * 日志配置类
 */
public class ThLogConfig {
    /**
     * 基本的日志标签名称
     */
    String tagName;
    /**
     * 基本的活动日志标签名称
     */
    String eventBaseTagName;
    /**
     * 是否将事件日志输出到Logcat
     */
    boolean eventLogToLogcat;
    /**
     * 是否开启调试日志与文件
     */
    boolean debugLogToFileEnabled;
    /**
     * 存放调试日志的目录路径
     */
    String folderPathOfDebugLogFile;
    /**
     * 是否开启事件日志与文件
     */
    boolean eventLogToFileEnabled;
    /**
     * 存放事件日志的目录路径
     */
    String folderPathOfEventFile;
    /**
     * 测试模式，没有找到有效的日志辅助类时则抛出异常
     */
    boolean throwExceptionWhenNoThLogFoundOfClass;

    /**
     * Each setter writes into the single ThLogConfig made in the constructor, and build() returns
     * that same object rather than a copy.
     */
    public static class Builder {
        private ThLogConfig mConfig;

        public Builder() {
            mConfig = new ThLogConfig();
        }

        /**
         * <b>必须设置</b>
         */
        public Builder tagName(String tagName) {
            mConfig.tagName = tagName;
            return this;
        }

        /**
         * 若没有进行设置，则使用tagName值。
         */
        public Builder eventLogTagName(String eventBaseTagName) {
            mConfig.eventBaseTagName = eventBaseTagName;
            return this;
        }

        /**
         * 默认关闭事件日志客户端
         *
         * @param eventLogToLogcat true 启用；false 禁用
         */
        public Builder eventLogToLogcat(boolean eventLogToLogcat) {
            mConfig.eventLogToLogcat = eventLogToLogcat;
            return this;
        }

        /**
         * 默认关闭调试日志与文件收集
         */
        public Builder enableDebugLogToFile(String folderPathOfDebugLogFile) {
            // Through the builder, turning on debug file output and passing its folder happen in
            // one call.
            mConfig.debugLogToFileEnabled = true;
            mConfig.folderPathOfDebugLogFile = folderPathOfDebugLogFile;
            return this;
        }

        /**
         * 默认关闭事件日志与文件收集
         */
        public Builder enableEventLogToFile(String folderPathOfEventFile) {
            mConfig.eventLogToFileEnabled = true;
            mConfig.folderPathOfEventFile = folderPathOfEventFile;
            return this;
        }

        /**
         * <p>用于测试模式，即没有找到类的辅助类时则抛出异常提示。发布版本不要使用</p>
         *
         * @param throwExceptionWhenNoThLogFoundOfClass 用于测试模式，即没有找到类的辅助类时则抛出异常提示
         */
        public Builder throwExceptionWhenNoThLogFoundOfClass(boolean throwExceptionWhenNoThLogFoundOfClass) {
            mConfig.throwExceptionWhenNoThLogFoundOfClass = throwExceptionWhenNoThLogFoundOfClass;
            return this;
        }

        public ThLogConfig build() {
            // ThLog uses tagName as the logback logger name and the logcat tag, so build() rejects
            // a missing one.
            if (mConfig.tagName == null) {
                throw new IllegalArgumentException("\"tagName\" must be set.");
            }

            if (mConfig.eventBaseTagName == null) {
                // With this default, debug and event output share one tag name and thus one
                // logback logger in ThLog.
                mConfig.eventBaseTagName = mConfig.tagName;
            }

            return mConfig;
        }
    }
}
