/*
 * Decrypts the content part of a V1-format file as a seekable InputStream whose offsets run from 0
 * to the tail's fileLength. init runs once, before the first read, seek or skip. It loads the tail
 * info if none was given, asks the tail operator where the header block starts and how long it is,
 * and builds a byte decryptor from the tail's byteKey. Reads take the first mHeaderLength content
 * bytes from mHeaderStartPosition and continue from file offset jpgFileLength. Header bytes are
 * always decrypted, and the rest only when fullEncrypt is set.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LocalDecryptInputStreamV1 extends InputStream implements Seekable {

    private ThinkRandomAccessFile mRaf;
    private TailInfoV1 mTailInfo;
    private FileTailReader mTailReader;

    private FileTailOperatorV1 mTailOperator;

    private StreamSecurity.ByteEncryptDecryptOperator mByteEncryptDecryptOperator;

    /**
     * Content offset of the next byte to return, not the file pointer; this is the offset that
     * decrypt receives with each byte.
     */
    private long mPosition;

    private String mPath;

    /**
     * Both are set in init from the tail operator, and the first mHeaderLength content bytes sit
     * in the file starting at mHeaderStartPosition.
     */
    private long mHeaderLength;
    private long mHeaderStartPosition;

    private boolean mInited = false;

    public LocalDecryptInputStreamV1(File file, FileTailReader tailReader, FileTailOperatorV1 tailOperator, TailInfoV1 tailInfo) throws IOException {
        mRaf = ThinkRandomAccessFile.create(file, "r");
        mTailOperator = tailOperator;
        mTailReader = tailReader;
        mTailInfo = tailInfo;
        mPath = file.getAbsolutePath();
    }

    @Override
    public int available() throws IOException {
        if (mTailInfo == null) {
            initTailInfo();
        }

        return (int) (mTailInfo.fileLength - mPosition);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IOException("byteCount < 0: " + byteCount);
        }

        if (!mInited) {
            init();
            mInited = true;
        }
        // Skips through the decrypted position, as read counts it, up to the file length.
        long skipByte = Math.min(byteCount, mTailInfo.fileLength - mPosition);
        seek(mPosition + skipByte);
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

        // The first bytes of the content are stored separately, starting at mHeaderStartPosition
        if (mPosition == 0) {
            mRaf.seek(mHeaderStartPosition);
        }

        if (mPosition == mTailInfo.jpgFileLength) {
            mRaf.seek(mTailInfo.jpgFileLength);
        }

        int readByte = mRaf.read(buffer, offset, byteCount);
        // When the underlying file is exhausted, -1 passes straight through and mPosition stays
        // unchanged.
        if (readByte == -1) {
            return -1;
        }
        // The read began inside the header block, so only its remaining header bytes are kept and
        // decrypted, and the rest of the request is filled from the body.
        if (mPosition < mHeaderLength) {
            // For example, with mHeaderLength 16, mPosition 10 and 32 bytes read, 6 header bytes
            // are kept.
            if (mPosition + readByte > mHeaderLength) {
                readByte = (int) (mHeaderLength - mPosition);
            }

            for (int i = 0; i < readByte; i++) {
                buffer[offset + i] = mByteEncryptDecryptOperator.decrypt(buffer[offset + i], mPosition + i);
            }

            // Body bytes fill the rest of the request, cut so content never passes fileLength;
            // with byteCount 32 and 6 header bytes, 26 body bytes remain.
            int leftByte = byteCount - readByte;
            if (mPosition + readByte + leftByte > mTailInfo.fileLength) {
                leftByte = (int) (mTailInfo.fileLength - mPosition - readByte);
            }
            if (leftByte > 0) {
                // Body content continues at file offset jpgFileLength, so the file pointer jumps
                // there from the header block.
                mRaf.seek(mTailInfo.jpgFileLength);

                byte[] body = new byte[leftByte];
                mRaf.read(body);
                if (mTailInfo.fullEncrypt) {
                    for (int i = 0; i < leftByte; i++) {
                        // Offsets continue from the header part, so the first body byte is
                        // decrypted with offset mPosition + readByte.
                        body[i] = mByteEncryptDecryptOperator.decrypt(body[i], mPosition + readByte + i);
                    }
                }
                System.arraycopy(body, 0, buffer, offset + readByte, leftByte);
                readByte += leftByte;
            }
        } else {
            // Past the header block, only the end of content limits the count.
            if (mPosition + readByte > mTailInfo.fileLength) {
                readByte = (int) (mTailInfo.fileLength - mPosition);
            }

            if (mTailInfo.fullEncrypt) {
                for (int i = 0; i < readByte; i++) {
                    buffer[offset + i] = mByteEncryptDecryptOperator.decrypt(buffer[offset + i], mPosition + i);
                }
            }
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

        if (mPosition == 0) {
            mRaf.seek(mHeaderStartPosition);
        }

        // Single-byte reads cross from header to body when mPosition reaches mHeaderLength, moving
        // the file pointer to jpgFileLength.
        if (mPosition == mHeaderLength) {
            mRaf.seek(mTailInfo.jpgFileLength);
        }

        int dataByte = mRaf.read();
        int result;
        // Header bytes are decrypted in every file, while body bytes are decrypted only when
        // fullEncrypt is set.
        if (mTailInfo.fullEncrypt || mPosition < mHeaderLength) {
            result = (mByteEncryptDecryptOperator.decrypt((byte) dataByte, mPosition) & 0xFF);
        } else {
            result = dataByte;
        }
        mPosition++;
        return result;
    }

    private void init() throws IOException {
        if (mTailInfo == null) {
            initTailInfo();
        }

        mHeaderStartPosition = mTailOperator.getHeaderStartPosition(mTailInfo);
        mHeaderLength = mTailOperator.getHeaderLength(mTailInfo);

        if (mByteEncryptDecryptOperator == null) {
            mByteEncryptDecryptOperator = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(mTailInfo.byteKey);
        }
    }

    @Override
    public void close() throws IOException {
        IOUtils.closeQuietly(mRaf);
    }

    private void initTailInfo() throws IOException {
        BaseTailInfo tailInfo = mTailReader.getTailInfo(mRaf, false);
        if (tailInfo == null) {
            throw new NotEncryptException(mPath);
        }

        if (tailInfo instanceof TailInfoV1) {
            mTailInfo = (TailInfoV1) tailInfo;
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

        // Seeking to fileLength itself is accepted and leaves the stream at its end.
        if (offset > mTailInfo.fileLength) {
            throw new IOException("offset > File actual length. Offset: "
                    + offset + ", File actual length: " + mTailInfo.fileLength);
        }

        // Offsets below jpgFileLength are shifted by mHeaderStartPosition, so with
        // mHeaderStartPosition 500, offset 10 puts the file pointer at 510; larger offsets are
        // used as file offsets directly.
        if (offset < mTailInfo.jpgFileLength) {
            mRaf.seek(offset + mHeaderStartPosition);
        } else {
            mRaf.seek(offset);
        }
        mPosition = offset;
    }
}
