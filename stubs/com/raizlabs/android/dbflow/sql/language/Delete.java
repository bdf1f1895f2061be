// Stands in for DBFlow's Delete (DBFlow is not served by any registry here): a DELETE of a table's
// rows.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    /**
     * Deletes every row of each table; the tables themselves stay.
     */
    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            new Delete().from(table).execute();
        }
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
