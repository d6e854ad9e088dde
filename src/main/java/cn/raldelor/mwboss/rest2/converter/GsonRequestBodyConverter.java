/*
 * Serializes a request object to UTF-8 JSON in memory and wraps the bytes in a body typed
 * application/json; charset=UTF-8, the exact string SignatureInterceptor compares against to
 * decide whether to merge its parameters.
 */
package cn.raldelor.mwboss.rest2.converter;

import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 将请求对象转换为json请求体
 *
 * @param <T>
 */
final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final TypeAdapter<T> adapter;

	GsonRequestBodyConverter(TypeAdapter<T> adapter) {
		this.adapter = adapter;
	}

	@Override
	public RequestBody convert(T value) throws IOException {
		okio.Buffer buffer = new okio.Buffer();
		Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
		try {
			adapter.toJson(writer, value);
		} finally {
			// Closing the writer flushes characters still held by the OutputStreamWriter into the
			// buffer; reading the byte string before this would miss them.
			writer.close();
		}
		return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
	}

}
