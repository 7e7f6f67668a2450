package com.torrelia.framwork.utiles;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Small SharedPreferences wrapper. Every factory (getInstance / init / getDefault / getNamed /
 * getPreferences) returns a wrapper around the named preference file, or the app default file when
 * no name is given. Putters write immediately (apply) and return this so calls can be chained.
 */
public class EasySP {

    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;

    private EasySP(Context context, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String file = (name == null || name.isEmpty()) ? app.getPackageName() + "_preferences" : name;
        prefs = app.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    // ---- factories ----

    public static EasySP getInstance(Context context) {
        return new EasySP(context, null);
    }

    public static EasySP getInstance(Context context, String name) {
        return new EasySP(context, name);
    }

    public static EasySP init(Context context) {
        return new EasySP(context, null);
    }

    public static EasySP init(Context context, String name) {
        return new EasySP(context, name);
    }

    public static EasySP getDefault(Context context) {
        return new EasySP(context, null);
    }

    public static EasySP getNamed(Context context, String name) {
        return new EasySP(context, name);
    }

    public static EasySP getPreferences(Context context) {
        return new EasySP(context, null);
    }

    // ---- writers ----

    public EasySP putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    /** Same as {@link #putString(String, String)}. */
    public EasySP put(String key, String value) {
        return putString(key, value);
    }

    public EasySP putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public EasySP putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public EasySP putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    /** Stores the list as a JSON array. */
    public <T> EasySP putList(String key, List<T> list) {
        if (list == null) {
            return remove(key);
        }
        return putString(key, GSON.toJson(list));
    }

    public EasySP remove(String key) {
        prefs.edit().remove(key).apply();
        return this;
    }

    public EasySP clear() {
        prefs.edit().clear().apply();
        return this;
    }

    // ---- readers ----

    /** Returns the stored string, or "" when absent. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getStringOrDefault(String key, String defValue) {
        String v = prefs.getString(key, null);
        return v == null || v.isEmpty() ? defValue : v;
    }

    /** Same as {@link #getString(String)}. */
    public String getValue(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /** Same as {@link #getInt(String)}: 0 when absent. */
    public int readInt(String key) {
        return getInt(key);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /** Reads a list written by {@link #putList}; an empty list when absent or unreadable. */
    public <T> List<T> getList(String key, Class<T> cls) {
        List<T> out = new ArrayList<>();
        String json = prefs.getString(key, null);
        if (json == null || json.isEmpty()) {
            return out;
        }
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement e : array) {
                out.add(GSON.fromJson(e, cls));
            }
        } catch (RuntimeException ignored) {
            // stale or foreign data: treat as empty
        }
        return out;
    }
}
