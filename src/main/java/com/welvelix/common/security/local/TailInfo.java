/*
 * Bare data holder with public and package-private fields and no methods, so callers set and read
 * its values directly.
 */
package com.welvelix.common.security.local;

import org.json.JSONObject;

public class TailInfo {
    public JSONObject metaData;
    public boolean fullEncrypt;
    public long jpgFileLength;
    byte encryptVersion;
    public byte[] byteKey;
    byte encryptType;
    public long fileLength;
}
