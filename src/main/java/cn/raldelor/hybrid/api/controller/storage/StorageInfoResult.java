/*
 * Serializable reply for get_storage_info. It carries the stored keys and the current and limit
 * storage sizes, all set by StorageController before sending.
 */
package cn.raldelor.hybrid.api.controller.storage;

import java.io.Serializable;

public class StorageInfoResult implements Serializable {
    /**
     * setKeys stores the array reference as given, without copying it.
     */
    private String[] keys;
    private int currentSize;
    private int limitSize;

    public int getCurrentSize() {
        return currentSize;
    }

    public String[] getKeys() {
        return keys;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }
}
