/*
 * Downloads files over HTTP into a temporary file beside the destination, resuming a partial file
 * with a Range header, then renames it into place and optionally checks its MD5. download() adds a
 * task to the queue list and submits a job to a two-thread pool. The job moves the task to the
 * running list and calls startDownload, which reports progress and outcome through the optional
 * DownloadCallback. pause() and cancel() remove a queued task at once but only set a flag on a
 * running one, which the read loop checks after each read. When a job finishes and both lists are
 * empty with a callback set, the pool is shut down and onDownloaderIdle fires.
 */
package com.welvelix.common.appupdate;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.ByteArrayUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

class Downloader {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2300180A330817030A1D"));

    /**
     * Pool size, so at most two tasks read from the network at once while further tasks wait in
     * mUrlQueue.
     */
    private static final int MAX_THREAD_COUNT = 2;
    /**
     * Codes passed to onError: network failure after three attempts, failed rename of the temp
     * file, and a finished file whose MD5 differs from the expected one.
     */
    private static final int ERROR_CODE_NETWORK = 1;
    private static final int ERROR_CODE_RENAME_FAILED = 2;
    private static final int ERROR_CODE_MD5_MISMATCH = 3;

    /**
     * Tasks submitted but not yet taken by a pool thread. Copy-on-write lists let pool threads and
     * callers iterate while others add or remove without ConcurrentModificationException.
     */
    private final List<DownloadTaskUrl> mUrlQueue = new CopyOnWriteArrayList<>();
    /**
     * Tasks whose startDownload is currently executing on a pool thread.
     */
    private final List<DownloadTaskUrl> mUrlRunning = new CopyOnWriteArrayList<>();

    private DownloadCallback mCallback;
    private ExecutorService mExecutor;

    public Downloader() {
        mExecutor = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
    }

    public void setCallback(DownloadCallback callback) {
        mCallback = callback;
    }

    public boolean hasRunningTasks() {
        return mUrlQueue.size() + mUrlRunning.size() > 0;
    }

    /**
     * Duplicate check by id across both lists, which download() uses to refuse re-adding a task.
     */
    public boolean hasRunningTask(long taskId) {
        return findTask(mUrlQueue, taskId) != null || findTask(mUrlRunning, taskId) != null;
    }

    public void cancelAll() {
        // cancel() removes queued tasks from mUrlQueue, so iterate over a copy
        for (DownloadTaskUrl task : new ArrayList<>(mUrlQueue)) {
            cancel(task.id);
        }
        // Running tasks stay in mUrlRunning after cancel(), which only flags them, and the
        // copy-on-write iterator works on a snapshot anyway.
        for (DownloadTaskUrl task : mUrlRunning) {
            cancel(task.id);
        }
    }

    /**
     * Returns false without queueing when the id is already queued or running. The flags are reset
     * so a task object reused after a pause or cancel starts fresh.
     */
    public boolean download(final DownloadTaskUrl data) {
        if (hasRunningTask(data.id)) {
            gDebug.d("Already in tasks, skip");
            return false;
        }

        gDebug.d("Add into queue task:" + data.url);
        data.toBePaused = false;
        data.toBeCancelled = false;
        mUrlQueue.add(data);
        if (mCallback != null) {
            mCallback.onInQueue(data);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A false result from remove() means pause() or cancel() already took the task out
                // of the queue and reported it, so the job does nothing.
                if (!mUrlQueue.remove(data) || data.toBeCancelled || data.toBePaused) {
                    return;
                }

                mUrlRunning.add(data);
                try {
                    // The finally block drops the running entry even when startDownload throws
                    // unchecked, as calculateMD5 can with a RuntimeException.
                    startDownload(data);
                } finally {
                    gDebug.d("Remove from running task:" + data.url);
                    mUrlRunning.remove(data);
                }

                // Only a job that finds both lists empty reports idle, and clean() runs only when
                // a callback is set.
                if (!hasRunningTasks()) {
                    if (mCallback != null) {
                        clean();
                        mCallback.onDownloaderIdle();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Queued task: flagged, removed and reported paused now, and the pool job then skips it.
     * Running task: only flagged and reported as pausing; startDownload reports onPaused after its
     * next read and keeps the temp file. Unknown ids return false.
     */
    public boolean pause(long id) {
        gDebug.d("Pause " + id);

        DownloadTaskUrl task = findTask(mUrlQueue, id);
        if (task != null) {
            gDebug.d("In queue, just pause");
            task.toBePaused = true;
            mUrlQueue.remove(task);
            if (mCallback != null) {
                mCallback.onPaused(task);
            }
            return true;
        }

        task = findTask(mUrlRunning, id);
        if (task != null) {
            task.toBePaused = true;
            if (mCallback != null) {
                gDebug.d("Downloading, begin pausing");
                mCallback.onPausing(task);
            }
            return true;
        }

        gDebug.d("Cannot find task:" + id);
        return false;
    }

    /**
     * Mirrors pause(), except that a running task's temp file is deleted when the read loop sees
     * the flag.
     */
    public boolean cancel(long id) {
        gDebug.d("Cancel " + id);

        DownloadTaskUrl task = findTask(mUrlQueue, id);
        if (task != null) {
            gDebug.d("In queue, just cancel");
            task.toBeCancelled = true;
            mUrlQueue.remove(task);
            if (mCallback != null) {
                mCallback.onCancelled(task);
            }
            return true;
        }

        task = findTask(mUrlRunning, id);
        if (task != null) {
            task.toBeCancelled = true;
            if (mCallback != null) {
                gDebug.d("Downloading, begin cancelling");
                mCallback.onCancelling(task);
            }
            return true;
        }

        gDebug.d("Cannot find task:" + id);
        return false;
    }

    /**
     * Interrupts pool threads and forgets every task in both lists.
     */
    private void clean() {
        mExecutor.shutdownNow();
        mUrlQueue.clear();
        mUrlRunning.clear();
    }

    /**
     * Linear scan by id; returns the first match or null.
     */
    private DownloadTaskUrl findTask(List<DownloadTaskUrl> list, long taskId) {
        DownloadTaskUrl task = null;
        for (DownloadTaskUrl data : list) {
            if (data.id == taskId) {
                task = data;
                break;
            }
        }
        return task;
    }

    /**
     * 获取临时文件，其文件名根据id和url变化
     */
    public static File getTempFile(DownloadTaskUrl data) {
        // The name is the SHA-1 of the url, an underscore, the id and ".download". It sits in the
        // parent directory of destLocalPath, and the same url and id always map to the same file,
        // which is what lets a later attempt resume.
        String fileName = sha1(data.url) + "_" + data.id + ".download";
        File file = new File(data.destLocalPath);
        File dir = file.getParentFile();
        return new File(dir, fileName);
    }

    /**
     * An existing destination that passes the MD5 rule completes at once. Otherwise the data is
     * streamed into the temp file, renamed to destLocalPath and verified, with up to three
     * attempts on IOException.
     */
    private void startDownload(final DownloadTaskUrl data) {
        gDebug.d("==> startDownload, url:" + data.url);

        if (mCallback != null) {
            mCallback.onStartDownload(data);
        }

        // An existing destination counts as finished when it matches the expected MD5, if one is set.
        File newFile = new File(data.destLocalPath);
        if (newFile.exists() && (TextUtils.isEmpty(data.md5) || data.md5.equalsIgnoreCase(calculateMD5(newFile)))) {
            gDebug.d("Target file already exist, just complete. TargetFile:" + newFile);
            if (mCallback != null) {
                mCallback.onComplete(data);
            }
            return;
        }

        // Counts IOException failures; the third one ends the task.
        int tryTimes = 0;
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;

        // Each attempt opens a new connection and rereads the temp file length, so bytes written
        // before a failure are resumed rather than fetched again.
        while (true) {
            try {
                connection = (HttpURLConnection) new URL(data.url).openConnection();
                // Timeouts in milliseconds: 8 s to connect and 5 s per read. Expiry throws
                // IOException, which counts as a failed attempt.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(5000);

                if (data.referrerUrl != null) {
                    connection.setRequestProperty("Referer", data.referrerUrl);
                }

                connection.setRequestProperty("user-agent", "Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build/_BuildID_) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");

                File tempFile = getTempFile(data);
                long downloadedBytes = 0;
                // An existing temp file asks the server only for the remainder, e.g. 1000 bytes on
                // disk sends "bytes=1000-".
                if (!tempFile.exists()) {
                    FileUtils.ensureParentDirectoryOfFile(tempFile);
                } else {
                    gDebug.d("file already exist, goon download");
                    downloadedBytes = tempFile.length();
                    connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                }

                connection.connect();
                // A response other than 206 means the server ignored the range and sends the whole
                // file, so counting restarts at zero and the temp file is truncated rather than
                // appended.
                if (downloadedBytes > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downloadedBytes = 0;
                }

                String mimeType = connection.getHeaderField("content-type");
                gDebug.d("get mime type from header:" + mimeType + ", url:" + data.url);
                // repair mime type
                if (mimeType != null) {
                    // Only the exact header value "image" is replaced, by the wildcard subtype
                    // form.
                    if (mimeType.equals("image")) {
                        mimeType = "image/*";
                    }
                }
                if (mCallback != null) {
                    mCallback.onMimeTypeAvailable(data, mimeType);
                }

                // A 206 body covers only the remaining bytes, so the bytes already held are added,
                // e.g. 1000 held plus 4000 remaining gives 5000. A fresh download with an unknown
                // length (-1) gives -1, and the read loop then sends no progress updates.
                long totalBytes = downloadedBytes + connection.getContentLength();
                if (mCallback != null) {
                    mCallback.onTotalSizeAvailable(data, totalBytes);
                }

                is = connection.getInputStream();
                // Append when resuming, otherwise overwrite from the start.
                if (downloadedBytes > 0) {
                    os = new FileOutputStream(tempFile, true);
                }else {
                    os = new FileOutputStream(tempFile);
                }

                byte[] buffer = new byte[8192];
                int length;
                long lastTime = SystemClock.elapsedRealtime();
                long lastDownloadedBytes = downloadedBytes;

                // The flags are checked after each read and before writing, so a pause or cancel
                // takes effect within one buffer or one read timeout.
                while ((length = is.read(buffer)) != -1) {
                    // Cancelling deletes the partial file so a later download starts from zero.
                    // Returning here still runs the finally block, which closes the streams.
                    if (data.toBeCancelled) {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        is.close();
                        if (mCallback != null) {
                            mCallback.onCancelled(data);
                        }
                        gDebug.d("Cancelled, url:" + data.url);
                        return;
                    } else if (data.toBePaused) {
                        is.close();
                        if (mCallback != null) {
                            mCallback.onPaused(data);
                        }
                        gDebug.d("Paused, url:" + data.url);
                        return;
                    }

                    downloadedBytes += length;

                    long currentTime = SystemClock.elapsedRealtime();
                    // Progress is sent at most about once per second, with speed in bytes per
                    // whole elapsed second. Example: 300000 bytes over 1500 ms gives 300000 /
                    // (1500 / 1000) = 300000 / 1 = 300000.
                    if (totalBytes > 0 && mCallback != null && currentTime - lastTime > 1000) {
                        long speed = (downloadedBytes - lastDownloadedBytes) / ((currentTime - lastTime) / 1000);
                        mCallback.onProgressUpdate(data, totalBytes, downloadedBytes, speed);
                        lastTime = currentTime;
                        lastDownloadedBytes = downloadedBytes;
                    }
                    os.write(buffer, 0, length);
                }

                mUrlQueue.remove(data);
                // The file appears at destLocalPath only through this rename, so a partly
                // downloaded file never sits at the destination.
                if (tempFile.renameTo(new File(data.destLocalPath))) {

                    // Update 100%
                    if (mCallback != null) {
                        // 100% is reported before and regardless of the MD5 outcome.
                        mCallback.onProgressUpdate(data, totalBytes, totalBytes, 0);
                    }

                    // Check MD5
                    boolean isMd5Matched = true;
                    // Without an expected MD5, any renamed file counts as complete.
                    if (!TextUtils.isEmpty(data.md5)) {
                        long t = SystemClock.elapsedRealtime();
                        String md5 = calculateMD5(new File(data.destLocalPath));
                        gDebug.d("Calculate MD5 time: " + (SystemClock.elapsedRealtime() - t));
                        // A mismatch leaves the bad file at destLocalPath; a later attempt checks
                        // its MD5 again and downloads anew.
                        if (md5 == null || !md5.equalsIgnoreCase(data.md5)) {
                            gDebug.w("MD5 mismatch. Expected: " + data.md5 + ", real: " + md5);
                            isMd5Matched = false;
                            if (mCallback != null) {
                                mCallback.onError(data, ERROR_CODE_MD5_MISMATCH);
                            }
                        }
                    }

                    if (isMd5Matched) {
                        if (mCallback != null) {
                            mCallback.onComplete(data);
                        }
                        gDebug.d("Download Finished. Downloaded: " + downloadedBytes + ", FileLength: " + totalBytes);
                    }
                } else {
                    if (mCallback != null) {
                        gDebug.d("Rename failed. From: " + tempFile.getAbsolutePath() + " to: " + data.destLocalPath);
                        mCallback.onError(data, ERROR_CODE_RENAME_FAILED);
                    }
                }
                // Every non-exception outcome leaves the retry loop, including rename failure and
                // MD5 mismatch; only IOException retries.
                break;
            } catch (IOException e) {
                tryTimes++;
                // Retries follow immediately with no delay: failures on the first two attempts
                // loop again, and the third reports ERROR_CODE_NETWORK.
                if (tryTimes >= 3) {
                    gDebug.e("Download failed: " + data.url, e);
                    mUrlQueue.remove(data);
                    if (mCallback != null) {
                        mCallback.onError(data, ERROR_CODE_NETWORK);
                    }
                    break;
                } else {
                    gDebug.d("Download error: "  + e.getMessage() + ", retry: " + tryTimes);
                }
            } finally {
                // Runs after every attempt, including the returns for pause and cancel.
                closeConnection(is, os, connection);
            }
        }
    }

    /**
     * Closes the output stream, then the input stream, then disconnects, all on a new thread so
     * the pool thread does not wait for them.
     */
    private void closeConnection(final InputStream is, final OutputStream os, final HttpURLConnection connection) {
        // Close the streams and disconnect on a separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Hex SHA-1 of the string, used for temp file names; returns null if the algorithm is
     * unavailable.
     */
    public static String sha1(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(source.getBytes(), 0, source.length());
            byte[] buf = digest.digest();
            return ByteArrayUtils.byteToHex(buf);
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * Returns the lowercase hex MD5 of the file contents. It returns null when the digest or the
     * file is unavailable, and wraps read errors in RuntimeException.
     */
    private static String calculateMD5(File file) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            gDebug.e("Exception while getting digest", e);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (final FileNotFoundException e) {
            gDebug.e("Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            final byte[] md5sum = messageDigest.digest();
            final BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // BigInteger drops leading zeros, so a digest starting with byte 0x0a yields 31 hex
            // digits; left-padding with '0' restores the fixed 32.
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (final IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Describes one download. The id identifies it in both lists and in the temp file name. The
     * two private flags are set by pause() and cancel() on the caller's thread and read by the
     * pool thread.
     */
    public static class DownloadTaskUrl {
        public long id;
        public String url;
        public String referrerUrl;
        public String destLocalPath;
        public String md5;
        private boolean toBePaused;
        private boolean toBeCancelled;

        public DownloadTaskUrl() {
        }

        public DownloadTaskUrl(long id, String url, String destLocalPath, String referrerUrl, String md5) {
            this.id = id;
            this.url = url;
            this.referrerUrl = referrerUrl;
            this.destLocalPath = destLocalPath;
            this.md5 = md5;
        }
    }

    /**
     * onInQueue, onPausing, onCancelling and the onPaused or onCancelled of a queued task run on
     * the caller's thread. The callbacks from startDownload and onDownloaderIdle run on pool
     * threads.
     */
    public interface DownloadCallback {
        void onInQueue(DownloadTaskUrl data);
        void onStartDownload(DownloadTaskUrl data);
        void onTotalSizeAvailable(DownloadTaskUrl data, long totalBytes);
        void onMimeTypeAvailable(DownloadTaskUrl data, String mimeType);
        void onProgressUpdate(DownloadTaskUrl data, long totalBytes, long downloadedBytes, long speedBytesPerSecond);
        void onPausing(DownloadTaskUrl data);
        void onPaused(DownloadTaskUrl data);
        void onCancelling(DownloadTaskUrl data);
        void onCancelled(DownloadTaskUrl data);
        void onComplete(DownloadTaskUrl data);
        void onError(DownloadTaskUrl data, int errors);
        void onDownloaderIdle();
    }

    /**
     * No-op implementation so a caller overrides only the callbacks it needs.
     */
    public static class DownloadCallbackAdapter implements DownloadCallback {

        @Override
        public void onInQueue(DownloadTaskUrl data) {

        }

        @Override
        public void onStartDownload(DownloadTaskUrl data) {

        }

        @Override
        public void onTotalSizeAvailable(DownloadTaskUrl data, long totalBytes) {

        }

        @Override
        public void onMimeTypeAvailable(DownloadTaskUrl data, String mimeType) {

        }

        @Override
        public void onProgressUpdate(DownloadTaskUrl data, long totalBytes, long downloadedBytes, long speedBytesPerSecond) {

        }

        @Override
        public void onPausing(DownloadTaskUrl data) {

        }

        @Override
        public void onPaused(DownloadTaskUrl data) {

        }

        @Override
        public void onCancelling(DownloadTaskUrl data) {

        }

        @Override
        public void onCancelled(DownloadTaskUrl data) {

        }

        @Override
        public void onComplete(DownloadTaskUrl data) {

        }

        @Override
        public void onError(DownloadTaskUrl data, int errors) {

        }

        @Override
        public void onDownloaderIdle() {

        }
    }
}
