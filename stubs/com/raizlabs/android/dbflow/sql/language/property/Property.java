// Stands in for DBFlow's Property (DBFlow is not served by any registry here): a typed column of a
// model's table, which builds conditions on that column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String columnName;

    /**
     * @param table      the model class whose table holds the column; the name is written
     *                   without the table, as DBFlow writes it
     * @param columnName the column name, unquoted
     */
    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return "`" + columnName + "`";
    }

    /**
     * @return the condition column = value, with the value bound as a parameter
     */
    public Operator<T> eq(T value) {
        return Operator.<T>op(getQuery()).eq(value);
    }
}
