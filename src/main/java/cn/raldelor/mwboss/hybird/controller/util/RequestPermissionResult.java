/*
 * Reply body for request_permission; result stays 0, meaning not granted, until set to 1.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import java.io.Serializable;

/**
 * Reply of request_permission: result 1 granted, 0 not.
 */
public class RequestPermissionResult implements Serializable {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
