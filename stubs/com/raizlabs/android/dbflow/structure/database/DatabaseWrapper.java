// Stands in for DBFlow's DatabaseWrapper (DBFlow is not served by any registry here): an open
// Android SQLiteDatabase. Query values are always bound as parameters, with their SQL type.
package com.raizlabs.android.dbflow.structure.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

public final class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }

    /**
     * Runs a SELECT; args[i] fills placeholder i + 1 (null, Long/Integer, Double, Boolean as 1/0,
     * String).
     */
    public FlowCursor rawQuery(String query, final Object[] args) {
        SQLiteDatabase.CursorFactory factory = (db, driver, editTable, sqLiteQuery) -> {
            bindAll(sqLiteQuery, args);
            return new SQLiteCursor(driver, editTable, sqLiteQuery);
        };
        return FlowCursor.from(database.rawQueryWithFactory(factory, query, null, null));
    }

    /**
     * Runs a DELETE or UPDATE with its placeholder values.
     *
     * @return the number of rows changed
     */
    public int executeUpdateDelete(String query, Object[] args) {
        SQLiteStatement statement = database.compileStatement(query);
        try {
            bindAll(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bindAll(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            DatabaseUtils.bindObjectToProgram(program, i + 1, args[i]);
        }
    }
}
