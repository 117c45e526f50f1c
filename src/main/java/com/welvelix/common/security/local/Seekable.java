package com.welvelix.common.security.local;

import java.io.IOException;

/**
 * A stream that can be positioned at an offset of its decrypted content.
 */
public interface Seekable {
    /**
     * The offset counts decrypted content bytes, not bytes of the raw file.
     */
    void seek(long offset) throws IOException;
}
