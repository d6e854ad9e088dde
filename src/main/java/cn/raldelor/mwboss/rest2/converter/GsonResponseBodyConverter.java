/*
 * Parses a response body with the given Gson adapter, but only when its content type is
 * application/json; parameters such as charset are not checked.
 */
package cn.raldelor.mwboss.rest2.converter;

import android.text.TextUtils;

import cn.raldelor.mwboss.rest2.exception.JsonDataException;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 转化Response
 *
 * @param <T>
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

	private final TypeAdapter<T> adapter;

	GsonResponseBodyConverter(TypeAdapter<T> adapter) {
		this.adapter = adapter;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		try {
			MediaType type = value.contentType();
			// Any other type, or none, reads the whole body into the error message. This
			// IOException and any parse failure both leave as a JsonDataException wrapping them.
			if (type == null || !TextUtils.equals(type.type(), "application") || !TextUtils.equals(type.subtype(), "json")) {
				String content = value.string();
				value.close();
				throw new IOException("服务器返回数据的格式不是json: " + content);
			}
			return adapter.fromJson(value.charStream());
		} catch (Exception e) {
			throw new JsonDataException(e);
		}
	}

}
