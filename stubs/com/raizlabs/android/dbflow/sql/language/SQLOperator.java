// Stands in for DBFlow's SQLOperator (DBFlow is not served by any registry here): one condition of
// a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /**
     * Writes the condition with a ? for each value, and adds the values to args in order.
     */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
