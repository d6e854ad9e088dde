/*
 * Rewrites requests before they are sent. A URL containing mwlog/appreport is redirected to a log
 * host derived from RetrofitProvider's base URL. A POST gets a new URL built from getBaseUrl and
 * the API path, its headers merged with those from addHeaders, and, for JSON bodies, a body merged
 * with the fields from addBodyParams. Other requests pass through unchanged, and subclasses supply
 * the three abstract hooks.
 */
package cn.raldelor.mwboss.rest2.interceptor;

import android.text.TextUtils;

import cn.raldelor.mwboss.rest2.RetrofitProvider;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求拦截器，主要是对http请求在url、header上动手脚，方便统一规矩测试与生产环境下的请求
 */
public abstract class SignatureInterceptor implements Interceptor {

	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

	/**
	 * Returns the last encoded path segment when it contains a dot, e.g. "user.login" from
	 * /v1/user.login, and otherwise the whole path, e.g. "a/b/c". The list is reversed to reach
	 * the last segment and reversed back before joining.
	 */
	private String buildApiPath(HttpUrl url) {
		List<String> segments = url.encodedPathSegments();

		if (segments.size() >= 1) {
			Collections.reverse(segments);
			String lastSegment = segments.iterator().next();
			if (lastSegment.contains(".")) {
				return lastSegment;
			} else {
				Collections.reverse(segments);
				StringBuffer sb = new StringBuffer();
				for (String segment : segments) {
					sb.append(segment);
					sb.append("/");
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				return sb.toString();
			}
		}
		return null;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		HttpUrl url = request.url();
		String method = request.method();

		if (url.toString().contains("mwlog/appreport")) {
			String baseUrl = RetrofitProvider.getBaseUrl();
			if (baseUrl.contains("staging.example/")) {
				baseUrl = baseUrl.replace("staging.example/", "staging-log.example/");
			} else if (baseUrl.contains("gateway.example/")) {
				baseUrl = baseUrl.replace("gateway.example/", "logs.example/");
			}
			baseUrl += "mwlog/appreport";
			Request.Builder builder = request.newBuilder();
			builder.url(baseUrl);
			request = builder.build();
			return chain.proceed(request);
		}
		if (TextUtils.equals(method, "POST")) {
			Request.Builder builder = request.newBuilder();
			String urlPath = buildApiPath(url);
			String baseUrl = getBaseUrl();
			if (baseUrl.contains("gateway.example/")) {
				baseUrl += "mboss/";
			}
			builder.url(baseUrl + "api/" + urlPath);

			//添加外部定义的头和原有的头
			Headers header = request.headers();
			Set<String> headerNames = header.names();
			Map<String, String> headerExtra = new HashMap<>();
			addHeaders(headerExtra);
			// Names from addHeaders are put first, so a header the request already has wins. For a
			// repeated header only its last value is kept, since Headers.get returns the last one.
			for (String headerName : headerNames) {
				builder.removeHeader(headerName);
				headerExtra.put(headerName, header.get(headerName));
			}
			Iterator<Map.Entry<String, String>> iterator = headerExtra.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				builder.addHeader(entry.getKey(), entry.getValue());
			}

			RequestBody body = request.body();

			// A missing content type counts as JSON; any string other than exactly
			// application/json; charset=UTF-8 leaves the body as it is.
			if (isJsonMediaType(body.contentType())) {
				SortedMap<String, Object> params = new TreeMap<>();
				addBodyParams(params);

				// Bodies of unknown (-1) or zero length skip the merge, so only the common fields
				// are sent. If the text doesn't parse, the exception is printed and the same
				// happens.
				if (body.contentLength() > 0) {
					okio.Buffer buffer = new okio.Buffer();
					try {
						body.writeTo(buffer);
						String bodyText = buffer.readString(Charset.forName("utf-8"));
						JSONObject json = new JSONObject(bodyText);

						Iterator<String> jsonIterator = json.keys();
						while (jsonIterator.hasNext()) {
							String key = jsonIterator.next();
							params.put(key, json.get(key));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						buffer.close();
					}
				}

				// org.json writes the nested objects, arrays and nulls of the body as they came.
				String json = new JSONObject(params).toString();
				builder.method(method, RequestBody.create(JSON_MEDIA_TYPE, json));
			}

			request = builder.build();
		}
		return chain.proceed(request);
	}

	private boolean isJsonMediaType(MediaType mediaType) {
		return mediaType == null || TextUtils.equals(mediaType.toString(), JSON_MEDIA_TYPE.toString());
	}

	/**
	 * 提供baseUrl
	 *
	 * @return
	 */
	public abstract String getBaseUrl();

	/**
	 * 为http请求添加自定义header
	 *
	 * @param headers
	 */
	public abstract void addHeaders(Map<String, String> headers);

	/**
	 * 为http请求内容添加自定义请求内容
	 *
	 * @param params
	 */
	public abstract void addBodyParams(Map<String, Object> params);
}
