/*
 * Encrypts and decrypts files in place by marking them with a tail record that FileTailReader
 * reads and FileTailOperatorV1 writes. encrypt picks one of two paths. The first streams the whole
 * file through LocalEncryptOutputStream into a temp file that replaces the original. The second
 * appends a tail, then overwrites the file's head with the jpg input. A manifest file recording
 * the original length guards that second path, so cleanUp can truncate an interrupted run back.
 * decrypt reverses either form. The stream and media-source getters choose the V0 or V1 reader
 * class by the tail type found.
 */
package com.welvelix.common.security.local;

import android.media.MediaDataSource;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.local.exception.AlreadyEncryptException;
import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV0;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSecurity {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("210603010C0215121D061026"));

    /**
     * Side files share the source file's name and directory. deleteTempFile and cleanUp remove
     * them.
     */
    private static final String TEMP_FILE_EXTENSION = ".fe_tempfile";
    private static final String HEAD_TEMP_FILE_EXTENSION = ".fe_header_tempfile";
    private static final String ENCRYPTING_MANIFEST_EXTENSION = ".encrypting_manifest";

    private static final String MANIFEST_KEY_FILE_LENGTH = "file_length";
    private static final String MANIFEST_KEY_META_DATA = "meta_data";

    private JpgFileInput mJpgFileInput;
    private FileTailReader mFileTailReader;
    private FileTailOperatorV1 mFileTailOperatorV1;
    /**
     * When set, this key is used in place of a fresh random key for each file.
     */
    private byte[] mFixedByteKey = null;

    public FileSecurity(JpgFileInput jpgFileInput, String tailKey) {
        mJpgFileInput = jpgFileInput;
        mFileTailReader = new FileTailReader(tailKey);
        mFileTailOperatorV1 = new FileTailOperatorV1(tailKey);
    }

    void setByteKey(byte[] fixedByteKey) {
        mFixedByteKey = fixedByteKey;
    }

    /**
     * 加密一个文件
     *
     * @param srcFile     待加密文件
     * @param metaData    不需加密的业务属性
     * @param needEncrypt 是否加密
     * @throws IOException 加密过程中出现异常
     */
    public void encrypt(File srcFile, JSONObject metaData, boolean needEncrypt) throws IOException {
        if (!srcFile.exists()) {
            throw new FileNotFoundException(srcFile + " doesn't exist");
        }

        // Zero-length files are refused.
        if (srcFile.length() <= 0) {
            throw new IOException("Empty file encryption is not supported.");
        }

        if (isEncrypted(srcFile)) {
            throw new AlreadyEncryptException(srcFile.getAbsolutePath());
        }

        // Runs before the length is read below. A manifest left by an interrupted head-overwrite
        // run first truncates the file back to its recorded original length.
        cleanUp(srcFile);

        // In the head-overwrite branch this key is stored in the tail by appendTail. The stream
        // branch gets mFixedByteKey through getEncryptOutputStream instead.
        final byte[] key = mFixedByteKey == null ? mFileTailOperatorV1.generateRandomKey() : mFixedByteKey;
        long jpgLength = mJpgFileInput.getLength();
        long fileLength = srcFile.length();
        gDebug.d("The original file length: " + fileLength);

        // The whole file is rewritten when encryption is requested or the file is shorter than the
        // jpg input. For example, with jpgLength 5000, a 3000-byte file and needEncrypt false,
        // this branch is taken. An 8000-byte file would take the head-overwrite branch.
        if (needEncrypt || fileLength < jpgLength) {
            File tempFile = getTempFile(srcFile);
            // A stale temp file is removed before writing. If that fails, the method stops with
            // the source still untouched.
            if (tempFile.exists() && !tempFile.delete()) {
                throw new IOException("Cannot delete temp file: " + tempFile);
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                // Passing false for needRandomEncrypt hands the fixed key, if one is set, to the
                // stream.
                out = getEncryptOutputStream(tempFile.getAbsolutePath(), metaData, needEncrypt, false);

                in = new FileInputStream(srcFile);
                FileUtils.write(in, out);
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
            }
            // The original is deleted only after the temp file has been fully written and both
            // streams closed.
            if (!srcFile.delete()) {
                throw new IOException("Cannot delete original file: " + srcFile);
            }
            if (!FileUtils.renameTo(tempFile, srcFile)) {
                throw new IOException("Cannot rename from temp file to encrypted file: " + tempFile);
            }
        } else {
            boolean headerWriting = false;
            try {
                // The manifest with the original length is written before the file is changed. If
                // the process dies later, cleanUp can cut the file back to that length.
                generateEncryptingManifestFile(srcFile, srcFile.length(), metaData);

                // The tail, with the key and both lengths, is appended before the head is
                // overwritten. decrypt can then rebuild the head from it.
                mFileTailOperatorV1.appendTail(srcFile, srcFile, metaData, key, false, jpgLength, fileLength);
                // From here on the head may be partly overwritten, so a failure needs decrypt to
                // restore it before rolling back.
                headerWriting = true;
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = mJpgFileInput.getInputStream();
                    // Offset 0 makes the jpg bytes replace the file's first bytes. Later bytes are
                    // left as they are.
                    out = new FilePartialOutputStream(srcFile, 0);
                    FileUtils.write(in, out);
                } finally {
                    IOUtils.closeQuietly(in);
                    IOUtils.closeQuietly(out);
                }

                // The manifest is deleted only after the head write succeeds. Its presence marks
                // an unfinished encryption.
                File manifestFile = getEncryptingManifestFile(srcFile);
                manifestFile.delete();
            } catch (Exception e) {
                if (headerWriting) {
                    decrypt(srcFile);
                }
                encryptingRollback(srcFile);
                throw e;
            }
        }

        gDebug.d("The file length after encrypt: " + srcFile.length());
    }

    /**
     * needRandomEncrypt passes null instead of the fixed key. The fourth constructor argument is
     * always false here.
     */
    public OutputStream getEncryptOutputStream(String tempFilePath, JSONObject metaData, boolean needEncrypt, boolean needRandomEncrypt) throws IOException {
        return new LocalEncryptOutputStream(tempFilePath, metaData, needEncrypt, false, mJpgFileInput, needRandomEncrypt ? null : mFixedByteKey, mFileTailOperatorV1, mFileTailReader);
    }

    public long getEncryptOutputStreamWrittenSize(String tempFilePath) throws IOException {
        return LocalEncryptOutputStream.getOutputSize(mFileTailReader, tempFilePath, mJpgFileInput.getLength());
    }

    public void resetEncryptOutputStream(String tempFilePath) throws IOException {
        LocalEncryptOutputStream.reset(tempFilePath);
    }

    /**
     * Returns the original, unencrypted length recorded in the tail.
     */
    public long getEncryptFileActualSize(File file) throws IOException {
        BaseTailInfo tailInfo = mFileTailReader.getTailInfo(file, false);
        return tailInfo.fileLength;
    }

    /**
     * 解密一个文件
     *
     * @param encryptedFile 待解密文件
     * @return 不需加密的业务数据
     * @throws IOException 解密过程中出现异常
     */
    public JSONObject decrypt(File encryptedFile) throws IOException {
        if (!encryptedFile.exists()) {
            throw new FileNotFoundException(encryptedFile + " doesn't exist");
        }

        ThinkRandomAccessFile raf = null;
        try {
            // Opened for writing because the head-overwrite path truncates the file through this
            // handle.
            raf = ThinkRandomAccessFile.create(encryptedFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);

            // A null tail means the file carries no encryption tail.
            BaseTailInfo checkTailInfo = mFileTailReader.getTailInfo(raf, true);
            if (checkTailInfo == null) {
                throw new NotEncryptException(encryptedFile.getAbsolutePath());
            }

            if (checkTailInfo instanceof TailInfoV0) {
                throw new IOException("Don't support decrypt file for v0");
            } else {
                TailInfoV1 tailInfo = (TailInfoV1) checkTailInfo;
                // Head-overwrite form: the region at getHeaderStartPosition, of getHeaderLength
                // bytes, is decrypted with the tail's key and written back over offset 0.
                // setLength then drops everything past the original length.
                if (!tailInfo.fullEncrypt) {
                    long startPosition = mFileTailOperatorV1.getHeaderStartPosition(tailInfo);
                    long length = mFileTailOperatorV1.getHeaderLength(tailInfo);
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FilePartialInputStream(encryptedFile, startPosition, length);
                        out = new FilePartialOutputStream(encryptedFile, 0);
                        StreamSecurity.decrypt(in, out, new StreamSecurity.ByteArrayByteEncryptDecryptOperator(tailInfo.byteKey));
                    } finally {
                        IOUtils.closeQuietly(in);
                        IOUtils.closeQuietly(out);
                    }
                    raf.setLength(tailInfo.fileLength);
                } else {
                    // Whole-file form: the plaintext is streamed into a temp file, which then
                    // replaces the encrypted file.
                    File tempFile = getTempFile(encryptedFile);
                    if (tempFile.exists() && !tempFile.delete()) {
                        throw new IOException("Cannot delete temp file: " + tempFile);
                    }
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new LocalDecryptInputStreamV1(encryptedFile, mFileTailReader, mFileTailOperatorV1, tailInfo);
                        out = new FileOutputStream(tempFile);
                        FileUtils.write(in, out);
                    } finally {
                        IOUtils.closeQuietly(in);
                        IOUtils.closeQuietly(out);
                    }
                    if (!encryptedFile.delete()) {
                        throw new IOException("Cannot delete encrypt file: " + encryptedFile);
                    }
                    if (!FileUtils.renameTo(tempFile, encryptedFile)) {
                        throw new IOException("Cannot rename from temp file to encrypted file: " + encryptedFile);
                    }
                }

                // Removes the manifest and temp files, if any, after either form succeeds.
                deleteTempFile(encryptedFile);

                return tailInfo.metaData;
            }
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /**
     * 获取已加密文件的元数据
     *
     * @param encryptedFile 加密文件
     * @return 元数据
     * @throws IOException 非加密文件等异常会抛出异常
     */
    public JSONObject getMetaData(File encryptedFile) throws IOException {
        if (!encryptedFile.exists()) {
            throw new FileNotFoundException(encryptedFile + " doesn't exist");
        }

        BaseTailInfo tailInfo = mFileTailReader.getTailInfo(encryptedFile, true);
        if (tailInfo == null) {
            throw new NotEncryptException(encryptedFile.getAbsolutePath());
        }

        return tailInfo.metaData;
    }

    /**
     * 获取加密文件的真实长度
     *
     * @param encryptedFile 待获取真实长度的加密文件
     * @return 已加密文件的真实长度，也即解密后文件的长度
     * @throws IOException 非加密文件、文件尾部数据非法等异常会抛出异常
     */
    public long getActualLength(File encryptedFile) throws IOException {
        if (!encryptedFile.exists()) {
            throw new FileNotFoundException(encryptedFile + " doesn't exist");
        }

        BaseTailInfo tailInfo = mFileTailReader.getTailInfo(encryptedFile, false);
        if (tailInfo == null) {
            throw new NotEncryptException(encryptedFile.getAbsolutePath());
        }

        return tailInfo.fileLength;
    }

    /**
     * 判断一个文件是否已加密
     *
     * @param srcFile 待判断文件
     * @return 是否为已加密文件
     * @throws IOException 从文件中读取尾部信息时发生的异常
     */
    public boolean isEncrypted(File srcFile) throws IOException {
        return mFileTailReader.hasTail(srcFile);
    }

    /**
     * Also lists two suffixes this class never creates, so callers can recognise every side file
     * by name.
     */
    public String[] getTempFileExtensions() {
        return new String[]{
            TEMP_FILE_EXTENSION,
            HEAD_TEMP_FILE_EXTENSION,
            ENCRYPTING_MANIFEST_EXTENSION,
            ".fe_header_temp",
            ".fe_tail_temp"
        };
    }

    private File getTempFile(File srcFile) {
        return new File(srcFile.getParentFile(), srcFile.getName() + TEMP_FILE_EXTENSION);
    }

    private File getHeaderTempFile(File srcFile) {
        return new File(srcFile.getParentFile(), srcFile.getName() + HEAD_TEMP_FILE_EXTENSION);
    }

    /**
     * Rollback is the same as cleanUp: truncate to the manifest length and delete side files.
     */
    private void encryptingRollback(File srcFile) throws IOException {
        cleanUp(srcFile);
    }

    private File getEncryptingManifestFile(File srcFile) {
        return new File(srcFile.getParentFile(), srcFile.getName() + ENCRYPTING_MANIFEST_EXTENSION);
    }

    /**
     * The manifest JSON holds file_length and, only when metaData is not null, meta_data.
     */
    private void generateEncryptingManifestFile(File srcFile, long fileLength, JSONObject metaData) throws IOException {
        File manifestFile = getEncryptingManifestFile(srcFile);

        JSONObject manifest = new JSONObject();
        try {
            manifest.put(MANIFEST_KEY_FILE_LENGTH, fileLength);
            if (metaData != null) {
                manifest.put(MANIFEST_KEY_META_DATA, metaData);
            }
        } catch (JSONException e) {
            throw new IOException("JSON ERROR.", e);
        }

        FileUtils.saveToFile(manifest.toString(), manifestFile);
    }

    /**
     * Does nothing when no manifest exists. For example, if the manifest says 3000 and the file is
     * now 3150 after a tail append, the file is cut to 3000. Empty manifest content skips
     * truncation but still removes side files. Malformed JSON throws IOException and leaves them
     * in place.
     */
    private void cleanUp(File srcFile) throws IOException {
        File manifestFile = getEncryptingManifestFile(srcFile);
        if (!manifestFile.exists()) return;

        try {
            String fileContent = FileUtils.readToStr(manifestFile);
            if (!TextUtils.isEmpty(fileContent)) {
                JSONObject manifest = new JSONObject(fileContent);
                long fileLength = manifest.getLong(MANIFEST_KEY_FILE_LENGTH);
                long fileCurrentLength = srcFile.length();
                if (fileCurrentLength > fileLength) {
                    RandomAccessFile raf = null;
                    try {
                        raf = new RandomAccessFile(srcFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
                        raf.setLength(fileLength);
                    } finally {
                        IOUtils.closeQuietly(raf);
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException("JSON ERROR.", e);
        }

        deleteTempFile(srcFile);
    }

    /**
     * Delete results are ignored, so a file that cannot be removed stays without an error.
     */
    private void deleteTempFile(File srcFile) {
        File manifestFile = getEncryptingManifestFile(srcFile);
        if (manifestFile.exists()) {
            manifestFile.delete();
        }
        File tempFile = getTempFile(srcFile);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        File tempHeaderFile = getHeaderTempFile(srcFile);
        if (tempHeaderFile.exists()) {
            tempHeaderFile.delete();
        }
    }

    /**
     * The tail type picks the reader: TailInfoV0 or TailInfoV1. Any other type is refused with its
     * version number.
     */
    public InputStream getDecryptInputStream(File encryptedFile) throws IOException {
        if (!encryptedFile.exists()) {
            throw new FileNotFoundException(encryptedFile + " doesn't exist");
        }

        BaseTailInfo tailInfo = mFileTailReader.getTailInfo(encryptedFile, true);
        if (tailInfo == null) {
            throw new NotEncryptException(encryptedFile.getAbsolutePath());
        }

        if (tailInfo instanceof TailInfoV0) {
            return new LocalDecryptInputStreamV0(encryptedFile, mFileTailReader, (TailInfoV0) tailInfo);
        } else if (tailInfo instanceof TailInfoV1) {
            return new LocalDecryptInputStreamV1(encryptedFile, mFileTailReader, mFileTailOperatorV1, (TailInfoV1) tailInfo);
        } else {
            throw new IOException("Not support tail info. Tail Version: " + (int) tailInfo.encryptVersion);
        }
    }

    /**
     * Same dispatch as getDecryptInputStream, but returns a MediaDataSource for media playback.
     */
    public MediaDataSource getLocalDecryptMediaDataSource(File encryptedFile) throws IOException {
        if (!encryptedFile.exists()) {
            throw new FileNotFoundException(encryptedFile + " doesn't exist");
        }

        BaseTailInfo tailInfo = mFileTailReader.getTailInfo(encryptedFile, true);
        if (tailInfo == null) {
            throw new NotEncryptException(encryptedFile.getAbsolutePath());
        }

        if (tailInfo instanceof TailInfoV0) {
            return new LocalDecryptMediaDataSourceV0(encryptedFile, mFileTailReader, (TailInfoV0) tailInfo);
        } else if (tailInfo instanceof TailInfoV1) {
            return new LocalDecryptMediaDataSourceV1(encryptedFile, mFileTailReader, mFileTailOperatorV1, (TailInfoV1) tailInfo);
        } else {
            throw new IOException("Not support tail info. Tail Version: " + (int) tailInfo.encryptVersion);
        }
    }

    /**
     * 更新加密文件的元数据
     *
     * @param encryptedFile 加密文件
     * @param newMetaData   元数据
     */
    public void updateMetaData(File encryptedFile, JSONObject newMetaData) throws IOException {
        if (!encryptedFile.exists()) {
            throw new FileNotFoundException(encryptedFile + " doesn't exist");
        }

        // Only the V1 tail format can be rewritten. V0 files are refused.
        BaseTailInfo checkTailInfo = mFileTailReader.getTailInfo(encryptedFile, false);
        if (checkTailInfo == null) {
            throw new NotEncryptException(encryptedFile.getAbsolutePath());
        }

        if (checkTailInfo instanceof TailInfoV0) {
            throw new IOException("Don't support updateMetaData file for v0");
        } else {
            mFileTailOperatorV1.updateMetaData(encryptedFile, newMetaData);
        }
    }
}
