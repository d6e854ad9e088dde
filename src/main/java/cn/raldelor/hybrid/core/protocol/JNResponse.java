/*
 * Carries the reply to one call from the page: the call id given at construction, an error code, a
 * message and any Serializable data. errorCode is 0 until it is set, and errorMsg and data stay
 * null unless set.
 */
package cn.raldelor.hybrid.core.protocol;

import java.io.Serializable;

/**
 * native返回给js的响应
 * <p/>
 * Gson writes it as {"cbId":…, "errorCode":…, "errorMsg":…, "data":…}; cbId is the page's call id.
 */
public class JNResponse implements Serializable {

    private String cbId;

    private int errorCode;

    private String errorMsg;

    private Serializable data;

    public JNResponse(String serial) {
        this.cbId = serial;
    }

    /**
     * Returns cbId, the same value passed to the constructor as serial.
     */
    public String getSerial() {
        return cbId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }
}
