// Stands in for DBFlow's FlowManager (DBFlow is not served by any registry here): it loads the
// app's generated database holder and hands out the databases and model adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    /**
     * The holder the app's build generates; it is looked up by name, as DBFlow does.
     */
    private static final String DEFAULT_DATABASE_HOLDER_CLASSNAME =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static volatile FlowConfig config;

    private static volatile DatabaseHolder databaseHolder;

    private FlowManager() {
    }

    /**
     * Loads the generated holder. Calling it again (a new Application, as in each Robolectric
     * test) closes the databases opened so far and starts over with the new context.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        DatabaseHolder holder;
        try {
            holder = (DatabaseHolder) Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + DEFAULT_DATABASE_HOLDER_CLASSNAME, e);
        }
        if (databaseHolder != null) {
            for (DatabaseDefinition databaseDefinition : databaseHolder.getDatabaseDefinitions()) {
                databaseDefinition.close();
            }
        }
        config = flowConfig;
        databaseHolder = holder;
    }

    public static Context getContext() {
        FlowConfig flowConfig = config;
        if (flowConfig == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) has not been called");
        }
        return flowConfig.getContext();
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseHolder holder = databaseHolder;
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) has not been called");
        }
        DatabaseDefinition databaseDefinition = holder.getDatabaseForTable(table);
        if (databaseDefinition == null) {
            throw new IllegalArgumentException("No database holds the table " + table.getName());
        }
        return databaseDefinition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
