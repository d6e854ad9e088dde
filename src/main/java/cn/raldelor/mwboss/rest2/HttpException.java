/*
 * Exception carrying an HTTP response's status code and reason, with a short user-facing text
 * chosen by status range.
 */
package cn.raldelor.mwboss.rest2;

import retrofit2.Response;

public final class HttpException extends Exception {

    private final int code;
    private final String message;
    /**
     * Transient, so Java serialization of the exception skips the response object.
     */
    private final transient Response response;

    public HttpException(Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    public int code() {
        return code;
    }

    /**
     * Ranges are checked from the highest down, so the first match wins: 503 gives server error,
     * 404 request error, 301 redirected, 204 success, and 100 provisional.
     */
    public String getUserMessage() {
        if (code >= 500) {
            return "服务器错误";
        } else if (code >= 400) {
            return "请求错误";
        } else if (code >= 300) {
            return "请求被重定向";
        } else if (code >= 200) {
            return "请求成功";
        } else {
            return "临时响应";
        }
    }

    public String message() {
        return message;
    }

    public Response response() {
        return response;
    }
}
