/*
 * Base type for the native handlers that page scripts reach through the bridge. Each instance is
 * bound once to the container and request it serves, and its getters give the handler method the
 * activity, application, web view and request data. Parameters arrive as a JSON string and can be
 * turned into an object with Gson. When parsing fails, the page is sent error code 102 and null is
 * returned.
 */
package cn.raldelor.hybrid.core.protocol;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * 协议控制器
 *
 * @param <TContainer>
 */
public class BaseController<TContainer extends HybridContainer> {

    private TContainer container;

    private JNRequest request;


    /**
     * The class needs an accessible no-argument constructor. If reflection fails, the stack trace
     * is printed and null is returned, so callers must check for null.
     */
    public static <TController extends BaseController> TController createController(HybridContainer container, JNRequest request, Class<TController> clazz) {
        try {
            BaseController controller = clazz.newInstance();
            controller.init(container, request);
            return (TController) controller;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run before any getter, since container and request are null until then.
     * HybridBridge.createInvoker builds the controller itself and then calls this directly.
     */
    void init(TContainer container, JNRequest request) {
        this.container = container;
        this.request = request;
    }

    /**
     * 获取当前容器的Activity实例
     *
     * @return
     */
    public Activity getActivity() {
        return container.getActivity();
    }

    /**
     * 获取APP的全局实例
     *
     * @return
     */
    public Application getApplication() {
        return getActivity().getApplication();
    }

    /**
     * 获取当前Controller的容器对象
     *
     * @return
     */
    public TContainer getContainer() {
        return container;
    }

    /**
     * 获取Controller参数
     *
     * @return json格式的参数
     */
    public String getParams() {
        return request.getData();
    }

    /**
     * 获取解析请求
     *
     * @return
     */
    public JNRequest getRequest() {
        return request;
    }

    /**
     * 获取容器中的webView对象
     *
     * @return
     */
    public WebView getWebView() {
        return container.getWebView();
    }

    /**
     * 获取Controller参数对象,参数对象必须实现Serializable
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T extends Serializable> T getParams(Class<T> clazz) {
        Gson gson = new Gson();
        return parseParams(gson, clazz);
    }

    /**
     * Any Gson failure, such as JSON of the wrong shape, is swallowed here: the error reply goes
     * out first and the caller just gets null. Null data also makes Gson return null, but without
     * an error reply.
     */
    private <T extends Serializable> T parseParams(Gson gson, Class<T> clazz) {
        T t;
        try {
            t = gson.fromJson(request.getData(), clazz);
        } catch (Exception e) {
            reportParamError();
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    /**
     * 带继承类关系的
     *
     * @param clazz
     * @param type  子类对象
     * @param <T>   子类对象需要实现Serializable
     * @return
     */
    public <T extends Serializable> T getParams(Class<T> clazz, Object type) {
        GsonBuilder builder = new GsonBuilder();
        // type must be an object Gson accepts as an adapter for clazz, such as a JsonDeserializer.
        // Gson rejects other objects with IllegalArgumentException, which is not caught here.
        builder.registerTypeAdapter(clazz, type);
        return parseParams(builder.create(), clazz);

    }

    /**
     * 上报参数类型异常
     */
    private void reportParamError() {
        JsBridge jsBridge = HybridBridge.createResponder(getWebView());
        ResponseBuilder builder = jsBridge.forRequest(getRequest());
        builder.setErrorCode(102);
        builder.setErrorMsg("参数类型异常");
        builder.send();
        // The page has its answer: what the controller replies after a null params object is not sent again.
        getRequest().setSerial(null);
    }

}
