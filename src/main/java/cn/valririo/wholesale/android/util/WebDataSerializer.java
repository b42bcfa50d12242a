/*
 * Shares one Gson instance through a static singleton, so callers can turn any object into a JSON
 * string without building their own.
 */
package cn.valririo.wholesale.android.util;

import com.google.gson.Gson;

public final class WebDataSerializer {
    private static final WebDataSerializer INSTANCE = new WebDataSerializer();
    private final Gson gson = new Gson();

    public static WebDataSerializer getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
