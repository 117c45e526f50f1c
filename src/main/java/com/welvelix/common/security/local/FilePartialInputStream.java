/*
 * Reads a window of a file: up to length bytes starting at startPosition, through a random-access
 * handle opened read-only. mPosition counts bytes already returned, relative to the window start.
 * Reads stop with -1 once it reaches mLength, even when the file has more data.
 */
package com.welvelix.common.security.local;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FilePartialInputStream extends InputStream {

    private ThinkRandomAccessFile mRaf;
    private long mPosition;
    private long mLength;

    public FilePartialInputStream(File srcFile, long startPosition, long length) throws IOException {
        mRaf = ThinkRandomAccessFile.create(srcFile, "r");
        mRaf.seek(startPosition);
        mPosition = 0;
        mLength = length;
    }

    @Override
    public int available() throws IOException {
        return (int) mLength;
    }

    /**
     * A read past the window returns -1 without touching the file.
     */
    @Override
    public int read() throws IOException {
        if (mPosition < mLength) {
            int data = mRaf.read();
            mPosition++;
            return data;
        }

        return -1;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (mPosition >= mLength) return -1;

        // The file read may return more bytes than the window has left. The count is then cut to
        // the remainder. For example, with mLength 10, mPosition 8 and 5 bytes read, readSize
        // becomes 2.
        int readSize = mRaf.read(buffer, byteOffset, byteCount);
        if (mPosition + readSize > mLength) {
            readSize = (int) (mLength - mPosition);
            mRaf.seek(mPosition + readSize);
        }
        // A -1 result from the file is passed back without changing the position.
        if (readSize > 0) {
            mPosition += readSize;
        }

        return readSize;
    }

    @Override
    public void close() throws IOException {
        super.close();

        // The handle is closed here and not in the constructor's failure path, so it is only
        // released through close().
        if (mRaf != null) {
            mRaf.close();
        }
    }
}
