/*
 * Presents one file as a single byte stream made of the raw file followed by a separate tail file,
 * so the logical length can grow past the raw file without extending the raw file itself. One
 * logical position, mPosition, drives every read, write and seek. Each call compares that position
 * with the raw file's current length to decide whether to use the raw file, the tail file, or
 * both. The tail handle is opened lazily in FileUtils write mode, whatever mode the constructor
 * got. setLength never shrinks below the raw length and deletes the tail when sized exactly to it.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ThinkRandomAccessFileWithTruncateIssue extends ThinkRandomAccessFile {
    private RandomAccessFile mRandomAccessRawFile;
    private File mRawFile;
    private File mTailFile;
    /**
     * Null until ensureRandomAccessTailFileCreated opens it, and set back to null when setLength
     * removes the tail.
     */
    private RandomAccessFile mRandomAccessTailFile;

    /**
     * One-byte buffer reused by read() and write(int), so those calls allocate nothing.
     */
    private byte[] mScratch = new byte[1];
    /**
     * Logical offset across raw plus tail; with a 100-byte raw file, position 130 means offset 30
     * inside the tail.
     */
    private long mPosition = 0;

    /**
     * Only the raw file is opened here, with the caller's mode; the tail stays closed even if it
     * exists.
     */
    public ThinkRandomAccessFileWithTruncateIssue(File file, String mode) throws FileNotFoundException {
        mRawFile = file;
        mTailFile = TruncateIssueHelper.getTailFile(file);
        mRandomAccessRawFile = new RandomAccessFile(mRawFile, mode);
    }

    @Override
    public void close() throws IOException {
        mRandomAccessRawFile.close();

        if (mRandomAccessTailFile != null) {
            mRandomAccessTailFile.close();
        }
    }

    @Override
    public long length() throws IOException {
        // File.length gives 0 for a missing file, so without a tail this is just the raw size.
        return mRawFile.length() + mTailFile.length();
    }

    @Override
    public int read() throws IOException {
        int bytesRead = read(mScratch);
        if (bytesRead != -1) {
            // Masking returns 0–255, so a stored 0xFF byte is not mistaken for the -1
            // end-of-stream value.
            return mScratch[0] & 0xFF;
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        if (byteOffset < 0 || byteCount < 0) {
            throw new IndexOutOfBoundsException(
                    "ByteOffset or byteCount cannot cannot be negative. ByteOffset: " + byteOffset + ", byteCount: " +
                            byteCount);
        }
        if (byteOffset + byteCount > buffer.length) {
            throw new IndexOutOfBoundsException(
                    "ByteOffset + byteCount cannot be great than buffer length. ByteOffset: " + byteOffset + ", byteCount: " +
                            byteCount + ", bufferLength: " + buffer.length);
        }

        int bytesRead;
        //文件是否需要读尾文件
        long rawFileLength = mRawFile.length();
        // The tail is used only when it exists and the request reaches the raw end; for example,
        // raw 100, position 90, count 20 reads 10 raw bytes and then up to 10 tail bytes.
        if (mTailFile.exists() && mPosition + byteCount >= rawFileLength) {
            ensureRandomAccessTailFileCreated();

            //读取原文件
            if (mPosition < rawFileLength) {
                // Bytes left in the raw file; in the example above, 100 - 90 = 10.
                int rawFileByteCount = (int) (rawFileLength - mPosition);
                int rawFileBytesRead = mRandomAccessRawFile.read(buffer, byteOffset, rawFileByteCount);
                //读取尾文件
                long tailFileLength = mTailFile.length();
                // The rest of the request, capped below at the tail's length so the read does not
                // ask for more than the tail holds.
                int byteCountReadFromTailFile = byteCount - rawFileByteCount;
                if (byteCountReadFromTailFile > tailFileLength) {
                    byteCountReadFromTailFile = (int) tailFileLength;
                }
                // Tail bytes land right after the raw bytes actually read, not after the planned
                // raw count.
                int tailFileBytesRead = mRandomAccessTailFile.read(buffer, byteOffset + rawFileBytesRead, byteCountReadFromTailFile);
                bytesRead = rawFileBytesRead + tailFileBytesRead;

                mPosition += bytesRead;
            } else {
                // The position is already at or past the raw end, so the tail pointer left by seek
                // or earlier reads supplies the data.
                bytesRead = mRandomAccessTailFile.read(buffer, byteOffset, byteCount);
                if (bytesRead > 0) {
                    mPosition += bytesRead;
                }
            }

        } else {
            //只处理原文件
            bytesRead = mRandomAccessRawFile.read(buffer, byteOffset, byteCount);
            // An end-of-stream result of -1 leaves the position unchanged.
            if (bytesRead > 0) {
                mPosition += bytesRead;
            }
        }
        return bytesRead;
    }

    @Override
    public void seek(long offset) throws IOException {
        long rawFileLength = mRawFile.length();
        if (offset < rawFileLength) {
            // Within the raw file, the tail is rewound to 0 so a later read that crosses the raw
            // end starts at the tail's first byte.
            mRandomAccessRawFile.seek(offset);

            if (mTailFile.exists()) {
                ensureRandomAccessTailFileCreated();
                mRandomAccessTailFile.seek(0);
            }
        } else {
            // Past the raw end, the raw pointer is parked at its end; for raw 100 and offset 130,
            // the tail pointer goes to 30.
            mRandomAccessRawFile.seek(rawFileLength);

            if (mTailFile.exists()) {
                ensureRandomAccessTailFileCreated();
                mRandomAccessTailFile.seek(offset - rawFileLength);
            }
        }
        // Stored as given, even beyond length().
        mPosition = offset;
    }

    @Override
    public void setLength(long newLength) throws IOException {
        long fileLength = mRawFile.length();
        // Only the tail can be resized; the raw file is never cut.
        if (newLength < fileLength) {
            throw new IOException("New length cannot be less than the raw file. New Length: " + newLength +
                    ", raw file length: " + fileLength);
        }

        if (newLength == fileLength) { //需要删除尾文件
            // The handle is closed before delete so the file is not held open, and a later call
            // reopens it.
            if (mRandomAccessTailFile != null) {
                mRandomAccessTailFile.close();
                mRandomAccessTailFile = null;
            }
            if (mTailFile.exists()) {
                boolean ret = mTailFile.delete();
                if (!ret) {
                    throw new IOException("Tail file cannot be delete. Tail file: " + mTailFile);
                }
            }
        } else {
            ensureRandomAccessTailFileCreated();
            // The tail takes the excess; raw 100 and newLength 150 give a 50-byte tail.
            mRandomAccessTailFile.setLength(newLength - fileLength);
        }

        // Pulls the logical position back to the new end when it would lie beyond it.
        if (mPosition >= newLength) {
            seek(newLength);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        mScratch[0] = (byte) (oneByte & 0xff);
        write(mScratch);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {

        if (byteOffset < 0 || byteCount < 0) {
            throw new IndexOutOfBoundsException(
                    "ByteOffset or byteCount cannot cannot be negative. ByteOffset: " + byteOffset + ", byteCount: " +
                            byteCount);
        }
        if (byteOffset + byteCount > buffer.length) {
            throw new IndexOutOfBoundsException(
                    "ByteOffset + byteCount cannot be great than buffer length. ByteOffset: " + byteOffset + ", byteCount: " +
                            byteCount + ", bufferLength: " + buffer.length);
        }

        long rawFileLength = mRawFile.length();
        // Three cases: wholly in the tail, wholly in the raw file, or spanning the boundary.
        if (mPosition >= rawFileLength) {
            ensureRandomAccessTailFileCreated();
            // The tail pointer is set from the logical position before writing, so writing past
            // the tail end extends it.
            mRandomAccessTailFile.seek(mPosition - rawFileLength);
            mRandomAccessTailFile.write(buffer, byteOffset, byteCount);
        } else if (mPosition + byteCount < rawFileLength) {
            mRandomAccessRawFile.write(buffer, byteOffset, byteCount);
        } else { //包含raw file到tail file的跳转
            // For raw 100, position 95, count 10, five bytes go to the raw file and five to the
            // tail.
            int rawFileBytesWrite = (int) (rawFileLength - mPosition);
            mRandomAccessRawFile.write(buffer, byteOffset, rawFileBytesWrite);

            ensureRandomAccessTailFileCreated();
            mRandomAccessTailFile.write(buffer, byteOffset + rawFileBytesWrite, byteCount - rawFileBytesWrite);
        }

        // Advances by the full requested count in every branch.
        mPosition += byteCount;
    }

    @Override
    public long getFilePointer() {
        // The logical position, not either underlying file pointer.
        return mPosition;
    }

    @Override
    public File getFile() {
        // Returns the raw file; the tail is an internal companion.
        return mRawFile;
    }

    /**
     * Opens the tail once and reuses the handle on later calls.
     */
    private void ensureRandomAccessTailFileCreated() throws FileNotFoundException {
        if (mRandomAccessTailFile == null) {
            mRandomAccessTailFile = new RandomAccessFile(mTailFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
        }
    }
}
