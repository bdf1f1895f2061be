/*
 * Maps ChatSearch_DAO to an SQLite table keyed by an integer id that the caller supplies, since
 * the table has no AUTOINCREMENT. Inserts and updates both bind id. loadFromCursor reads id and
 * data back by column name.
 */
package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ChatSearch_DAO_Table extends ModelAdapter<ChatSearch_DAO> {
    /**
     * Primary Key
     */
    public static final Property<Integer> id;

    public static final Property<String> data;

    /**
     * Holds all column properties
     **/
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    static {
        id = new Property(ChatSearch_DAO.class, "id");
        data = new Property(ChatSearch_DAO.class, "data");

        ALL_COLUMN_PROPERTIES = new IProperty[]{ id,data };
    }

    public ChatSearch_DAO_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<ChatSearch_DAO> getModelClass() {
        return ChatSearch_DAO.class;
    }

    @Override
    public final ChatSearch_DAO newInstance() {
        return new ChatSearch_DAO();
    }

    @Override
    public final void bindToInsertStatement( DatabaseStatement statement,  ChatSearch_DAO model,  int start) {
        // id goes to 1+start and data to 2+start, the two columns of getCompiledStatementQuery.
        statement.bindLong(1 + start, model.id);
        statement.bindStringOrNull(2 + start, model.data);
    }

    @Override
    public final void bindToUpdateStatement( DatabaseStatement statement,  ChatSearch_DAO model) {
        // id is bound for SET at 1 and again at 3 for the WHERE clause.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.data);
        statement.bindLong(3, model.id);
    }

    @Override
    public final void loadFromCursor( FlowCursor cursor,  ChatSearch_DAO model) {
        model.id = cursor.getIntOrDefault("id");
        model.data = cursor.getStringOrDefault("data");
    }

    @Override
    public final boolean exists( ChatSearch_DAO model,  DatabaseWrapper wrapper) {
        // There is no id > 0 check here, so a model left at id 0 is looked up like any other key.
        return SQLite.selectCountOf()
        .from(ChatSearch_DAO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause( ChatSearch_DAO model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ChatSearch_DAO`(`id`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // id is the primary key without AUTOINCREMENT, so the value bound on insert is the one
        // stored.
        return "CREATE TABLE IF NOT EXISTS `ChatSearch_DAO`(`id` INTEGER, `data` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getTableName() {
        return "`ChatSearch_DAO`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `ChatSearch_DAO` SET `id`=?,`data`=? WHERE `id`=?";
    }


}
