package com.welvelix.common.security.local;

import com.welvelix.common.util.ByteArrayUtils;

/**
 * Marks around the tail of an encrypted file (the same marks FileTailWorker writes).
 */
class SecurityConstants {
    /**
     * Changing either mark stops tails already written with it from being recognised.
     */
    static final byte[] ENCRYPT_FLAG_BEGIN = ByteArrayUtils.stringToByte(">>tyfs>>");
    static final byte[] ENCRYPT_FLAG_END = ByteArrayUtils.stringToByte("<<tyfs<<");
}
