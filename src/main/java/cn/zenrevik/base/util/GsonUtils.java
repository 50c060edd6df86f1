/*
 * Supplies one Gson, built at class load and shared by every getGson caller. It reads int and long
 * values, primitive or boxed, leniently: an empty string or the text "null" becomes 0.
 */
package cn.zenrevik.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import logging.Logger2;

public class GsonUtils {
    private static final Gson gson = createGson();

    private static Gson createGson() {
        JsonDeserializer<Long> longJsonDeserializer = (JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) -> {
            try {
                // If getAsString throws for this element, the failure is only logged and the
                // element still goes on to getAsLong below.
                if ("".equals(jsonElement.getAsString()) || "null".equals(jsonElement.getAsString())) {
                    // 定义为long类型,如果后台返回""或者null,则返回0
                    return 0L;
                }
            } catch (Exception ignore) {
                Logger2.info("GsonUtils", "[createGson] error long, " + ignore.getMessage());
            }
            try {
                // Only NumberFormatException is rewrapped as JsonSyntaxException. For example,
                // "42" gives 42, "" gives 0, and "4x" throws JsonSyntaxException; the int
                // deserializer behaves the same way.
                return jsonElement.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        };

        JsonDeserializer<Integer> intJsonDeserializer = (JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) -> {
            try {
                if ("".equals(jsonElement.getAsString()) || "null".equals(jsonElement.getAsString())) {
                    // 定义为int类型,如果后台返回""或者null,则返回0
                    return 0;
                }
            } catch (Exception e) {
                Logger2.info("GsonUtils", "[createGson] error int, " + e.getMessage());
            }
            try {
                return jsonElement.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        };

        return new GsonBuilder()
                .registerTypeAdapter(long.class, longJsonDeserializer)
                .registerTypeAdapter(Long.class, longJsonDeserializer)
                .registerTypeAdapter(int.class, intJsonDeserializer)
                .registerTypeAdapter(Integer.class, intJsonDeserializer)
                .create();
    }

    public static Gson getGson() {
        return gson;
    }
}
