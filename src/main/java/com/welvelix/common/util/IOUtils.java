package com.welvelix.common.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes and ignores a null argument and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Close failures are dropped because callers close in finally, where a throw would hide
        // the first exception.
        try {
            closeable.close();
        } catch (IOException e) {
            // Ignore
        }
    }
}
