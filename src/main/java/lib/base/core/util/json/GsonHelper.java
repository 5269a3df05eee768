/*
 * Shares one default Gson, which is thread-safe. The Type overload parses generic targets such as
 * a List of beans, and a null json string gives null.
 */
package lib.base.core.util.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson of the point-reading module.
 */
public class GsonHelper {
    private static final GsonHelper instance = new GsonHelper();
    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
