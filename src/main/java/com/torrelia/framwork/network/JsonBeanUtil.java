package com.torrelia.framwork.network;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson mapping of the small JSON texts the device hands around (IoT props, output params,
 * product details). Same job as JsonSerializer; kept under this name for its callers.
 */
public final class JsonBeanUtil {

    private static final String TAG = "JsonBeanUtil";
    private static final Gson GSON = new Gson();

    private JsonBeanUtil() {
    }

    /** The bean the JSON text describes; null for an empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            ZJLog.e(TAG, "fromJson " + type.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /** The JSON text of a bean ("null" for null). */
    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }
}
