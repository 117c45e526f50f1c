/*
 * Presents the content part of a V0-format file as a seekable InputStream by XOR-ing every stored
 * byte with a one-byte key. The tail info is either passed in or read lazily from the end of the
 * file through the tail reader. Its fileLength caps each read, seek and available count, so the
 * tail bytes never reach the caller. Content offsets equal file offsets, so seek moves the
 * random-access file and mPosition together.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV0;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LocalDecryptInputStreamV0 extends InputStream implements Seekable {

    // Single-byte XOR key of the V0 format
    private static final byte KEY = -4;
    private ThinkRandomAccessFile mRaf;
    private FileTailReader mTailReader;
    private TailInfoV0 mTailInfo;
    private long mPosition;
    private boolean mInited = false;
    private String mPath;

    public LocalDecryptInputStreamV0(File file, FileTailReader tailReader, TailInfoV0 tailInfo) throws IOException {
        mRaf = ThinkRandomAccessFile.create(file, "r");
        mTailReader = tailReader;
        mTailInfo = tailInfo;
        mPath = file.getAbsolutePath();
    }

    @Override
    public int available() throws IOException {
        if (mTailInfo == null) {
            initTailInfo();
        }

        // The result is clamped at zero because skip adds whatever the file actually skipped to
        // mPosition without checking it against fileLength.
        return (int) Math.max(0, mTailInfo.fileLength - mPosition);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IOException("byteCount < 0: " + byteCount);
        }

        int skipByte = mRaf.skipBytes((int) byteCount);
        mPosition += skipByte;
        return skipByte;
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        if (!mInited) {
            init();
            mInited = true;
        }

        if (mPosition >= mTailInfo.fileLength) {
            return -1;
        }

        int readByte = mRaf.read(buffer, offset, byteCount);
        // The raw read may run into the tail, so the count is cut to the content still left: with
        // fileLength 100, mPosition 90 and 16 bytes read, 10 are kept.
        if (mPosition + readByte > mTailInfo.fileLength) {
            readByte = (int) (mTailInfo.fileLength - mPosition);
        }

        // XOR with a constant key does not depend on position, so any byte decodes on its own
        // after a seek.
        for (int i = 0; i < readByte; i++) {
            buffer[offset + i] ^= KEY;
        }

        if (readByte > 0) {
            mPosition += readByte;
        }
        return readByte;
    }

    @Override
    public int read() throws IOException {
        if (!mInited) {
            init();
            mInited = true;
        }

        if (mPosition >= mTailInfo.fileLength) {
            return -1;
        }

        // Masking with 0xFF keeps the returned value within 0..255, so a decoded byte can never
        // look like the -1 end marker.
        int dataByte = (mRaf.read() ^ KEY) & 0xFF;
        mPosition++;

        return dataByte;
    }

    private void init() throws IOException {
        if (mTailInfo == null) {
            initTailInfo();
        }
    }

    @Override
    public void close() throws IOException {
        IOUtils.closeQuietly(mRaf);
    }

    private void initTailInfo() throws IOException {
        // A null result from the tail reader is reported as NotEncryptException, and a tail of any
        // other version fails with an IOException naming that version.
        BaseTailInfo tailInfo = mTailReader.getTailInfo(mRaf, false);
        if (tailInfo == null) {
            throw new NotEncryptException(mPath);
        }

        if (tailInfo instanceof TailInfoV0) {
            mTailInfo = (TailInfoV0) tailInfo;
        } else {
            throw new IOException("Not support for tail version: " + (int) tailInfo.encryptVersion);
        }
    }

    @Override
    public void seek(long offset) throws IOException {
        if (!mInited) {
            init();
            mInited = true;
        }

        if (offset < 0) {
            throw new IOException("offset < 0: " + offset);
        }

        if (offset > mTailInfo.fileLength) {
            throw new IOException("offset > File actual length. Offset: "
                    + offset + ", File actual length: " + mTailInfo.fileLength);
        }

        mRaf.seek(offset);
        mPosition = offset;
    }
}
