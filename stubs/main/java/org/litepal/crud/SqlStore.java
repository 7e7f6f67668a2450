// Stand-in for LitePal (org.litepal), which is not served here: a small working ORM over
// Android's SQLite (android.database.sqlite). Only the calls this app makes are provided.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's storage, used by {@code LitePal}, {@code FluentQuery} and {@link LitePalSupport};
 * not part of LitePal's API. One database, {@code litepal.db}, opened lazily in the current
 * Application's context. One table per model class, named after the simple class name, with
 * {@code id INTEGER PRIMARY KEY AUTOINCREMENT} and one column per non-static, non-transient,
 * non-synthetic field (up to LitePalSupport) of type String, a primitive or its box, or Date
 * (stored as epoch millis). A field named {@code id} maps to the key column. Other fields are not
 * stored. Tables are created on first use and missing columns are added. Values and condition
 * arguments are always bound, never put into the SQL text.
 */
public final class SqlStore {
    private static final String TAG = "LitePal";
    private static final String DB_NAME = "litepal.db";

    private static SQLiteDatabase db;
    private static Context dbOwner;
    private static final Set<String> readyTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    private SqlStore() {
    }

    // ---- conditions ----

    public static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length < 2
                ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // ---- operations ----

    public static synchronized <T> List<T> find(Class<T> cls, String where, String[] args) {
        SQLiteDatabase d = ready(cls);
        List<T> out = new ArrayList<>();
        try (Cursor c = d.query(quote(table(cls)), null, where, args, null, null, "id")) {
            String[] names = c.getColumnNames();
            while (c.moveToNext()) {
                T obj = newInstance(cls);
                for (int i = 0; i < names.length; i++) {
                    if ("id".equalsIgnoreCase(names[i]) && obj instanceof LitePalSupport) {
                        ((LitePalSupport) obj).baseObjId = c.getLong(i);
                    }
                    Field f = field(cls, names[i]);
                    if (f != null) {
                        read(c, i, f, obj);
                    }
                }
                out.add(obj);
            }
        }
        return out;
    }

    public static synchronized int delete(Class<?> cls, String where, String[] args) {
        return ready(cls).delete(quote(table(cls)), where, args);
    }

    public static synchronized int update(Class<?> cls, ContentValues values, String where, String[] args) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        ContentValues quoted = new ContentValues();  // Android puts the keys into the SQL as they are
        for (Map.Entry<String, Object> e : values.valueSet()) {
            put(quoted, quote(e.getKey()), e.getValue());
        }
        return ready(cls).update(quote(table(cls)), quoted, where, args);
    }

    public static synchronized long count(Class<?> cls, String where, String[] args) {
        SQLiteDatabase d = ready(cls);
        String sql = "SELECT COUNT(*) FROM " + quote(table(cls)) + (where == null ? "" : " WHERE " + where);
        try (Cursor c = d.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    static synchronized boolean save(LitePalSupport model) {
        Class<?> cls = model.getClass();
        try {
            SQLiteDatabase d = ready(cls);
            ContentValues values = new ContentValues();
            for (Field f : fields(cls)) {
                if (!"id".equalsIgnoreCase(f.getName())) {
                    put(values, quote(f.getName()), f.get(model));
                }
            }
            String table = quote(table(cls));
            if (model.baseObjId > 0 && d.update(table, values, "id = ?",
                    new String[] {Long.toString(model.baseObjId)}) > 0) {
                return true;
            }
            long id = d.insertOrThrow(table, "id", values);
            model.baseObjId = id;
            Field idField = field(cls, "id");
            if (idField != null) {
                setNumber(idField, model, id);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save failed for " + cls.getName(), e);
            return false;
        }
    }

    // ---- database and schema ----

    private static SQLiteDatabase ready(Class<?> cls) {
        Context app = application();
        // The database is opened on first use in the Application that ActivityThread reports, so
        // no setup call is needed, unlike LitePal, which must first be given a Context through
        // LitePal.initialize; a different Application object reopens it and forgets which tables
        // were checked.
        if (db == null || !db.isOpen() || app != dbOwner) {
            // The name is fixed here, unlike LitePal, which takes the database name and version
            // from litepal.xml.
            db = app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            dbOwner = app;
            readyTables.clear();
        }
        String table = table(cls);
        // Each table is made from the model class the first time it is used, and afterwards it
        // only gains missing columns; none is ever dropped or changed. LitePal, by contrast,
        // builds the tables of the classes listed in litepal.xml.
        if (!readyTables.contains(table.toLowerCase(Locale.ROOT))) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) {
                if (!"id".equalsIgnoreCase(f.getName())) {
                    sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
                int name = c.getColumnIndexOrThrow("name");
                while (c.moveToNext()) {
                    existing.add(c.getString(name).toLowerCase(Locale.ROOT));
                }
            }
            for (Field f : fields(cls)) {
                if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(f.getName())
                            + ' ' + sqlType(f.getType()));
                }
            }
            readyTables.add(table.toLowerCase(Locale.ROOT));
        }
        return db;
    }

    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal stand-in: cannot reach the Application", e);
        }
        throw new IllegalStateException("LitePal stand-in: no Application yet");
    }

    private static String table(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean storable(Class<?> t) {
        return t == String.class || t == Date.class || t == boolean.class || t == Boolean.class
                || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    /** The stored fields of cls, subclass first; a name hidden by a subclass field is skipped. */
    private static synchronized List<Field> fields(Class<?> cls) {
        List<Field> list = fieldCache.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Class<?> k = cls; k != null && k != LitePalSupport.class && k != Object.class;
                    k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || !storable(f.getType())
                            || !seen.add(f.getName().toLowerCase(Locale.ROOT))) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            fieldCache.put(cls, list);
        }
        return list;
    }

    private static Field field(Class<?> cls, String column) {
        for (Field f : fields(cls)) {
            if (f.getName().equalsIgnoreCase(column)) {
                return f;
            }
        }
        return null;
    }

    // ---- values ----

    private static void put(ContentValues v, String key, Object value) {
        if (value == null) {
            v.putNull(key);
        } else if (value instanceof String) {
            v.put(key, (String) value);
        } else if (value instanceof Boolean) {
            v.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof byte[]) {
            v.put(key, (byte[]) value);
        } else if (value instanceof Date) {
            v.put(key, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            v.put(key, ((Number) value).doubleValue());
        } else {
            v.put(key, ((Number) value).longValue());
        }
    }

    private static void read(Cursor c, int i, Field f, Object obj) {
        Class<?> t = f.getType();
        try {
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(obj, null);
                }
            } else if (t == String.class) {
                f.set(obj, c.getString(i));
            } else if (t == boolean.class || t == Boolean.class) {
                String s = c.getString(i);
                f.set(obj, "true".equalsIgnoreCase(s) || (!"false".equalsIgnoreCase(s) && c.getLong(i) != 0));
            } else if (t == Date.class) {
                f.set(obj, new Date(c.getLong(i)));
            } else if (t == float.class || t == Float.class) {
                f.set(obj, c.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(obj, c.getDouble(i));
            } else {
                setNumber(f, obj, c.getLong(i));
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, "cannot set " + f, e);
        }
    }

    private static void setNumber(Field f, Object obj, long n) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(obj, (int) n);
        } else if (t == long.class || t == Long.class) {
            f.set(obj, n);
        } else if (t == short.class || t == Short.class) {
            f.set(obj, (short) n);
        } else if (t == byte.class || t == Byte.class) {
            f.set(obj, (byte) n);
        } else if (t == String.class) {
            f.set(obj, Long.toString(n));
        }
    }

    /**
     * A new instance for a row: the no-arg constructor if there is one, else the first
     * constructor that accepts placeholder arguments ("" for String, zero/false, null otherwise);
     * every stored field is overwritten from the row afterwards.
     */
    private static <T> T newInstance(Class<T> cls) {
        Exception last = null;
        List<Constructor<?>> ctors = new ArrayList<>(Arrays.asList(cls.getDeclaredConstructors()));
        ctors.sort((a, b) -> Integer.compare(a.getParameterCount(), b.getParameterCount()));
        for (Constructor<?> ctor : ctors) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = placeholder(types[i]);
            }
            try {
                ctor.setAccessible(true);
                return cls.cast(ctor.newInstance(args));
            } catch (Exception e) {
                last = e;
            }
        }
        throw new IllegalStateException("LitePal stand-in: cannot create " + cls.getName(), last);
    }

    private static Object placeholder(Class<?> t) {
        if (t == String.class) {
            return "";
        }
        if (t == boolean.class || t == Boolean.class) {
            return false;
        }
        if (t == int.class || t == Integer.class) {
            return 0;
        }
        if (t == long.class || t == Long.class) {
            return 0L;
        }
        if (t == short.class || t == Short.class) {
            return (short) 0;
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) 0;
        }
        if (t == float.class || t == Float.class) {
            return 0f;
        }
        if (t == double.class || t == Double.class) {
            return 0d;
        }
        if (t == char.class || t == Character.class) {
            return '\0';
        }
        if (t == List.class || t == java.util.Collection.class) {
            return new ArrayList<>();
        }
        return null;
    }
}
