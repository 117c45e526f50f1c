/*
 * Measures how reachable a host is by running a given number of sequential InetAddress.isReachable
 * probes on a new background thread. The tally is reported through a callback. start builds a
 * one-shot instance holding the address, count and callback, and the worker thread fills a Result
 * after the last probe.
 */
package com.welvelix.common.util;

import android.os.SystemClock;

import com.welvelix.common.ThLog;

import java.io.IOException;
import java.net.InetAddress;

public class Ping {

    private static final ThLog gDebug = ThLog.fromClass(Ping.class);

    public interface Callback {
        void onComplete(Result result);
    }

    public static class Result {
        public String address;
        public int count;
        public int reachedCount;
        /**
         * The mean of the successful probe times in milliseconds, or -1 when no probe succeeded.
         */
        public long avgTime;
        /**
         * The wall-clock time of the whole run, including failed probes and name lookups, not the
         * sum of the successful probe times.
         */
        public long totalTime;
    }

    public static void start(String address, int count, Callback callback) {
        Ping ping = new Ping(address, count, callback);
        ping.ping();
    }

    private String mAddress;
    private int mCount;
    private Callback mCallback;

    private Ping(String address, int count, Callback callback) {
        mAddress = address;
        mCount = count;
        mCallback = callback;
    }

    private void ping() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = SystemClock.elapsedRealtime();
                long totalTime = 0;
                int reachedCount = 0;
                for (int i = 0; i < mCount; i++) {
                    long time = pingOnce(mAddress);
                    // A failure returns -1; a time of 0 ms counts as reached.
                    if (time >= 0) {
                        totalTime += time;
                        reachedCount++;
                    }
                }

                Result result = new Result();
                result.address = mAddress;
                result.count = mCount;
                result.reachedCount = reachedCount;
                result.totalTime = SystemClock.elapsedRealtime() - startTime;

                if (reachedCount > 0) {
                    // Truncates toward zero: probes of 10 ms and 15 ms give 25 / 2 = 12.
                    result.avgTime = (long) ((double) totalTime / reachedCount);
                } else {
                    result.avgTime = -1;
                }

                // Runs on the worker thread, not on the thread that called start.
                mCallback.onComplete(result);
            }
        }).start();
    }

    private long pingOnce(String address) {
        try {
            // Name resolution happens before the timer starts, so lookup time is left out of each
            // probe's time. Each probe waits at most 3000 ms.
            InetAddress inetAddressByName = InetAddress.getByName(address);
            long startTime = SystemClock.elapsedRealtime();

            if (inetAddressByName.isReachable(3000)) {
                return SystemClock.elapsedRealtime() - startTime;
            }

            return -1;
        } catch (IOException e) {
            gDebug.e(e);
            return -1;
        }
    }
}
