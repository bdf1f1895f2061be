// Stands in for DBFlow's BaseModelQueriable (DBFlow is not served by any registry here): runs a
// query on the database of a model's table and loads the rows through the table's adapter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelQueriable<T> {

    private final Class<T> table;

    protected BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    protected Class<T> getTable() {
        return table;
    }

    protected ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    /**
     * @param args receives the values of the query's placeholders, in order
     * @return the SQL, with a ? for each value
     */
    protected abstract String getQuery(List<Object> args);

    /**
     * @return the first row as a model, or null when there is none
     */
    public T querySingle() {
        ModelAdapter<T> modelAdapter = getModelAdapter();
        FlowCursor cursor = query();
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = modelAdapter.newInstance();
            modelAdapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return every row as a model, in the order the database gives them; empty when none
     */
    public List<T> queryList() {
        ModelAdapter<T> modelAdapter = getModelAdapter();
        List<T> models = new ArrayList<>();
        FlowCursor cursor = query();
        try {
            while (cursor.moveToNext()) {
                T model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * Runs the statement without reading rows (the DELETEs).
     */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        getDatabase().executeUpdateDelete(query, args.toArray());
    }

    protected DatabaseWrapper getDatabase() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private FlowCursor query() {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        return getDatabase().rawQuery(query, args.toArray());
    }
}
