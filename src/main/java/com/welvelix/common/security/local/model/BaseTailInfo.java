package com.welvelix.common.security.local.model;

import org.json.JSONObject;

/**
 * Fields every version of an encrypted file's tail holds.
 */
public class BaseTailInfo {
    /**
     * A plain holder: public fields, no checks and no defaults beyond Java's zero and null.
     */
    public byte encryptType;
    public byte encryptVersion;
    public JSONObject metaData;
    public long fileLength;
}
