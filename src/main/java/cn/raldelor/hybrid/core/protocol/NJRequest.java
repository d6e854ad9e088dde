/*
 * Message sent from native code to the page, made of an event name and any data object.
 * Interceptors receive it through NativeRequest, and LogInterceptor serialises it with Gson.
 */
package cn.raldelor.hybrid.core.protocol;

import java.io.Serializable;

/**
 * native 传递给 js的请求
 */
public class NJRequest implements Serializable {

    private String emitMessageName;
    private Object data;

    NJRequest(String emitMessageName) {
        this.emitMessageName = emitMessageName;
    }


    /**
     * 获取参数
     *
     * @return
     */
    public Object getData() {
        return data;
    }

    public String getEmitMessageName() {
        return this.emitMessageName;
    }

    public void setData(Object json) {
        this.data = json;

    }

    public void setEmitMessageName(String emitMessageName) {
        this.emitMessageName = emitMessageName;
    }

    /**
     * Shallow copy: both requests share one data object, so a change made to it through either one
     * shows in both.
     */
    @Override
    public NJRequest clone() {
        NJRequest request = new NJRequest(emitMessageName);
        request.data = data;
        return request;
    }

    /**
     * Public, unlike the name-only constructor, which is package-private and leaves data null.
     */
    public NJRequest(String emitMessageName, Object data) {
        this.emitMessageName = emitMessageName;
        this.data = data;
    }
}
