// Stand-in for the ByteDance AppLog (OceanEngine) SDK's ILogger, which no Maven registry serves.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
