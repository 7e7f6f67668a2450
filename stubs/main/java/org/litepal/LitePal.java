// Stand-in for LitePal (org.litepal), which is not served here: a small working ORM over
// Android's SQLite (android.database.sqlite). Only the calls this app makes are provided.
package org.litepal;

import android.content.ContentValues;

import org.litepal.crud.SqlStore;

import java.util.List;

/**
 * Static entry points. A condition list is a WHERE fragment with {@code ?} placeholders
 * followed by its positional arguments, e.g. {@code ("deviceId = ?", id)}; an empty list means
 * every row. Column names are the model's field names (SQLite compares them case-insensitively).
 */
public final class LitePal {
    private LitePal() {
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Rows with the given ids, or every row when no id is given, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return SqlStore.find(modelClass, null, null);
        }
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = Long.toString(ids[i]);
        }
        return SqlStore.find(modelClass, where.append(')').toString(), args);
    }

    /** Deletes the matching rows and returns how many were deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return SqlStore.delete(modelClass, SqlStore.whereOf(conditions), SqlStore.argsOf(conditions));
    }

    /** Sets the given columns on the matching rows and returns how many were changed. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return SqlStore.update(modelClass, values, SqlStore.whereOf(conditions), SqlStore.argsOf(conditions));
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return SqlStore.count(modelClass, SqlStore.whereOf(conditions), SqlStore.argsOf(conditions)) > 0;
    }
}
