/*
 * Builds the Gson that ReportSdk.report uses to serialise reported objects, with one custom rule
 * for Double values.
 */
package cn.raldelor.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class GsonFactory {

    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // 整数值的Double按Long输出，避免出现2.0这样的结尾
        builder.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                // A Double equal to its long value is written as a long: 3.0 becomes 3, while 3.5
                // stays 3.5. The comparison widens the long back to a double.
                if (src == src.longValue())
                    return new JsonPrimitive(src.longValue());
                return new JsonPrimitive(src);
            }
        });
        return builder.create();
    }
}
