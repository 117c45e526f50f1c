/*
 * Holds a storage type and its path, both set once in the constructor and only read back through
 * the getters.
 */
package com.welvelix.common.model;

public class StorageData {
    private StorageType mStorageType;
    private String mStoragePath;

    public StorageData(StorageType storageType, String storagePath) {
        this.mStorageType = storageType;
        this.mStoragePath = storagePath;
    }

    public StorageType getStorageType() {
        return mStorageType;
    }

    public String getStoragePath() {
        return mStoragePath;
    }
}
