// Stands in for DBFlow's FlowCursor (DBFlow is not served by any registry here): a cursor whose
// by-name getters give the type's default for a missing column or a NULL value.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class FlowCursor extends CursorWrapper {

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    /**
     * @return the column's text, or null when the column is missing or NULL
     */
    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }

    /**
     * @return the column's value, or 0 when the column is missing or NULL
     */
    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getInt(index) : 0;
    }

    /**
     * @return the column's value, or 0 when the column is missing or NULL
     */
    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getLong(index) : 0L;
    }

    /**
     * Booleans are stored as 1 or 0; any value but 1 reads as false.
     */
    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
