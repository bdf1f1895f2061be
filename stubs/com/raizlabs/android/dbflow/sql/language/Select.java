// Stands in for DBFlow's Select (DBFlow is not served by any registry here): the columns of a
// SELECT.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final String columns;

    /**
     * @param count      true for COUNT of the columns
     * @param properties the columns; none means every column
     */
    Select(boolean count, IProperty... properties) {
        StringBuilder names = new StringBuilder();
        for (IProperty property : properties) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(property.getQuery());
        }
        String list = names.length() > 0 ? names.toString() : "*";
        this.columns = count ? "COUNT(" + list + ")" : list;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT " + columns, table);
    }
}
