// Stands in for DBFlow's StringQuery (DBFlow is not served by any registry here): a query written
// in SQL by the caller, run as it is, whose rows load as models of one table.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;

import java.util.List;

public class StringQuery<T> extends BaseModelQueriable<T> {

    private final String query;

    public StringQuery(Class<T> table, String query) {
        super(table);
        this.query = query;
    }

    @Override
    protected String getQuery(List<Object> args) {
        return query;
    }
}
