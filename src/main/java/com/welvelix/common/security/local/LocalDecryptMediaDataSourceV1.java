/*
 * Serves a media player's random-access reads from a V1-encrypted file. Each readAt seeks one
 * shared decrypting stream to the requested content offset before reading, so earlier calls never
 * affect the result. getSize reports the tail info's fileLength, not the file's size.
 */
package com.welvelix.common.security.local;

import android.media.MediaDataSource;

import com.welvelix.common.security.local.model.TailInfoV1;

import java.io.File;
import java.io.IOException;

public class LocalDecryptMediaDataSourceV1 extends MediaDataSource {

    private LocalDecryptInputStreamV1 mInputStream;
    private TailInfoV1 mTailInfo;

    public LocalDecryptMediaDataSourceV1(File file, FileTailReader tailReader, FileTailOperatorV1 operator, TailInfoV1 tailInfo) throws IOException {
        mInputStream = new LocalDecryptInputStreamV1(file, tailReader, operator, tailInfo);
        mTailInfo = tailInfo;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        mInputStream.seek(position);
        // The read may return fewer than size bytes, or -1 at the end of content.
        return mInputStream.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return mTailInfo.fileLength;
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }
}
