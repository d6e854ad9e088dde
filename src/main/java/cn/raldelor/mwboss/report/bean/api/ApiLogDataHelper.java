/*
 * Turns one finished or failed HTTP call into an ApiLogData report. report is the entry point: it
 * takes the URL, request headers and JSON request parameters from the OkHttp Request, flattens the
 * Retrofit response body into a map, then passes both to buildError, which classifies the failure.
 * The payload goes to MonitorReporter.log only when buildError returns a non-empty errorMsg, so
 * successful calls and the accepted non-success statuses produce nothing. report catches every
 * exception and prints it, so a failed parse reduces what is reported and nothing is thrown to the
 * caller.
 */
package cn.raldelor.mwboss.report.bean.api;

import android.text.TextUtils;

import app.report.MonitorReporter;

import cn.raldelor.mwboss.bean.AppConfigData;
import cn.raldelor.mwboss.bean.BasicTabBean;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.constant.ResponseStatus;
import cn.raldelor.mwboss.rest2.exception.JsonDataException;
import cn.raldelor.mwboss.util.GsonFactory;
import cn.raldelor.mwboss.util.DialogUtils.Logger;

import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * 接口请求日志 拦截并收集日志数据工具类
 */

public class ApiLogDataHelper {

    /**
     * Request bodies are parsed only when their content type is absent or its string equals this
     * value exactly.
     */
    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");

    /**
     * 拦截请求并进行日志上报
     *
     * @param request  request请求 上次拦截器中使用 错误的日志上报有关 原始的Request
     * @param response 请求响应 retrofit2封装的 统一回调接口
     * @param exce     请求回调发生的异常
     */
    public static void report(Request request, retrofit2.Response response, Exception exce) {
        // An exception from any step, including MonitorReporter.log, is caught below and printed,
        // so none reaches the caller.
        try {
            String apiUrl;
            if (request != null) {
                apiUrl = request.url().toString();
                if (apiUrl.contains("mwlog/appreport")) {
                    //日志上报接口 不需要上报自己 解决死循环异常
                    return;
                }
            } else {
                // A null request still goes on and yields a null url with empty header and
                // parameter maps.
                apiUrl = null;
            }
            ApiLogData logData = new ApiLogData();
            logData.url = apiUrl;
            logData.headers = getRequestHeaders(request);//请求头
            logData.params = parseRequestParams(request);//请求参数
            //解析请求返回的数据
            Map<String, Object> responseBody = parseResponseBody(response);
            // Empty maps become null here, and buildError inspects nothing for a null body, so a
            // successful call whose body could not be parsed reports no error.
            logData.response = responseBody == null ? null : (responseBody.isEmpty() ? null : responseBody);
            //build异常信息
            Error error = buildError(apiUrl, logData.response, response, exce);
            if (TextUtils.isEmpty(error.errorMsg)) {
                // 没有提取到错误异常信息 这种情况不需要记录错误日志
                return;
            }
            // The string detail wins; when it is empty the HttpStatus is used instead, so an HTTP
            // 404 with no exception reports {code 404, message} as its error.
            logData.error = TextUtils.isEmpty(error.error) ? error.status : error.error;
            logData.errorMsg = error.errorMsg;
            MonitorReporter.log(logData);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从request中解析出请求参数Map
     */
    private static Map<String, Object> parseRequestParams(Request request) {
        // TreeMap keeps keys sorted; the empty map is returned for a null request, a missing or
        // zero-length body, a non-JSON content type, or a parse that throws.
        Map<String, Object> params = new TreeMap<>();
        if (null == request) {
            return params;
        }
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer out = null;
            try {
                // buffer获取参数
                if (requestBody.contentLength() > 0) {
                    MediaType contentType = requestBody.contentType();
                    if (isJsonContent(contentType)) {
                        // The body is serialized into a local Buffer so its bytes can be read back
                        // as text.
                        out = new Buffer();
                        requestBody.writeTo(out);
                        String data;
                        // The request's own Content-Encoding header decides whether the buffered
                        // bytes are gunzipped before decoding as UTF-8.
                        if (isGzipEncoded(request.headers())) {
                            InputStream input = out.clone().inputStream();
                            data = readGzipStream(input);
                        } else {
                            data = out.clone().readString(Charset.forName("UTF-8"));
                        }
                        TypeToken<TreeMap<String, Object>> typeToken = new TypeToken<TreeMap<String, Object>>() {
                        };
                        // Top-level keys become sorted map entries; a JSON array or other
                        // non-object body throws, and params keeps the empty map.
                        params = GsonFactory.createGson().fromJson(data, typeToken.getType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != out) {
                    // The buffer is closed on every path, including after a parse failure.
                    out.close();
                }
            }
        }
        return params;
    }

    /**
     * 校验app底部导航配置数据是否完整
     *
     * @param response 请求返回判断json 不需要解析出精确的泛型数据对象 用Object代替 验证json中正确性以及是否达到数据需求的标准
     * @return 返回false表示 "返回的数据不符合标准"
     */
    private static boolean isValidAppConfig(retrofit2.Response response) {
        // Returns false for a null or unsuccessful response, or when body() is null.
        if (null == response || !response.isSuccessful()) {
            return false;
        }
        if (null == response.body()) {
            return false;
        }
        try {
            // body() is held as an Object, so it is written to JSON and read back to get a typed
            // Response<AppConfigData>.
            String responseStr = GsonFactory.createGson().toJson(response.body());
            //解析泛型数据
            TypeToken<Response<AppConfigData>> typeToken = new TypeToken<Response<AppConfigData>>() {
            };
            // A mismatch in either conversion throws and is turned into false by the catch below.
            Response<AppConfigData> responseData
                    = GsonFactory.createGson().fromJson(responseStr, typeToken.getType());
            //校验app底部导航数据的完整性
            AppConfigData appConfigData = responseData.getData();
            if (appConfigData == null) {
                return false;
            }
            List<BasicTabBean> tabList = appConfigData.getTabs();
            if (null == tabList || tabList.isEmpty()) {
                return false;
            }
            // One tab with an empty url makes the whole config invalid, even when every other tab
            // is complete.
            for (BasicTabBean bean : tabList) {
                if (TextUtils.isEmpty(bean.getUrl())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {  //json 数据格式转化异常
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param request 获取okhttp拦截器提供的原始请求信息数据 从原始的Request中获取请求头
     * @return 返回请求头Map  默认返回空集合不会为null值
     */
    private static Map<String, Object> getRequestHeaders(Request request) {
        Map<String, Object> map = new HashMap<>();
        if (request == null) {
            return map;
        }
        // toMultimap maps each header name to the list of all its values, so repeated headers keep
        // every value.
        map.putAll(request.headers().toMultimap());
        return map;
    }

    /**
     * 解析请求返回的http数据
     */
    private static Map<String, Object> parseResponseBody(retrofit2.Response response) {
        // LinkedHashMap keeps the response keys in their original order. The method returns an
        // empty map, not null, when unsuccessful, when body() is null, or when the body cannot be
        // parsed.
        Map<String, Object> responseMap = new LinkedHashMap<>();
        if (null == response || !response.isSuccessful()) {
            return responseMap;
        }
        if (null == response.body()) {
            return responseMap;
        }
        Object responseObject = response.body();
        try {
            // Round-tripping through JSON turns whatever body object Retrofit produced into a
            // plain key-value map without knowing its type.
            String responseStr = GsonFactory.createGson().toJson(responseObject);
            TypeToken<LinkedHashMap<String, Object>> typeToken = new TypeToken<LinkedHashMap<String, Object>>() {
            };
            LinkedHashMap<String, Object> object =
                    GsonFactory.createGson().fromJson(responseStr, typeToken.getType());
            // A body that does not serialize to a JSON object ends in the catch with the map still
            // empty.
            responseMap.putAll(object);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return responseMap;
    }

    /**
     * build 异常对象 错误信息描述抽离
     * 请求是否产生异常错误 错误的分析有网络原因 token是过期的 等等
     * 1、提取网络异常异常
     * 2、提取业务返回数据异常 先用户token失效处理
     * 3、提取http请求异常 403 404 502(网关异常)等
     *
     * @param resp    请求返回的responseBody
     * @param httpResp 请求返回的retrofit2 Response封装 主要剥离出请求错误的http状态码等
     * @param ex      网络请求的异常
     */
    private static Error buildError(String apiUrl, Map<String, Object> resp, retrofit2.Response httpResp, Exception ex) {
        // An exception, if given, decides the result and the response is not examined; otherwise
        // the HTTP status and then the body's status field are checked.
        Error error = new Error();
        // errMsg starts empty, and any branch that leaves it empty makes report skip the call.
        String errMsg = "";
        String errorResult = null;
        try {
            if (ex != null) {//网络异常取调试信息
                Logger.log("exception--> " + ex.toString());
                // A read timeout yields request_exception_timeout with the exception's toString as
                // detail; JsonDataException maps to dataError and every other exception to unknow.
                if (ex instanceof SocketTimeoutException) {
                    errMsg = "request_exception_timeout";
                } else if (ex instanceof JsonDataException) {
                    errMsg = "api_response_exception_dataError";
                } else {
                    errMsg = "request_exception_unknow";
                }
                errorResult = ex.toString();
            } else if (null != httpResp) {
                //错误提取规则：
                // 如果报错的是token失效,则归为token失效错误
                // 其他网络错误获取code及 message
                if (httpResp.isSuccessful()) {
                    // resp is null when the body was empty or could not be parsed; the call then
                    // counts as successful and nothing is reported.
                    if (null == resp) {
                        //是否返回resp
                    } else {
                        // The status entry must be a JsonPrimitive holding an int; a missing or
                        // differently shaped entry throws, is caught below, and leaves errMsg
                        // empty.
                        int statusCode = ((JsonPrimitive) resp.get("status")).getAsInt();
                        if (statusCode != ResponseStatus.SUCCESSFUL.getStatus()) {
                            if (statusCode == ResponseStatus.TOKEN_EXPIRED.getStatus()) {
                                errMsg = "api_response_exception_tokenExpired";
                                errorResult = ResponseStatus.TOKEN_EXPIRED.getMsg();
                            } else {
                                // These statuses, like SUCCESSFUL, leave errMsg empty and are not
                                // reported; any other non-success code becomes
                                // api_response_exception_unknow.
                                if (statusCode == ResponseStatus.EMPTY.getStatus() || statusCode == ResponseStatus.EMPTY2.getStatus()
                                        || statusCode == 100015) {
                                } else {
                                    errMsg = "api_response_exception_unknow";
                                }
                            }
                        } else {
                            // Only the bottom-navigation endpoint gets a content check after a
                            // successful status; a config failing isValidAppConfig is logged as
                            // incomplete data.
                            if (apiUrl.endsWith("bossBasic.getBottomUrl")) {
                                boolean validate = isValidAppConfig(httpResp);
                                if (!validate) {
                                    errMsg = "api_response_exception_dataError";
                                    errorResult = "返回的数据不完整";
                                }
                            }
                        }
                    }
                } else {
                    // For a non-2xx reply the code and message go into status while errorResult
                    // stays null, so report stores the HttpStatus; a 502 gives code 502 with its
                    // reason phrase.
                    errMsg = "request_exception_unknow";
                    HttpStatus httpStatus = new HttpStatus();
                    httpStatus.code = httpResp.code();
                    httpStatus.message = httpResp.message();
                    error.status = httpStatus;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        error.errorMsg = errMsg;
        error.error = errorResult;
        return error;
    }

    /**
     * request 是否是json内容
     */
    private static boolean isJsonContent(MediaType contentType) {
        // A missing content type counts as JSON; otherwise the whole string must match, so plain
        // application/json without the charset parameter is not parsed.
        return null == contentType || TextUtils.equals(contentType.toString(), JSON_MEDIA_TYPE.toString());
    }


    /**
     * request 是否是gzip压缩过的
     *
     * @param httpHeaders request 的headers
     * @return 是否为gzip编码
     */
    private static boolean isGzipEncoded(Headers httpHeaders) {
        String contentEncoding = httpHeaders.get("Content-Encoding");
        // Exact, case-sensitive match; a missing header gives false.
        return TextUtils.equals(contentEncoding, "gzip");
    }


    /**
     * 解析zip压缩流的数据
     */
    private static String readGzipStream(InputStream in) throws IOException {
        // Reads line by line and appends a newline after each line, the last included.
        StringBuffer out = new StringBuffer();
        GZIPInputStream gzipIn = new GZIPInputStream(in);
        Reader reader = new InputStreamReader(gzipIn, "UTF-8");
        BufferedReader bufferReader = new BufferedReader(reader);
        String data;
        while ((data = bufferReader.readLine()) != null) {
            out.append(data + "\n");
        }
        in.close();
        return out.toString();
    }

    /**
     * Result of buildError: errorMsg is the category key, error a string detail, and status is set
     * only for an unsuccessful HTTP reply.
     */
    static class Error implements Serializable {
        public String errorMsg;
        public String error;
        public HttpStatus status;
    }

    /**
     * Code and reason phrase of an unsuccessful HTTP reply.
     */
    static class HttpStatus implements Serializable {
        public int code;
        public String message;
    }
}
