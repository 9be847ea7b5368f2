/*
 * Keeps one lazily created instance that holds a Gson configured so every String value passes
 * through StringTypeAdapter, which turns JSON null into "" on read and a null String into "" on
 * write. toModel logs a parse failure and rethrows it, toModelList swallows the failure and
 * returns null, toMap parses into a String-to-String map, and toJson serializes with the same
 * configuration.
 */
package com.lorsadex.mobile.utils.json;

import com.lorsadex.mobile.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static GsonUtil gsonUtil;

    /**
     * Synchronized so that concurrent first calls still create one instance that all callers
     * share.
     */
    public static synchronized GsonUtil getInstance() {
        if (gsonUtil == null) {
            gsonUtil = new GsonUtil();
        }
        return gsonUtil;
    }


    public <T> T toModel(String json, Class<T> clazz) {
        T t;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error" + e.toString());
            // The exception is logged and then passed on, so callers must handle a parse failure
            // themselves.
            throw e;
        }
        return t;
    }

    public <T> List<T> toModelList(String json, TypeToken<List<T>> type) {
        List<T> models;
        try {
            // 获取类型参数
            models = gson.fromJson(json, type.getType());
        } catch (Exception e) {
            // Unlike toModel, failure is reported as a null result, so callers must check for
            // null.
            models = null;
        }
        return models;
    }

    public Map toMap(String json) {
        // Map values are read through StringTypeAdapter, so a null value in the JSON comes back as
        // "".
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Gson asks the factory for every type it adapts; only String gets the custom adapter.
     */
    private Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();

    public class StringTypeAdapter extends TypeAdapter<String> {
        public void writeNullableString(JsonWriter out, String value)
                throws IOException {
            if (value == null) {

                out.value("");
            } else {
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                // For example {"a":null} parsed into a model yields a == "" rather than null.
                return "";
            }
            // nextString also returns a JSON number as its text, so 5 reads as "5".
            return reader.nextString();

        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            writeNullableString(writer, value);
        }
    }

    class StringTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() == String.class) {
                // The cast holds because the raw type was just checked to be String.
                return (TypeAdapter<T>) new StringTypeAdapter();
            } else {
                // Returning null makes Gson fall back to its other factories for this type.
                return null;
            }
        }
    }

}
