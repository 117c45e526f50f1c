/*
 * Checks that after ThLog.init with file logging enabled, a debug message from a class logger
 * reaches both outputs. It must appear in logcat under the configured tag and in debug_log.txt in
 * the given folder. In both it is prefixed with the class's simple name in brackets. The file is
 * written asynchronously, so the test polls it for up to ten seconds.
 */
package com.welvelix.common;

import static org.junit.Assert.assertTrue;

import com.welvelix.common.util.Ping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThLogTest {

    @Test
    public void afterInitACoreClassLogsToLogcatAndTheDebugFile() throws Exception {
        // Logback is set up once per process; another test may have done it with other folders.
        Field fileLogInit = ThLog.class.getDeclaredField("gIsFileLogInit");
        // The field is private and static, so reflection opens it and setBoolean takes null as the
        // target.
        fileLogInit.setAccessible(true);
        fileLogInit.setBoolean(null, false);

        File logFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        ThLog.init(new ThLogConfig.Builder()
                .tagName("ThLogTest")
                .enableDebugLogToFile(logFolder.getAbsolutePath())
                .enableEventLogToFile(logFolder.getAbsolutePath())
                .build());
        // Debug level is set so the d() call below is at an enabled level.
        ThLog.setLogLevel(ThLog.LEVEL_DEBUG);

        ThLog.fromClass(Ping.class).d("reached the server");

        // The expected text in both outputs is the calling class's simple name in brackets
        // followed by the message.
        String line = "[Ping] reached the server";
        assertTrue(ShadowLog.getLogsForTag("ThLogTest").stream().anyMatch(item -> item.msg.contains(line)));

        File debugLog = new File(logFolder, "debug_log.txt");
        long deadline = System.currentTimeMillis() + 10_000;
        String content = "";
        // Re-reads the whole file every 50 ms until the line appears or the deadline passes.
        while (System.currentTimeMillis() < deadline) {
            if (debugLog.exists()) {
                content = new String(Files.readAllBytes(debugLog.toPath()), StandardCharsets.UTF_8);
                if (content.contains(line)) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        // In the file the line carries the level in brackets and a comma before it; passing
        // content as the message shows what was written on failure.
        assertTrue(content, content.contains("[DEBUG]," + line));
    }
}
