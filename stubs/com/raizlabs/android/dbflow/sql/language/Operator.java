// Stands in for DBFlow's Operator (DBFlow is not served by any registry here): a comparison of one
// column with a value that is bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;

    private String operation;

    private Object value;

    private Operator(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @param columnName the column as it stands in SQL, quoted
     */
    public static <T> Operator<T> op(String columnName) {
        return new Operator<>(columnName);
    }

    /**
     * An enum is compared by its constant name, the form the adapters store it in; booleans bind
     * as 1 or 0.
     */
    public Operator<T> eq(T value) {
        this.operation = "=";
        this.value = value instanceof Enum ? ((Enum<?>) value).name() : value;
        return this;
    }

    /**
     * A null value is written as NULL, so "= NULL" matches no row, as in DBFlow.
     */
    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(columnName).append(operation);
        if (value == null) {
            query.append("NULL");
        } else {
            query.append('?');
            args.add(value);
        }
    }
}
