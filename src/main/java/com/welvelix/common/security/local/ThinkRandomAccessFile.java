package com.welvelix.common.security.local;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Random access to a file, either directly or, for a file with the 2G+ truncate issue or an
 * existing tail file, through the raw file plus its tail file.
 */
public abstract class ThinkRandomAccessFile implements Closeable {

    public static ThinkRandomAccessFile create(File file, String mode) throws IOException {
        // Either an existing tail file or the truncate issue alone selects the tail-aware
        // implementation.
        if (TruncateIssueHelper.getTailFile(file).exists() || TruncateIssueHelper.hasIssue(file)) {
            return new ThinkRandomAccessFileWithTruncateIssue(file, mode);
        }
        return new ThinkRandomAccessFileWhenNormal(file, mode);
    }

    public abstract long length() throws IOException;

    public abstract int read() throws IOException;

    public abstract int read(byte[] bytes) throws IOException;

    public abstract int read(byte[] bytes, int offset, int length) throws IOException;

    public abstract void seek(long pos) throws IOException;

    public abstract void setLength(long newLength) throws IOException;

    public abstract void write(int oneByte) throws IOException;

    public abstract void write(byte[] buffer) throws IOException;

    public abstract void write(byte[] buffer, int offset, int count) throws IOException;

    public abstract long getFilePointer() throws IOException;

    public abstract File getFile();

    /**
     * Moves the pointer forward by up to n bytes, not past the end; returns how far it moved.
     */
    public int skipBytes(int n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        long position = getFilePointer();
        // The sum is done in long, so it cannot overflow. Pointer 90, length 100 and n 20 seek to
        // 100 and return 10.
        long newPosition = Math.min(position + n, length());
        seek(newPosition);
        // The cast cannot overflow when moving forward, since the distance is at most n.
        return (int) (newPosition - position);
    }
}
