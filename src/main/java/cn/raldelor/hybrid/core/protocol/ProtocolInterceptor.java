/*
 * Hook through which plugins see every protocol message at four points. handleJsRequest covers
 * page-to-native calls, handleRoute the native reply, handleNativeRequest native-to-page messages,
 * and handleCallback the page's answer to either. Each hook gets a wrapper that exposes the
 * message and its web view or container. The hook must call the wrapper's proceed to pass the
 * message on. On JsRequest, ResponseRequest and NativeRequest, proceed takes the message to pass,
 * so an interceptor may swap it. isRequestChain and isResponseChain show which callback wrapper
 * was given.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.WebView;

/**
 * 协议插件，通过该接口可以拦截所有request请求，如处理对应的js调用到native的请求.
 */
public interface ProtocolInterceptor {
    /**
     * 回调的封装请求
     */
    interface InterceptorRequest {

        /**
         * 是否js到native的响应回调
         *
         * @return
         */
        boolean isResponseChain();

        /**
         * 是否native回调到js
         *
         * @return
         */
        boolean isRequestChain();

        /**
         * 获取js侧回调执行后返回的值
         *
         * @return
         */
        String getCallbackResult();

        /**
         * 执行下一个拦截器
         *
         * @throws Exception
         */
        void proceed() throws Exception;

        /**
         * 获取发送请求的WebView
         *
         * @return
         */
        WebView getWebView();

    }


    /**
     * 请求源
     */
    interface RequestSource {

        /***
         * 获取源通过特定格式解析好的请求
         */
        JNRequest getRequest();

    }

    /**
     * 回调响应
     */
    interface CallbackRequest extends InterceptorRequest {

        /***
         * 获取回调的响应
         */
        JNResponse getResponse();

        /**
         * 获取反向调用的请求
         *
         * @return
         */
        JNRequest getRequest();

    }

    /**
     * 处理js调用到native的响应请求
     */
    interface ResponseRequest extends RequestSource {

        /***
         * 获取响应
         */
        JNResponse getResponse();

        /***
         * 将响应返回给js
         */
        void proceed(JNResponse jn) throws Exception;

        /**
         * 获取页面位置
         *
         * @return
         */
        WebView getWebView();

    }

    /**
     * 处理js调用到native.
     */
    interface JsRequest extends RequestSource {

        /**
         * Hands the request to the next step. The argument may differ from the request getRequest
         * returned.
         */
        void proceed(JNRequest request) throws Exception;

        /**
         * 获取容器
         *
         * @return
         */
        HybridContainer getContainer();

    }

    /**
     * native回调到js
     */
    interface NativeCallbackRequest extends InterceptorRequest {

        /**
         * 获取用于回调到js的请求
         *
         * @return
         */
        NJRequest getRequest();

    }

    /**
     * 将由native主动回调到js时的封装请求
     */
    interface NativeRequest {

        /**
         * 获取源通过特定格式解析好的请求
         *
         * @return
         */
        NJRequest getRequest();

        /**
         * 执行native回调到js
         *
         * @param request
         * @throws Exception
         */
        void proceed(NJRequest request) throws Exception;

        /**
         * 获取位置
         *
         * @return
         */
        WebView getWebView();

    }


    /**
     * 处理js调用到native的响应
     *
     * @param routerRequest 携带了响应信息
     * @throws Exception
     */
    void handleRoute(ProtocolInterceptor.ResponseRequest routerRequest) throws Exception;


    /**
     * 处理js调用
     *
     * @param jsRequest 封装了js请求
     * @throws Exception
     */
    void handleJsRequest(ProtocolInterceptor.JsRequest jsRequest) throws Exception;


    /**
     * native调用
     *
     * @param jsRequest 封装了native请求
     * @throws Exception
     */
    void handleNativeRequest(ProtocolInterceptor.NativeRequest jsRequest) throws Exception;


    /**
     * 处理回调请求
     *
     * @param callbackRequest
     * @throws Exception
     */
    void handleCallback(ProtocolInterceptor.InterceptorRequest callbackRequest) throws Exception;

}
