/*
 * Produces an encrypted file from a plain stream. The target starts as a byte-for-byte copy of the
 * jpg, the caller's first jpg-length bytes are held back in a header temp file, and later bytes
 * are appended to the target, optionally encrypted per byte with a key indexed by stream position.
 * The first write runs init, which checks the on-disk state with isAbnormal and either wipes it
 * or, when appending, splits a finished file back into its parts and restores mPosition. While
 * writing, a tail temp file records the key and parameters with file length 0. close then runs
 * postEncrypt, which stores the final length and has the tail operator append the header and tail
 * to the target. Temp files sit beside the target and are named after it, so an interrupted
 * session can be resumed or measured by getOutputSize.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThLog;
import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Writes a file whose first mJpgFileLength bytes are a copy of the jpg, while the caller's bytes
 * for that range go to a header temp file and later bytes are appended to the target. close() then
 * appends the tail via the tail operator.
 */
public class LocalEncryptOutputStream extends OutputStream {
    private static final ThLog gDebug = ThLog.createCommonLogger(
            ThLog.getDecryptedLogTag(
                    "2B000C05332218041D16142B2803131F1A100C1304020E02"));
    /**
     * Both suffixes are added to the target's full name, so "a.jpg" gets siblings
     * "a.jpg.fe_tail_temp" and "a.jpg.fe_header_temp"; isAbnormal and getOutputSize find a
     * session's state only through these names.
     */
    static final String TAIL_TEMP_FILE_EXTENSION = ".fe_tail_temp";
    static final String HEADER_TEMP_FILE_EXTENSION = ".fe_header_temp";

    private JSONObject mMetaData;
    private boolean mFullEncrypt;
    private boolean mAppend;
    private JpgFileInput mJpgFileInput;
    private long mJpgFileLength;
    /**
     * Null until init takes it from an existing tail temp file or generates a random one; it is
     * stored in the tail temp file so a resumed session encrypts with the same key.
     */
    private byte[] mByteKey;
    private File mTargetFile;
    private File mHeaderTempFile;
    private File mTailTempFile;
    private OutputStream mHeaderTempFileOutputStream;
    private OutputStream mTargetFileOutputStream;
    private StreamSecurity.ByteEncryptDecryptOperator mByteEncryptDecryptOperator;
    private FileTailOperatorV1 mFileTailOperator;
    private FileTailReader mFileTailReader;
    /**
     * Number of bytes the caller has written, counted across resumed sessions because init sets it
     * from getOutputSize when appending. Positions below mJpgFileLength go to the header temp
     * file, and each later byte is encrypted with its own position as index.
     */
    private long mPosition;

    /**
     * Set once the first write has run init; close checks it and, when nothing was written,
     * recovers position, key and mode from disk instead.
     */
    private boolean mInited = false;

    public LocalEncryptOutputStream(String targetFile, JSONObject metaData, boolean fullEncrypt,
                                    boolean append, JpgFileInput jpgFileInput, byte[] byteKey,
                                    FileTailOperatorV1 fileTailOperator, FileTailReader fileTailReader)
            throws IOException {
        if (targetFile == null) {
            throw new NullPointerException("targetFilePath should not be null");
        }

        mFileTailOperator = fileTailOperator;
        mFileTailReader = fileTailReader;
        mTargetFile = new File(targetFile);
        mMetaData = metaData;
        mJpgFileInput = jpgFileInput;
        // The jpg length is read once here and fixes how many leading caller bytes go to the
        // header temp file rather than the target.
        mJpgFileLength = mJpgFileInput.getLength();
        mFullEncrypt = fullEncrypt;
        mAppend = append;
        mByteKey = byteKey;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // Setup is deferred to the first write, so constructing the stream touches no files.
        if (!mInited) {
            init();
            mInited = true;
        }

        // A call may straddle the jpg boundary: with jpg length 100, mPosition 90 and length 20,
        // 10 bytes go to the header temp file and 10 to the target, encrypted with positions 100
        // to 109.
        if (mPosition < mJpgFileLength) {
            int writeToHeaderTempFileLength;
            if (mPosition + length > mJpgFileLength) {
                // The cast cannot overflow, because in this branch the difference is smaller than
                // length, which is an int.
                writeToHeaderTempFileLength = (int) (mJpgFileLength - mPosition);
            } else {
                writeToHeaderTempFileLength = length;
            }

            mHeaderTempFileOutputStream.write(bytes, offset, writeToHeaderTempFileLength);
            int writeToTargetLength = length - writeToHeaderTempFileLength;
            if (writeToTargetLength > 0) {
                if (mFullEncrypt) {
                    for (int i = 0; i < writeToTargetLength; i++) {
                        // Encryption overwrites the caller's array in place, so after this call
                        // the buffer no longer holds the plain bytes.
                        bytes[offset + writeToHeaderTempFileLength + i] = mByteEncryptDecryptOperator
                                .encrypt(
                                        bytes[offset + writeToHeaderTempFileLength + i],
                                        mPosition + writeToHeaderTempFileLength + i
                                );
                    }
                }
                mTargetFileOutputStream
                        .write(bytes, offset + writeToHeaderTempFileLength, writeToTargetLength);
            }
        } else {
            // Past the jpg range every byte goes to the target, and mPosition + i keeps the key
            // index equal to the byte's offset in the whole output.
            if (mFullEncrypt) {
                for (int i = 0; i < length; i++) {
                    bytes[offset + i] = mByteEncryptDecryptOperator.encrypt(bytes[offset + i], mPosition + i);
                }
            }
            mTargetFileOutputStream.write(bytes, offset, length);
        }
        // Advances by the full length, header part included, so positions stay continuous across
        // both destinations.
        mPosition += length;
    }

    @Override
    public void write(int i) throws IOException {
        if (!mInited) {
            init();
            mInited = true;
        }
        int outputByte;

        if (mPosition < mJpgFileLength) {
            // Header bytes are written unencrypted, as in the array path.
            mHeaderTempFileOutputStream.write(i);
        } else {
            if (mFullEncrypt) {
                // The encrypted byte is masked back into the 0 to 255 range; only its low eight
                // bits are written either way.
                outputByte = mByteEncryptDecryptOperator.encrypt((byte) i, mPosition) & 0xff;
            } else {
                outputByte = i;
            }
            mTargetFileOutputStream.write(outputByte);
        }
        mPosition++;
    }

    /**
     * Turns a finished output back into a resumable session. It decrypts the header region located
     * by the tail operator into the header temp file, copies the rest of the file from the
     * header's end into the tail temp file, and then truncates the target to tailInfo.fileLength.
     */
    private static void splitEncryptedFile(File targetFile, FileTailReader fileTailReader, FileTailOperatorV1 fileTailOperator)
            throws IOException {
        File tailTempFile = getTailTempFile(targetFile);
        File headerTempFile = getHeaderTempFile(targetFile);

        BaseTailInfo tailInfoBase = fileTailReader.getTailInfo(targetFile, true);
        // A target without a tail is only acceptable when both temp files already exist, meaning
        // it was split or interrupted earlier; otherwise there is nothing to split.
        if (tailInfoBase == null) {
            if (!tailTempFile.exists() || !headerTempFile.exists()) {
                throw new IOException(targetFile + " has no encrypt file");
            }
            gDebug.d("already split, pass");
            return;
        }
        if (!(tailInfoBase instanceof TailInfoV1)) {
            throw new IOException("Don't support splitEncryptedFile for not v1");
        }
        TailInfoV1 tailInfo = (TailInfoV1) tailInfoBase;

        long headerTempFileStart = fileTailOperator.getHeaderStartPosition(tailInfo);
        long headerTempFileLength = fileTailOperator.getHeaderLength(tailInfo);

        if (headerTempFile.exists()) {
            if (!headerTempFile.delete()) {
                throw new IOException("Failed to delete the file: " + headerTempFile);
            }
        }

        InputStream partialInputStream = null;
        OutputStream tempTargetOutputStream = null;
        try {
            partialInputStream = new FilePartialInputStream(targetFile,
                    headerTempFileStart, headerTempFileLength);
            tempTargetOutputStream = new FileOutputStream(headerTempFile);
            
            StreamSecurity.decrypt(partialInputStream, tempTargetOutputStream,
                    new StreamSecurity.ByteArrayByteEncryptDecryptOperator(tailInfo.byteKey));
        } finally {
            IOUtils.closeQuietly(partialInputStream);
            IOUtils.closeQuietly(tempTargetOutputStream);
        }
        
        
        // Everything from the header's end to the end of the file is copied unchanged, without
        // decryption, into the tail temp file.
        long tailTempFileStart = headerTempFileStart + headerTempFileLength;
        long tailTempFileLength = targetFile.length() - tailTempFileStart;

        try {
            partialInputStream = new FilePartialInputStream(targetFile,
                    tailTempFileStart, tailTempFileLength);
            tempTargetOutputStream = new FileOutputStream(tailTempFile);

            FileUtils.write(partialInputStream, tempTargetOutputStream);
        } finally {
            IOUtils.closeQuietly(partialInputStream);
            IOUtils.closeQuietly(tempTargetOutputStream);
        }

        final ThinkRandomAccessFile thinkRandomAccessFile = ThinkRandomAccessFile.create(
                targetFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
        try {
            // Truncation runs last, after both temp files are written, so a failure in either copy
            // leaves the target at its full length.
            thinkRandomAccessFile.setLength(tailInfo.fileLength);
        } finally {
            IOUtils.closeQuietly(thinkRandomAccessFile);
        }
    }

    /**
     * When resuming, the tail temp file must agree with this stream's fullEncrypt and jpg length,
     * because the existing bytes were written under those values. Its key then replaces mByteKey,
     * so new bytes use the same key.
     */
    private void refreshParameterFromTail() throws IOException {
        if (!mTailTempFile.exists()) {
            throw new IOException("No tail temp file");
        }

        TailInfoV1 tailInfo = mFileTailOperator.getTailInfoFromTailTempFile(mTailTempFile);
        if (tailInfo.fullEncrypt != mFullEncrypt) {
            throw new IllegalStateException(
                    "Try to append the new parameter is not equal with old parameter. " +
                            "Old fullEncrypt: " + tailInfo.fullEncrypt + ", new fullEncrypt: " + mFullEncrypt);
        }

        if (tailInfo.jpgFileLength != mJpgFileLength) {
            throw new IllegalStateException(
                    "Try to append the new parameter is not equal with old parameter. " +
                            "Old jpgFileLength: " + tailInfo.jpgFileLength + ", new jpgFileLength: " + mJpgFileLength);
        }

        mByteKey = tailInfo.byteKey;
    }

    private static void deleteAll(File targetFile) throws IOException {
        if (targetFile.exists()) {
            if (!targetFile.delete()) {
                throw new IOException("Failed to delete the target file: " + targetFile);
            }
        }

        File tempHeaderFile = getHeaderTempFile(targetFile);
        if (tempHeaderFile.exists()) {
            if (!tempHeaderFile.delete()) {
                throw new IOException("Failed to delete the header temp file: " + tempHeaderFile);
            }
        }

        File tailTempFile = getTailTempFile(targetFile);
        if (tailTempFile.exists()) {
            if (!tailTempFile.delete()) {
                throw new IOException("Failed to delete the tail temp file: " + tailTempFile);
            }
        }
    }

    /**
     * Reports the on-disk state as unusable when the target is missing or shorter than the jpg, a
     * temp file is empty, only one temp file exists, the tail temp file has no readable tail info,
     * or, with no temp files, the target has no tail. The accepted states are both temp files
     * together (an unfinished session) or neither with a tailed target (a finished file).
     */
    private static boolean isAbnormal(File targetFile, long jpgFileSize, FileTailReader fileTailReader) throws IOException {
        if (!targetFile.exists() || targetFile.length() < jpgFileSize) {
            gDebug.d(targetFile + " doesn't exist or file length is less than jpgFileLength, abnormal");
            return true;
        }

        File headerTempFile = getHeaderTempFile(targetFile);
        if (headerTempFile.exists() && headerTempFile.length() <= 0) {
            gDebug.d(headerTempFile + " file length is 0, abnormal");
            return true;
        }

        File tailTempFile = getTailTempFile(targetFile);
        if (tailTempFile.exists() && tailTempFile.length() <= 0) {
            gDebug.d(tailTempFile + " file length is 0, abnormal");
            return true;
        }

        if (headerTempFile.exists() && !tailTempFile.exists()) {
            gDebug.d("Header temp file exist but tail temp file doesn't exist, abnormal.");
            return true;
        } else if (!headerTempFile.exists() && tailTempFile.exists()) {
            gDebug.d("tail temp file exist but header temp file doesn't exist, delete all.");
            return true;
        } else if (tailTempFile.exists()) {
            if (fileTailReader.getTailInfo(tailTempFile, false) == null) {
                gDebug.d(tailTempFile + " is abnormal");
                return true;
            }
        } else if (targetFile.exists()) {
            if (fileTailReader.getTailInfo(targetFile, false) == null) {
                gDebug.d("Doesn't has tail temp file and target file has no tail, abnormal");
                return true;
            }
        }

        return false;
    }

    /**
     * Prepares the disk before the first byte. Afterwards the target holds the jpg plus any
     * earlier output when appending, the header temp file is open for append, and a fresh tail
     * temp file holds the key with file length 0.
     */
    private void init() throws IOException {
        mHeaderTempFile = getHeaderTempFile(mTargetFile);
        mTailTempFile = getTailTempFile(mTargetFile);

        if (isAbnormal(mTargetFile, mJpgFileLength, mFileTailReader)) {
            gDebug.d("Encrypt file is abnormal, delete all files");
            deleteAll(mTargetFile);
        }

        // split
        if (mTargetFile.exists()) {
            // Appending to a finished file splits it back into its parts, while an unfinished
            // session has no tail and splitEncryptedFile returns early. Without append, any
            // existing output is removed and writing restarts.
            if (mAppend) {
                splitEncryptedFile(mTargetFile, mFileTailReader, mFileTailOperator);
            } else {
                deleteAll(mTargetFile);
            }
        }

        // write jpg
        if (mAppend) {
            // Resumes the position from disk; when the target was just deleted or never existed,
            // getOutputSize gives 0.
            mPosition = getOutputSize(mFileTailReader, mTargetFile.getAbsolutePath(), mJpgFileLength);
        }

        InputStream jpgInputStream = null;
        OutputStream targetOutputStream = null;
        // The jpg copy is written only for a new target; a resumed target already starts with it.
        if (!mTargetFile.exists()) {
            try {
                jpgInputStream = mJpgFileInput.getInputStream();
                targetOutputStream = new FileOutputStream(mTargetFile);
                FileUtils.write(jpgInputStream, targetOutputStream);
            } finally {
                IOUtils.closeQuietly(jpgInputStream);
                IOUtils.closeQuietly(targetOutputStream);
            }
        }

        mTargetFileOutputStream = new FileOutputStream(mTargetFile, true);

        // delete header temp file
        if (mHeaderTempFile.exists() && !mAppend) {
            boolean deleteResult = mHeaderTempFile.delete();
            if (!deleteResult) {
                throw new IOException("Failed to delete the header temp file: " + mHeaderTempFile);
            }
        }
        mHeaderTempFileOutputStream = new FileOutputStream(mHeaderTempFile, true);


        // An existing tail temp file supplies the key and is checked against this stream's
        // parameters, then deleted so that a new one is written below.
        if (mTailTempFile.exists()) {
            refreshParameterFromTail();
            boolean deleteResult = mTailTempFile.delete();
            if (!deleteResult) {
                throw new IOException("Failed to delete the header temp file: " + mHeaderTempFile);
            }
        }

        // A key passed to the constructor is kept only when no tail temp file supplied one, and a
        // random key is generated only when neither did.
        if (mByteKey == null) {
            mByteKey = mFileTailOperator.generateRandomKey();
        }
        mByteEncryptDecryptOperator = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(mByteKey);

        if (!mTailTempFile.exists()) {
            // File length 0 marks the session as unfinished, so getOutputSize computes the size
            // from the header temp and target lengths instead.
            mFileTailOperator.generateTailInfoTempFile(mTailTempFile, mMetaData, mByteKey, mFullEncrypt, mJpgFileLength, 0);
        }
    }

    /**
     * @param targetFilePath path of the encrypted target file
     * @return 0 if file is not exist or is abnormal
     */
    public static long getOutputSize(FileTailReader fileTailReader, String targetFilePath, long jpgFileLength) throws IOException {
        File targetFile = new File(targetFilePath);
        if (!targetFile.exists()) {
            return 0;
        }

        if (isAbnormal(targetFile, jpgFileLength, fileTailReader)) {
            gDebug.d("Files are in abnormal state, return 0 as output size");
            return 0;
        }

        File tempHeaderFile = getHeaderTempFile(targetFile);

        // A header temp file means a session that has not been finalized; without one, any output
        // is a finished file whose tail records the size.
        if (tempHeaderFile.exists()) {
            File tailTempFile = getTailTempFile(targetFile);
            BaseTailInfo tailInfoBase = fileTailReader.getTailInfo(tailTempFile, false);
            if (tailInfoBase != null) {
                if (!(tailInfoBase instanceof TailInfoV1)) {
                    throw new IOException("Not support getOutputSize for not v1");
                }
                TailInfoV1 tailInfo = (TailInfoV1) tailInfoBase;
                // Example: jpg length 100, a 100-byte header temp file and a 150-byte target give
                // 100 + 150 - 100 = 150 bytes written.
                if (tailInfo.fileLength == 0) {
                    // no length recorded yet, count the header temp file plus what follows the jpg
                    return tempHeaderFile.length() + targetFile.length() - jpgFileLength;
                } else {
                    // has file length in tailTempFile
                    gDebug.d("Has file length in tailTempFile, return the length ");
                    return tailInfo.fileLength;
                }
            } else {
                return 0;
            }
        } else {
            // no temp files, read the output size from the target file's tail
            BaseTailInfo tailInfoBase = fileTailReader.getTailInfo(targetFile, false);
            if (tailInfoBase == null) {
                gDebug.e("Cannot get tail info from target file, return 0 as output size");
                return 0;
            } else if (!(tailInfoBase instanceof TailInfoV1)) {
                throw new IOException("Not support getOutputSize for not v1");
            }

            return tailInfoBase.fileLength;
        }
    }

    /**
     * Deletes the target and both temp files and fails at the first one that cannot be deleted;
     * File.delete returns false for a missing file, so all three must exist.
     */
    public static void reset(String targetFilePath) throws IOException {
        File targetFile = new File(targetFilePath);
        if (!targetFile.delete()) {
            throw new IOException("Failed to delete the file: " + targetFile);
        }

        File headerTempFile = getHeaderTempFile(targetFile);
        if (!headerTempFile.delete()) {
            throw new IOException("Failed to delete the file: " + headerTempFile);
        }

        File tailTempFile = getTailTempFile(targetFile);
        if (!tailTempFile.delete()) {
            throw new IOException("Failed to delete the file: " + tailTempFile);
        }
    }

    /**
     * The tail temp file is rewritten with the final mPosition before appendTail runs, so if
     * appending stops partway, getOutputSize still reports the full length from it.
     */
    private void postEncrypt() throws IOException {
        if (mTailTempFile == null) {
            mTailTempFile = getTailTempFile(mTargetFile);
        }
        if (mHeaderTempFile == null) {
            mHeaderTempFile = getHeaderTempFile(mTargetFile);
        }

        // delete old tail temp file
        if (mTailTempFile.exists() && !mTailTempFile.delete()) {
            throw new IOException("Cannot delete " + mTailTempFile);
        }

        mFileTailOperator.generateTailInfoTempFile(mTailTempFile, mMetaData, mByteKey, mFullEncrypt, mJpgFileLength, mPosition);

        // appendTail receives the header temp file and all parameters to finish the target;
        // splitEncryptedFile later decrypts that header region back out when appending.
        mFileTailOperator.appendTail(mTargetFile, mHeaderTempFile, mMetaData,
                mByteKey, mFullEncrypt, mJpgFileLength, mPosition);

        if (mHeaderTempFile.exists()) {
            mHeaderTempFile.delete();
        }
        if (mTailTempFile.exists()) {
            mTailTempFile.delete();
        }
    }

    private void closeOutputStreams() {
        IOUtils.closeQuietly(mTargetFileOutputStream);
        IOUtils.closeQuietly(mHeaderTempFileOutputStream);
        mTargetFileOutputStream = null;
        mHeaderTempFileOutputStream = null;
    }

    @Override
    public void close() throws IOException {
        // Finalizing depends only on the header temp file on disk, so closing a stream that never
        // wrote still completes an unfinished session; without that file, close just releases the
        // streams.
        if (getHeaderTempFile(mTargetFile).exists()) {
            if (!mInited) {
                gDebug.d("Init not called, maybe all bytes has been saved");
                mHeaderTempFile = getHeaderTempFile(mTargetFile);
                mTailTempFile = getTailTempFile(mTargetFile);
                // Without init, the position is recovered from disk, and the key and full-encrypt
                // flag from the tail temp file.
                mPosition = getOutputSize(mFileTailReader, mTargetFile.getAbsolutePath(), mJpgFileLength);
                TailInfoV1 tailInfo = mFileTailOperator.getTailInfoFromTailTempFile(mTailTempFile);
                mByteKey = tailInfo.byteKey;
                mFullEncrypt = tailInfo.fullEncrypt;
            }

            postEncrypt();
        }

        closeOutputStreams();
    }

    private static File getHeaderTempFile(File file) {
        return new File(file.getParentFile(), file.getName() + HEADER_TEMP_FILE_EXTENSION);
    }

    private static File getTailTempFile(File file) {
        return new File(file.getParentFile(), file.getName() + TAIL_TEMP_FILE_EXTENSION);
    }
}
