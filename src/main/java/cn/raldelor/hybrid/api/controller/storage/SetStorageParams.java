/*
 * Holds a key and the data string to store under it, both read through getters.
 */
package cn.raldelor.hybrid.api.controller.storage;

import java.io.Serializable;

//存储参数
public class SetStorageParams implements Serializable {

    private String key;
    private String data;

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
