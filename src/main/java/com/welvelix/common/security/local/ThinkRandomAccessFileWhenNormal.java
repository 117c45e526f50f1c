/*
 * Implements ThinkRandomAccessFile by passing each call straight to a java.io.RandomAccessFile
 * opened on the given file and mode, and keeps the File so getFile can return it.
 */
package com.welvelix.common.security.local;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ThinkRandomAccessFileWhenNormal extends ThinkRandomAccessFile {
    private RandomAccessFile mRandomAccessFile;
    private File mFile;

    public ThinkRandomAccessFileWhenNormal(File file, String mode) throws FileNotFoundException {
        // The mode follows RandomAccessFile rules such as "r" or "rw", and opening throws
        // FileNotFoundException when the file cannot be opened in that mode, for example a missing
        // file in "r".
        mRandomAccessFile = new RandomAccessFile(file, mode);
        mFile = file;
    }

    @Override
    public void close() throws IOException {
        mRandomAccessFile.close();
    }

    @Override
    public long length() throws IOException {
        return mRandomAccessFile.length();
    }

    @Override
    public int read() throws IOException {
        return mRandomAccessFile.read();
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        // Routes through the three-argument overload, so an override of that method also changes
        // this one.
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        return mRandomAccessFile.read(bytes, offset, length);
    }

    @Override
    public void seek(long pos) throws IOException {
        mRandomAccessFile.seek(pos);
    }

    @Override
    public void setLength(long newLength) throws IOException {
        // Truncates or extends the file; per RandomAccessFile, shrinking below the file pointer
        // moves the pointer to the new end.
        mRandomAccessFile.setLength(newLength);
    }

    @Override
    public void write(int oneByte) throws IOException {
        mRandomAccessFile.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        mRandomAccessFile.write(buffer, offset, count);
    }

    @Override
    public long getFilePointer() throws IOException {
        return mRandomAccessFile.getFilePointer();
    }

    @Override
    public File getFile() {
        return mFile;
    }
}
