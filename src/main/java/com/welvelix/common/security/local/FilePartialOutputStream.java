/*
 * Writes bytes into an existing file starting at a chosen offset, through a random-access handle
 * opened in the project's write mode. The handle is positioned once in the constructor, and each
 * write continues from where the last one ended.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FilePartialOutputStream extends OutputStream {

    private ThinkRandomAccessFile mRaf;

    /**
     * Seeking to startPosition means the first write overwrites bytes from that offset onward, for
     * example 0 for a file's head.
     */
    public FilePartialOutputStream(File dstFile, long startPosition) throws IOException {
        mRaf = ThinkRandomAccessFile.create(dstFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
        mRaf.seek(startPosition);
    }

    @Override
    public void close() throws IOException {
        // Closing goes through closeQuietly, so an error while closing the handle is not thrown to
        // the caller.
        IOUtils.closeQuietly(mRaf);
    }

    @Override
    public void write(int oneByte) throws IOException {
        mRaf.write(oneByte);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        mRaf.write(buffer, offset, count);
    }
}
