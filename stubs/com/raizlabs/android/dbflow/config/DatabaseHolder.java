// Stands in for DBFlow's DatabaseHolder (DBFlow is not served by any registry here): the base of
// the app's generated GeneratedDatabaseHolder, which maps each model class to its database.
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new LinkedHashMap<>();

    private final List<DatabaseDefinition> databaseDefinitions = new ArrayList<>();

    /**
     * Called by {@link DatabaseDefinition#addModelAdapter} for every table of a database.
     */
    void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseForTable.put(table, databaseDefinition);
        if (!databaseDefinitions.contains(databaseDefinition)) {
            databaseDefinitions.add(databaseDefinition);
        }
    }

    DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }

    List<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseDefinitions;
    }
}
