package com.torrelia.framwork.network;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The app's one Gson mapping between beans and JSON text (IoT props, output params, push
 * payloads, web bridge answers). Two name pairs exist because callers use both:
 * serialize = toJson, deSerialize ~ fromJson.
 *
 * <p>{@link #fromJson} returns null for empty or malformed text, so callers can test for it.
 * {@link #deSerialize} never returns null for a bean class with a no-argument constructor: it
 * falls back to a fresh default instance, which is what its callers (that cast or read the result
 * straight away) rely on.
 */
public final class JsonSerializer {
    private static final String TAG = "JsonSerializer";
    private static final Gson GSON = new Gson();

    private JsonSerializer() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /** The JSON text of the object ("null" for null). */
    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    /** Same as {@link #serialize(Object)}. */
    public static String toJson(Object object) {
        return serialize(object);
    }

    /** The bean the text describes; null for empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            ZJLog.e(TAG, "fromJson " + type.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /** The value of a generic type (e.g. a TypeToken's getType()); null for empty or malformed text. */
    public static <T> T fromJsonType(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            ZJLog.e(TAG, "fromJsonType " + type + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The bean the text describes; for empty or malformed text a new default instance of the
     * class (null only if the class cannot be instantiated that way).
     */
    public static <T> T deSerialize(String json, Class<T> type) {
        T value = fromJson(json, type);
        if (value != null || type == null) {
            return value;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            ZJLog.e(TAG, "no default " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
