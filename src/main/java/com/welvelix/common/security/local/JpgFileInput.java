package com.welvelix.common.security.local;

import java.io.IOException;
import java.io.InputStream;

/**
 * The cover image an encrypted file starts with: its length and a fresh stream of its bytes.
 */
public interface JpgFileInput {
    /**
     * Length in bytes of the cover image.
     */
    long getLength();

    InputStream getInputStream() throws IOException;
}
