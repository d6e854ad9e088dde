/*
 * Builds a Response from a JSON object field by field: status, msg, requestId and startTime are
 * copied when present, and data is deserialized into the first type argument of the target type.
 * An empty string as data counts as no data. Any failure inside the try is printed and the partly
 * filled Response is returned, so fields after the failing one stay unset; e.g. "status":"abc"
 * stops before msg is read.
 */
package cn.raldelor.mwboss.rest2.converter;

import android.text.TextUtils;

import cn.raldelor.mwboss.bean.Response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * json反序列化
 *
 * @param <D>
 */
public class ResponseDeserializer<D> implements JsonDeserializer<Response<D>> {

	@Override
	public Response<D> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Outside the try, a JSON value that is not an object makes getAsJsonObject throw
		// IllegalStateException.
		JsonObject object = json.getAsJsonObject();
		Response<D> result = new Response<D>();

		try {
			if (object.has("status")) {
				result.setStatus(object.get("status").getAsInt());
			}
			if (object.has("msg")) {
				result.setMsg(object.get("msg").getAsString());
			}
			if (object.has("requestId")) {
				result.setRequestId(object.get("requestId").getAsString());
			}
			if (object.has("startTime")) {
				result.setStartTime(object.get("startTime").getAsLong());
			}
			if (object.has("data")) {
				JsonElement data = object.get("data");
				if (data.isJsonPrimitive()) {
					JsonPrimitive primitive = data.getAsJsonPrimitive();
					if (primitive.isString() && TextUtils.equals(primitive.getAsString(), "")) {
						result.setData(null);
						return result;
					}
				}
				// For a raw Response type there is no type argument, so data is left unset.
				if (typeOfT instanceof ParameterizedType) {
					Type value = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
					result.setData(context.deserialize(data, value));
				}
				return result;
			}
		} catch (Exception e) {
			//it's ok
			e.printStackTrace();
		}

		return result;
	}

}
