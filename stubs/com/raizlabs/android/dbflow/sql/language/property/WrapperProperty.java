// Stands in for DBFlow's WrapperProperty (DBFlow is not served by any registry here): a column whose
// model type V is stored as the database type T.
package com.raizlabs.android.dbflow.sql.language.property;

public class WrapperProperty<T, V> extends Property<V> {

    public WrapperProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
