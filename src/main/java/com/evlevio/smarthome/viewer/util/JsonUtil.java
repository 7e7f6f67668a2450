package com.evlevio.smarthome.viewer.util;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Converts the SDK's beans and maps to and from the JSON text the native layer stores (event
 * custom messages, IoT props, group props, policy output params).
 */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Returns null for null, empty or malformed text, so callers can treat "nothing stored" and
     * "unreadable" alike.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            ZJLog.e(TAG, "fromJson " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * A null object gives the JSON text "null".
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
