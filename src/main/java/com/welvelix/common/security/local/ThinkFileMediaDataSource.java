/*
 * Feeds Android media playback from a file by serving each readAt through a read-only
 * ThinkRandomAccessFile.
 */
package com.welvelix.common.security.local;

import android.media.MediaDataSource;

import java.io.File;
import java.io.IOException;

public class ThinkFileMediaDataSource extends MediaDataSource {
    private ThinkRandomAccessFile mRaf;

    public ThinkFileMediaDataSource(File targetFile) throws IOException {
        mRaf = ThinkRandomAccessFile.create(targetFile, "r");
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size)
            throws IOException {
        // Seeking on every call keeps each read independent, since the media framework may request
        // positions in any order.
        mRaf.seek(position);
        return mRaf.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return mRaf.length();
    }

    @Override
    public void close() throws IOException {
        mRaf.close();
    }
}
