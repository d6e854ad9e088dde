/*
 * Supplies Retrofit with Gson-backed converters: both directions look up a TypeAdapter for the
 * declared type and wrap it, ignoring annotations. Neither method ever returns null, so Retrofit
 * stops at this factory for every type, and converter factories registered after it are never
 * consulted.
 */
package cn.raldelor.mwboss.rest2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A converter factory that uses {@link Gson} for JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

	/**
	 * 创建转换器factory
	 *
	 * @return
	 */
	public static GsonConverterFactory create(Gson gson) {
		// A null Gson is rejected here so the failure shows at setup rather than on the first
		// request.
		if (gson == null) {
			throw new NullPointerException("gson == null");
		}
		return new GsonConverterFactory(gson);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type,
									   Annotation[] annotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(adapter);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
									 Annotation[] parameterAnnotations,
									 Annotation[] methodAnnotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(adapter);
	}

}
