package com.belvatia.http;

import com.google.gson.Gson;

/**
 * JSON text to an object of the given class.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
