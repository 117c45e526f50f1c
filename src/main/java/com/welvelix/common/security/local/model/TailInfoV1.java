/*
 * Extends BaseTailInfo with a byte key, a full-encrypt flag and a jpg length.
 */
package com.welvelix.common.security.local.model;

public class TailInfoV1 extends BaseTailInfo {
    public byte[] byteKey;
    public boolean fullEncrypt;
    public long jpgFileLength;
}
