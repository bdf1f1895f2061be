package com.raizlabs.android.dbflow.config;

/**
 * DBFlow's holder of the app's databases, which FlowManager.init loads by this name. Building the
 * definition registers every table adapter of DataBase on this holder.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new DataBaseDataBase_Database(this);
    }
}
