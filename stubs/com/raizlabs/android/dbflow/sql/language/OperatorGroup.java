// Stands in for DBFlow's OperatorGroup (DBFlow is not served by any registry here): conditions
// joined by AND or OR.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> conditions = new ArrayList<>();

    /**
     * The separator written before the condition at the same index; the first one is not written.
     */
    private final List<String> separators = new ArrayList<>();

    private final boolean useParenthesis;

    private OperatorGroup(boolean useParenthesis) {
        this.useParenthesis = useParenthesis;
    }

    /**
     * @return an empty group that is written in parentheses
     */
    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    /**
     * @return the group of a WHERE clause, written without parentheses
     */
    static OperatorGroup nonGroupingClause() {
        return new OperatorGroup(false);
    }

    public OperatorGroup and(SQLOperator condition) {
        return operator(" AND ", condition);
    }

    public OperatorGroup or(SQLOperator condition) {
        return operator(" OR ", condition);
    }

    boolean isEmpty() {
        return conditions.isEmpty();
    }

    private OperatorGroup operator(String separator, SQLOperator condition) {
        conditions.add(condition);
        separators.add(separator);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        if (useParenthesis) {
            query.append('(');
        }
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(separators.get(i));
            }
            conditions.get(i).appendConditionToQuery(query, args);
        }
        if (useParenthesis) {
            query.append(')');
        }
    }
}
