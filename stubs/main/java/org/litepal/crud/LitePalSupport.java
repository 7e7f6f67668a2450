// Stand-in for LitePal (org.litepal), which is not served here: a small working ORM over
// Android's SQLite (android.database.sqlite). Only the calls this app makes are provided.
package org.litepal.crud;

/**
 * Base class of the stored models. Each subclass is one table (named after the class), with an
 * {@code id} key column and one column per simple field (see {@link SqlStore}).
 */
public class LitePalSupport {
    /** The row id once saved or loaded; 0 before. Transient so JSON and Serializable skip it. */
    transient long baseObjId;

    /**
     * Inserts this object as a new row, or, if it was saved or loaded before, updates that row.
     * Returns false if the database refused it.
     */
    public boolean save() {
        return SqlStore.save(this);
    }
}
