/*
 * Serves a media player's random-access reads from a V0-encrypted file. Each readAt seeks one
 * shared decrypting stream to the requested content offset and then reads, and getSize reports the
 * tail info's fileLength rather than the file's size.
 */
package com.welvelix.common.security.local;

import android.media.MediaDataSource;

import com.welvelix.common.security.local.model.TailInfoV0;

import java.io.File;
import java.io.IOException;

public class LocalDecryptMediaDataSourceV0 extends MediaDataSource {

    private LocalDecryptInputStreamV0 mInputStream;
    private TailInfoV0 mTailInfo;

    public LocalDecryptMediaDataSourceV0(File file, FileTailReader tailReader, TailInfoV0 tailInfo) throws IOException {
        mInputStream = new LocalDecryptInputStreamV0(file, tailReader, tailInfo);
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
