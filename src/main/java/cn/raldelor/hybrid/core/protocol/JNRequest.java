/*
 * Carries one call from a page to native code: target module and method, a JSON data string, and a
 * serial. A serial means the page wants a reply. Controllers read data through BaseController, and
 * ResponseBuilder copies the serial into the response.
 */
package cn.raldelor.hybrid.core.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * js传递到native的请求
 * <p/>
 */
public class JNRequest implements Serializable {

    /**
     * Package-private, so code outside this package cannot create a request with new.
     */
    JNRequest() {
    }

    /**
     * json字符串格式:
     * {
     * "module" : "Module name",
     * "method" : "method name",
     * "data" : {...} //Any valid json data.
     * "serial" : "serial" // call back id
     * }
     */

    private String data;

    private String method;

    private String module;

    private String serial;

    /**
     * 获取json格式的参数
     *
     * @return
     */
    public String getData() {
        return data;
    }

    public String getMethod() {
        return this.method;
    }

    public String getModule() {
        return this.module;
    }

    public String getSerial() {
        return this.serial;
    }

    /**
     * A null or empty serial means no reply is expected. BaseController clears the serial after
     * sending a parameter-error reply.
     */
    public boolean hasCallback() {
        return !TextUtils.isEmpty(serial);
    }

    public void setData(String json) {
        this.data = json;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Copies the four String references into a new request. Later setter calls on either object do
     * not affect the other.
     */
    @Override
    public JNRequest clone() {
        JNRequest request = new JNRequest();
        request.setData(data);
        request.setMethod(method);
        request.setModule(module);
        request.setSerial(serial);
        return request;
    }

    /**
     * 获取实体类的时候使用
     *
     * @param clazz
     * @param <T>   实体类，需要实现Serializable接口
     * @return
     */
    public <T extends Serializable> T getData(Class<T> clazz) {
        // Unlike BaseController.getParams, parse errors are thrown to the caller, and a new Gson
        // is built on every call.
        Gson gson = new Gson();
        return gson.fromJson(data, clazz);
    }
}
