/*
 * Converts between objects and JSON text through one shared Gson instance. Parsing returns null
 * instead of throwing when the text cannot be read as the requested type.
 */
package cn.dorsania.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class LjGsonHelper {
    private static final Gson GSON = new Gson();

    public static String objToGson(Object obj) {
        return GSON.toJson(obj);
    }

    /** The bean, or null where the text is not such JSON. */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
