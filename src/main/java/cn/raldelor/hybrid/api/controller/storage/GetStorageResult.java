/*
 * Carries the stored data string back, set through its only setter.
 */
package cn.raldelor.hybrid.api.controller.storage;

import java.io.Serializable;

//读取存储返回
public class GetStorageResult implements Serializable {

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
