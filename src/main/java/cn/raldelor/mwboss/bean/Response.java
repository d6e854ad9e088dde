/*
 * Generic reply wrapper: D is the type of the data payload, so one class serves every endpoint.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

/**
 * The server's reply envelope: {status, msg, requestId, startTime, data}. status 0 means success.
 */
public class Response<D> implements Serializable {

    /**
     * An unfilled status stays 0, which reads as success.
     */
    private int status;
    private String msg;
    private String requestId;
    private long startTime;
    /**
     * Serializing a Response fails unless the data object's runtime class is also Serializable;
     * null data serializes without error.
     */
    private D data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }
}
