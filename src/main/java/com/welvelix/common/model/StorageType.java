/*
 * Names where data is stored: internal storage, external storage or an SD card.
 */
package com.welvelix.common.model;

public enum StorageType {
    InternalStorage,
    ExternalStorage,
    SdCard
}
