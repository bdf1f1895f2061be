// Stands in for DBFlow's From (DBFlow is not served by any registry here): the table of a SELECT or
// DELETE.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> extends BaseModelQueriable<T> {

    private final String queryStart;

    /**
     * @param queryStart the statement up to FROM, such as "SELECT *" or "DELETE"
     */
    From(String queryStart, Class<T> table) {
        super(table);
        this.queryStart = queryStart;
    }

    /**
     * @return the query limited to rows that meet every condition
     */
    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    @Override
    protected String getQuery(List<Object> args) {
        return queryStart + " FROM " + getModelAdapter().getTableName();
    }
}
