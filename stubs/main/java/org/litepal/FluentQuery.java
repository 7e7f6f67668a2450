// Stand-in for LitePal (org.litepal), which is not served here: a small working ORM over
// Android's SQLite (android.database.sqlite). Only the calls this app makes are provided.
package org.litepal;

import org.litepal.crud.SqlStore;

import java.util.List;

/** The conditions given to {@link LitePal#where}, run by {@link #find}. */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The matching rows as new instances of modelClass, in id (insertion) order. */
    public <T> List<T> find(Class<T> modelClass) {
        return SqlStore.find(modelClass, SqlStore.whereOf(conditions), SqlStore.argsOf(conditions));
    }
}
