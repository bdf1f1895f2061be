/*
 * Describes one local DBFlow database to the library. The constructor registers a model adapter
 * for each table class. The overrides report the class the database belongs to, its name, its
 * schema version and three feature switches. Each adapter receives this definition, so queries
 * made through it are tied to this database, and each one is also added to the holder passed in.
 */
package com.raizlabs.android.dbflow.config;

import com.minomex.www.carchat.DAO.Chat.ChatBasicData_Table;
import com.minomex.www.carchat.DAO.Chat.ChatMessages_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.ChatSearch_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.ChatStart_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.ChatVideoChat_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.NotificationData_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.OnGoingChat_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.OthersChat_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.PreChatData_DAO_Table;
import com.minomex.www.carchat.DAO.DataBase;
import com.minomex.www.carchat.DAO.Filters.ChatFilter_DAO_Table;
import com.minomex.www.carchat.DAO.Filters.VisitFilter_DAO_Table;
import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO_Table;
import com.minomex.www.carchat.DAO.Settings.CustomSettings_DAO_Table;
import com.minomex.www.carchat.DAO.Subscriber.Canned_DAO_Table;
import com.minomex.www.carchat.DAO.Subscriber.KB_DAO_Table;
import com.minomex.www.carchat.DAO.Subscriber.SubscriberData_DAO_Table;
import com.minomex.www.carchat.DAO.User.AuthToken_DAO_Table;
import com.minomex.www.carchat.DAO.User.Operators_DAO_Table;
import com.minomex.www.carchat.DAO.User.UserInfo_DAO_Table;
import com.minomex.www.carchat.Storage.OperatorChat.OperatorChatData_Table;

public final class DataBaseDataBase_Database extends DatabaseDefinition {

    /**
     * Registers twenty adapters, one per table class. A model whose adapter is not added here has
     * no table in this database.
     */
    public DataBaseDataBase_Database(DatabaseHolder holder) {
        addModelAdapter(new AuthToken_DAO_Table(this), holder);
        addModelAdapter(new Canned_DAO_Table(this), holder);
        addModelAdapter(new ChatBasicData_Table(this), holder);
        addModelAdapter(new ChatFilter_DAO_Table(this), holder);
        addModelAdapter(new ChatMessages_DAO_Table(this), holder);
        addModelAdapter(new ChatSearch_DAO_Table(this), holder);
        addModelAdapter(new ChatStart_DAO_Table(this), holder);
        addModelAdapter(new ChatVideoChat_DAO_Table(this), holder);
        addModelAdapter(new CustomSettings_DAO_Table(this), holder);
        addModelAdapter(new KB_DAO_Table(this), holder);
        addModelAdapter(new LeadInfo_DAO_Table(this), holder);
        addModelAdapter(new NotificationData_DAO_Table(this), holder);
        addModelAdapter(new OnGoingChat_DAO_Table(this), holder);
        addModelAdapter(new OperatorChatData_Table(this), holder);
        addModelAdapter(new Operators_DAO_Table(this), holder);
        addModelAdapter(new OthersChat_DAO_Table(this), holder);
        addModelAdapter(new PreChatData_DAO_Table(this), holder);
        addModelAdapter(new SubscriberData_DAO_Table(this), holder);
        addModelAdapter(new UserInfo_DAO_Table(this), holder);
        addModelAdapter(new VisitFilter_DAO_Table(this), holder);
    }

    @Override
    public final Class<?> getAssociatedDatabaseClassFile() {
        // Links this definition to the DataBase class that declares it, so lookups by that class
        // reach this definition.
        return DataBase.class;
    }

    @Override
    public final String getDatabaseName() {
        return "ServicesProDB";
    }

    /**
     * This number is compared with the version stored on the device when the database opens. A
     * higher number runs the upgrade migrations, so any change to a table's schema must come with
     * an increase here.
     */
    @Override
    public final int getDatabaseVersion() {
        return 3;
    }

    /**
     * With false, foreign key constraints are not switched on for the connection, so SQLite does
     * not enforce references between these tables.
     */
    @Override
    public final boolean isForeignKeysSupported() {
        return false;
    }

    /**
     * Turns off the integrity check DBFlow can run when it opens the database.
     */
    @Override
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }

    /**
     * No backup copy of the database is kept by DBFlow.
     */
    @Override
    public final boolean backupEnabled() {
        return false;
    }
}
