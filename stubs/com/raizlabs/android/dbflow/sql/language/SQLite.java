// Stands in for DBFlow's SQLite (DBFlow is not served by any registry here): where the app's
// SELECT and DELETE queries start.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /**
     * @param properties the columns to read; none reads every column
     */
    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    /**
     * @param properties the columns to count; none counts rows
     */
    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return delete().from(table);
    }
}
