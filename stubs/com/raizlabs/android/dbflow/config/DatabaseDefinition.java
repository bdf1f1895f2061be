// Stands in for DBFlow's DatabaseDefinition (DBFlow is not served by any registry here): one
// database file, opened with Android's SQLiteOpenHelper, and the model adapters of its tables.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    private OpenHelper openHelper;

    private DatabaseWrapper databaseWrapper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    /**
     * Registers a table of this database and tells the holder which database the model class
     * lives in.
     */
    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    @SuppressWarnings("unchecked")
    <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    /**
     * Opens the file "name.db" in the app's context on first use; a new file gets every table
     * from its adapter's creation query.
     */
    public synchronized DatabaseWrapper getWritableDatabase() {
        if (databaseWrapper == null) {
            if (openHelper == null) {
                openHelper = new OpenHelper(FlowManager.getContext(), getDatabaseName() + ".db",
                        getDatabaseVersion());
            }
            databaseWrapper = new DatabaseWrapper(openHelper.getWritableDatabase());
        }
        return databaseWrapper;
    }

    synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        databaseWrapper = null;
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> modelAdapter : modelAdapters.values()) {
            db.execSQL(modelAdapter.getCreationQuery());
        }
    }

    private final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String fileName, int version) {
            super(context, fileName, null, version);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        /**
         * The creation queries are CREATE TABLE IF NOT EXISTS, so an upgrade adds the tables that
         * an older file lacks and keeps the rows of the others.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }
    }
}
