// Stands in for DBFlow's Where (DBFlow is not served by any registry here): a SELECT or DELETE with
// its WHERE conditions, whose values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> extends BaseModelQueriable<T> {

    private final From<T> from;

    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();

    Where(From<T> from) {
        super(from.getTable());
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    /**
     * Joins the condition to all the earlier ones with OR: where(a).or(b).or(c) is a OR b OR c.
     */
    public Where<T> or(SQLOperator condition) {
        operatorGroup.or(condition);
        return this;
    }

    /**
     * @return true when the query's first value is above 0: for selectCountOf, when a row matches
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        FlowCursor cursor = wrapper.rawQuery(query, args.toArray());
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected String getQuery(List<Object> args) {
        StringBuilder query = new StringBuilder(from.getQuery(args));
        if (!operatorGroup.isEmpty()) {
            query.append(" WHERE ");
            operatorGroup.appendConditionToQuery(query, args);
        }
        return query.toString();
    }
}
