/*
 * Builds a Gson whose deserializers for TreeMap<String, Object> and LinkedHashMap<String, Object>
 * fill the map straight from a JSON object, one entry per key. The two differ only in key order:
 * the TreeMap sorts its keys, and the LinkedHashMap keeps them in the order they were read. Each
 * call returns a new Gson.
 */
package cn.raldelor.mwboss.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class GsonFactory {

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        // 根据key排序字段
        gsonBuilder.registerTypeAdapter(
                new TypeToken<TreeMap<String, Object>>() {}.getType(),
                new JsonDeserializer<TreeMap<String, Object>>() {
                    @Override
                    public TreeMap<String, Object> deserialize(
                            JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        final TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
                        // getAsJsonObject throws IllegalStateException when the JSON is an array
                        // or a primitive rather than an object.
                        for (Map.Entry<String, JsonElement> entry
                                : json.getAsJsonObject().entrySet()) {
                            // Values stay as JsonElement and are not converted to Java numbers or
                            // strings; for example {"b":1,"a":{}} gives a mapped to a JsonObject
                            // and b to a JsonPrimitive, iterated as a, then b.
                            treeMap.put(entry.getKey(), entry.getValue());
                        }
                        return treeMap;
                    }
                }
        );
        // 保留map插入顺序
        gsonBuilder.registerTypeAdapter(
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType(),
                new JsonDeserializer<LinkedHashMap<String, Object>>() {
                    @Override
                    public LinkedHashMap<String, Object> deserialize(
                            JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        final LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<String, Object>();
                        for (Map.Entry<String, JsonElement> entry
                                : json.getAsJsonObject().entrySet()) {
                            // Entries follow JsonObject iteration, which is the order the keys
                            // appeared in the input, so {"b":1,"a":2} keeps b before a.
                            linkedMap.put(entry.getKey(), entry.getValue());
                        }
                        return linkedMap;
                    }
                }
        );

        return gsonBuilder.create();
    }

}
